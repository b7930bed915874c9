/*
 * Builds and owns a WebView configured through a builder, and answers the page's file-upload
 * requests by offering album, camera or generic file picking. The constructor creates the view
 * through DefaultWebCreator, applies settings, registers JavaScript interfaces, and installs
 * ReWebChromeClient, which calls back into this class for file choosers, plus
 * DefaultWebViewClient. A chooser request stores its ValueCallback and then starts an activity or
 * asks for a permission. The hosting activity must forward its results to notifyActivityResult,
 * which reaches the most recently constructed instance through a static field. The stored callback
 * is then answered with the picked Uri, or with null on cancel, denial or failure.
 */
package com.game.mobile.ui.agentWebView;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.game.mobile.storage.WebCookieHelper;
import com.game.mobile.ui.kf53.ReWebChromeClient;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.UriUtil;
import com.game.mobile.utils.PhotoUtil;
import com.game.mobile.utils.PermissionUtil;

import java.io.File;
import java.util.Set;

public class AgentWeb implements ReWebChromeClient.OpenFileChooserCallBack {

    private Activity mActivity;
    private WebCreator mWebCreator;
    private WebView mWebview;
    /**
     * Overwritten by every constructor call; notifyActivityResult and the return value of loadUrl
     * and postUrl use it, so they refer to the most recently built instance.
     */
    private static AgentWeb mAgentWeb = null;
    private IAgentWebSettings mAgentWebSettings;

    /**
     * Activity request codes; the hosting activity has to pass them back unchanged through
     * notifyActivityResult for onActivityResult to match them.
     */
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_FILE = 3;
    /**
     * Permission request codes passed to PermissionUtil.requestPermissions; by the time they are
     * used, the pending upload callback has already been answered with null.
     */
    private static final int REQUEST_PERMISSIONS_ALBUM = 0x101;
    private static final int REQUEST_PERMISSIONS_CAMERA = 0x102;
    private static final int REQUEST_PERMISSIONS_FILE = 0x103;

    /**
     * The pick-image intent last started, which PhotoUtil.retrievePath receives alongside the
     * result to resolve the picked image's path.
     */
    private Intent mSourceIntent;
    /**
     * Pending callback from the older openFileChooserCallBack path, answered with a single Uri.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending callback from the Lollipop-and-later chooser path, answered with a Uri array or
     * null.
     */
    private ValueCallback<Uri[]> mUploadMsgForAndroid5;
    /**
     * Where the camera is told to write the photo; used as the result when the camera returns no
     * data.
     */
    private Uri imageUri;

    @SuppressLint("JavascriptInterface")
    private AgentWeb(AgentBuilder builder) {
        this.mActivity = builder.mActivity;
        this.mWebCreator = new DefaultWebCreator(this.mActivity, builder.mViewGroup, builder.mLayoutParams,
                builder.mWebView, builder.mIWebLayout, builder.bgColor);
        // Registered as the static instance before the view is created, so results routed through
        // notifyActivityResult reach this object.
        mAgentWeb = this;
        mWebview = mWebCreator.create().getWebView();
        // Without builder settings the shared DefaultWebSetting instance is applied.
        this.mAgentWebSettings = builder.mAgentWebSettings != null ? builder.mAgentWebSettings : DefaultWebSetting.getInstance();
        this.mAgentWebSettings.toSetting(this.mWebview);
        //js调java
        if (null != builder.mJavaObject && !builder.mJavaObject.isEmpty()) {
            Set<String> keySet = builder.mJavaObject.keySet();
            for (String name : keySet) {
                mWebview.addJavascriptInterface(builder.mJavaObject.get(name), name);
            }
        }

        // ReWebChromeClient gets this object as its file-chooser callback, which is how page file
        // inputs reach openFileChooserCallBack and openFileChooserCallBackAndroid5.
        mWebview.setWebChromeClient(new ReWebChromeClient(this,this.mWebCreator.getIndicator(), builder.mWebChromeClientListener));
        // The cast requires the creator's parent layout to be a WebParentLayout.
        mWebview.setWebViewClient(new DefaultWebViewClient((WebParentLayout) mWebCreator.getWebParentLayout(), builder.mActivity));
    }


    public WebView getWebview() {
        return this.mWebview;
    }

    public static AgentBuilder with(@NonNull Activity activity) {
        return new AgentBuilder(activity);
    }

    /**
     * A fragment that is not attached has no activity, so this throws NullPointerException instead
     * of building.
     */
    public static AgentBuilder with(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            throw new NullPointerException("activity can not be null .");
        }
        return new AgentBuilder(activity, fragment);
    }


    public AgentWeb loadUrl(String url) {
        if (mWebview != null) {
            // Cookies are synced for the URL before it loads so the request carries them; postUrl
            // skips this step.
            WebCookieHelper.getInstance().syncCookies(url);
            mWebview.loadUrl(url);
        }
        return mAgentWeb;
    }

    public AgentWeb postUrl(String url, byte[] params) {
        if (mWebview != null) {
            mWebview.postUrl(url, params);
        }
        return mAgentWeb;
    }


    @Override
    public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
        // Stored so the activity result or a cancel can answer it later; the album/camera dialog
        // is shown whatever acceptType is.
        this.mUploadMsg = uploadMsg;
        showOptions();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean openFileChooserCallBackAndroid5(WebView webView,
                                                   ValueCallback<Uri[]> filePathCallback,
                                                   WebChromeClient.FileChooserParams fileChooserParams) {
        this.mUploadMsgForAndroid5 = filePathCallback;
        LogUtil.i("openFileChooserCallBackAndroid5 " + mUploadMsgForAndroid5 + fileChooserParams.getMode());
        // Single-file requests get the album or camera dialog; multiple-file requests open a
        // generic content picker for any MIME type, started with REQUEST_CODE_PICK_FILE.
        if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN) {
            showOptions();
        } else if (fileChooserParams.getMode() == WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE) {
            if (PermissionUtil.hasPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                LogUtil.i("openFileChooserCallBackAndroid5 ----");
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                mActivity.startActivityForResult(intent, REQUEST_CODE_PICK_FILE);

            } else {
                // Without read permission the page's request is answered with null before asking,
                // so the user has to pick again once permission is granted.
                restoreUploadMsg();
                PermissionUtil.requestPermissions(mActivity, REQUEST_PERMISSIONS_FILE, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        }
        // Returning true tells the WebView that the stored callback will be answered.
        return true;
    }

    /**
     * Answers the pending callback with null and clears it so the page's input is released; when
     * both fields are set, only the single-Uri one is answered, because of the else-if.
     */
    private void restoreUploadMsg() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        } else if (mUploadMsgForAndroid5 != null) {
            mUploadMsgForAndroid5.onReceiveValue(null);
            mUploadMsgForAndroid5 = null;
        }
    }

    /**
     * Item 0 picks from the album and any other item takes a photo; dismissing the dialog answers
     * null through DialogOnCancelListener.
     */
    public void showOptions() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setOnCancelListener(new DialogOnCancelListener());
        builder.setTitle("请选择操作");

        builder.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // READ_EXTERNAL_STORAGE only exists from API 16, so older devices launch the
                    // picker without a check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        if (PermissionUtil.hasPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            try {
                                mSourceIntent = PhotoUtil.getPickImageIntent();
                                // Any exception while starting the picker, such as no app handling
                                // the intent, shows its message and answers null.
                                mActivity.startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                                restoreUploadMsg();
                            }
                        } else {
                            restoreUploadMsg();
                            PermissionUtil.requestPermissions(mActivity, REQUEST_PERMISSIONS_ALBUM, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
                        }
                    } else {
                        try {
                            mSourceIntent = PhotoUtil.getPickImageIntent();
                            mActivity.startActivityForResult(mSourceIntent, REQUEST_CODE_PICK_IMAGE);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        }
                    }
                } else {  // 拍照
                    if (PermissionUtil.hasPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})) {
                        try {
                            // The file name comes from the calling thread's CPU time in
                            // milliseconds, not from wall-clock time.
                            File imagePath = new File(Environment.getExternalStorageDirectory().getPath() +
                                    "/Android/data/" + SystemClock.currentThreadTimeMillis() + ".jpg");

                            imageUri = Uri.fromFile(imagePath);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                imageUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileProvider", imagePath);
                            }
                            PhotoUtil.takePicture(mActivity, imageUri, REQUEST_CODE_TAKE_PHOTO);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mActivity, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            restoreUploadMsg();
                        }
                    } else {
                        restoreUploadMsg();

                        PermissionUtil.requestPermissions(mActivity, REQUEST_PERMISSIONS_CAMERA, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
                    }

                }
            }
        }).show();
    }

    /**
     * @param requestCode    requestCode
     * @param resultCode     resultCode
     * @param data           data
     */
    public static void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        // Static entry point for the hosting activity's onActivityResult. It forwards only on API
        // 17 and above, where isDestroyed exists, and only while the instance's activity is alive;
        // any exception is logged and swallowed.
        LogUtil.i("notifyActivityResult " + mAgentWeb);
        if (mAgentWeb != null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !mAgentWeb.mActivity.isDestroyed()) {
                    mAgentWeb.onActivityResult(requestCode, resultCode, data);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil.i("notifyActivityResult " + e.getMessage());
            }
        }
    }

    /**
     * 拍照和相册获取图片的
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.i("AgentWeb onActivityResult");
        // A cancelled or failed result answers whichever callbacks are pending with null.
        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case REQUEST_CODE_PICK_IMAGE:
                    // Below Lollipop the result goes to the single-Uri callback, otherwise to the
                    // array callback. If the path cannot be resolved to an existing file, null is
                    // delivered.
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                        if (mUploadMsg != null) {
                            try {
                                // A result without data makes getData() null and throws here, and
                                // the catch then answers null.
                                LogUtil.i("图片文件地址1: " + data.getData().getPath());

                                String realPath = PhotoUtil.retrievePath(mActivity,mSourceIntent, data);
                                LogUtil.i("图片文件地址2: " + realPath);
                                if (!TextUtils.isEmpty(realPath) && new File(realPath).exists()) {
                                    Uri uri = Uri.fromFile(new File(realPath));
                                    mUploadMsg.onReceiveValue(uri);
                                } else {
                                    mUploadMsg.onReceiveValue(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mUploadMsg.onReceiveValue(null);
                            }
                        }

                    } else {
                        if (mUploadMsgForAndroid5 != null) {
                            try {
                                LogUtil.i("图片文件地址1: " + data.getData().getPath());
                                String realPath = PhotoUtil.retrievePath(mActivity,mSourceIntent, data);
                                LogUtil.i("图片文件地址2: " + realPath);
                                if (!TextUtils.isEmpty(realPath) && new File(realPath).exists()) {
                                    Uri uri = Uri.fromFile(new File(realPath));
                                    mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                                    LogUtil.i("onReceiveValue " + uri);
                                } else {
                                    mUploadMsgForAndroid5.onReceiveValue(null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                mUploadMsgForAndroid5.onReceiveValue(null);
                            }
                        }
                    }
                    break;
                case REQUEST_CODE_TAKE_PHOTO:
                    // A camera started with an output Uri usually returns no data Uri, so result
                    // falls back to imageUri.
                    if (mUploadMsgForAndroid5 != null || mUploadMsg != null) {
                        Uri result = data == null || data.getData() == null
                                ? imageUri
                                : data.getData();

                        if (mUploadMsgForAndroid5 != null) {
                            // The array path builds its own value from data and imageUri, so
                            // result is only used for the single-Uri callback.
                            onActivityResultAboveL(requestCode, resultCode, data);
                        } else if (mUploadMsg != null) {
                            mUploadMsg.onReceiveValue(result);
                            // Cleared so the same callback is not answered twice.
                            mUploadMsg = null;
                        }
                    }
                    break;
                case REQUEST_CODE_PICK_FILE:
                    // This request code is only started from the multiple-file branch, so the
                    // array callback is the one answered, with at most one Uri taken from
                    // getData().
                    try {
                        if (data.getData() != null) {
                            // Resolves the picked content to a filesystem path; a null path shows
                            // a toast and delivers null.
                            String path = UriUtil.getFilePath(mActivity, data.getData());
                            if (path == null) {
                                Toast.makeText(mActivity, "获取文件失败", Toast.LENGTH_SHORT).show();
                                mUploadMsgForAndroid5.onReceiveValue(null);
                                return;
                            }
                            LogUtil.i("文件地址2: " + path);

                            Uri uri = Uri.fromFile(new File(path));
                            mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                        } else {
                            mUploadMsgForAndroid5.onReceiveValue(null);
                        }
                    } catch (Exception e) {
                        // fall back to the raw path of the returned uri
                        Uri uri = Uri.fromFile(new File(data.getData().getPath()));
                        mUploadMsgForAndroid5.onReceiveValue(new Uri[]{uri});
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {

            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
            }
            if (mUploadMsgForAndroid5 != null) {
                mUploadMsgForAndroid5.onReceiveValue(null);
            }
        }
    }

    /**
     * Handles only take-photo results for the array callback. A null Intent yields imageUri.
     * Otherwise clip data fills one Uri per item, and a non-null data string then replaces that
     * with a single parsed Uri: clip data of two items with no data string gives two Uris, while
     * the same clip data with a data string gives one.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {


        LogUtil.i("onActivityResultAboveL");
        if (requestCode != REQUEST_CODE_TAKE_PHOTO || mUploadMsgForAndroid5 == null) {
            return;
        }


        Uri[] results = null;

        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                results = new Uri[]{imageUri};
            } else {
                String dataString = data.getDataString();

                ClipData clipData = data.getClipData();

                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }

                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Cleared after answering, since a ValueCallback is meant to be used once.
        mUploadMsgForAndroid5.onReceiveValue(results);
        mUploadMsgForAndroid5 = null;
    }


    /**
     * A back press or a touch outside the dialog answers null, so the page's file input is not
     * left waiting.
     */
    private class DialogOnCancelListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            restoreUploadMsg();
        }
    }


    /**
     * Collects the options the AgentWeb constructor reads, with setters returning the builder for
     * chaining. createAgentWeb builds without loading, while loadUrl builds a new instance on each
     * call and loads the URL.
     */
    public static class AgentBuilder {
        private ViewGroup.LayoutParams mLayoutParams = null;
        private Activity mActivity;
        private Fragment mFragment;
        private WebView mWebView;
        private ViewGroup mViewGroup;
        private IWebLayout mIWebLayout;
        private IAgentWebSettings mAgentWebSettings;
        private WebChromeClientListener mWebChromeClientListener;
        private int bgColor = -1;
        private ArrayMap<String, Object> mJavaObject;

        public AgentBuilder(@NonNull Activity mActivity) {
            this.mActivity = mActivity;
        }

        public AgentBuilder(@NonNull Activity mActivity, @NonNull Fragment mFragment) {
            this.mActivity = mActivity;
            this.mFragment = mFragment;
        }

        public AgentBuilder setWebView(WebView webView) {
            this.mWebView = webView;
            return this;
        }

        public AgentBuilder setAgentWebParent(ViewGroup viewGroup) {
            this.mViewGroup = viewGroup;
            return this;
        }

        public AgentBuilder setLayoutParams(@NonNull ViewGroup.LayoutParams lp) {
            this.mLayoutParams = lp;
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings settings) {
            this.mAgentWebSettings = settings;
            return this;
        }

        public AgentBuilder setWebChromeClientListener(WebChromeClientListener listener) {
            this.mWebChromeClientListener = listener;
            return this;
        }

        public AgentBuilder setBackgroundColor(int color) {
            this.bgColor = color;
            return this;
        }

        /**
         * The map is created on first use, so the constructor sees null when no interface was
         * added; adding the same name again replaces the earlier object.
         */
        public AgentBuilder addJavascriptInterface(Object object, String name) {
            if (mJavaObject == null) {
                mJavaObject = new ArrayMap<>();
            }
            mJavaObject.put(name, object);
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }

        public AgentWeb loadUrl(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            agentWeb.loadUrl(url);
            return agentWeb;
        }
    }

}
