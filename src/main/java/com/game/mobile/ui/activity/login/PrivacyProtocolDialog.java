/*
 * Shows a consent dialog that must be answered before play: a title, plus a notice with two
 * clickable spans that each open a web page for the user agreement or the privacy policy. Agreeing
 * dismisses the dialog and calls the AgreeListener. Refusing opens a second confirmation, which
 * either finishes the passed activity or closes only itself. Link clicks go through
 * showProtocolPage, which passes a title in a Bundle to ProtocolWebFragment. The fragment displays
 * that title and also uses it to choose the preference key that getProtocolUrl resolves to a URL.
 */
package com.game.mobile.ui.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.config.UrlConstant;
import com.game.mobile.ui.TwoButtonDialog;
import com.game.mobile.ui.weight.dialog.BaseDialog;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

/**
 * All the work happens in the constructor and the instance keeps no fields, so creating one is
 * what shows the dialog. The anonymous span classes keep the instance alive so they can call
 * showProtocolPage.
 */
public class PrivacyProtocolDialog {

    public PrivacyProtocolDialog(@NonNull final Activity activity, final AgreeListener listener){
        // The dialog is created from resource name strings and shown before its body and real
        // button listeners are attached further down.
        final TwoButtonDialog dialog = TwoButtonDialog.newInstance(
                "game_str_nonage_tip", "game_str_refuse", "game_str_agreement", 2);
        // This empty pair is set first; the later setListeners call supplies the refuse and agree
        // handlers.
        dialog.setListeners(new TwoButtonDialog.ChoiceListener() {
            @Override
            public void onChoice(int posi, String msg) {

            }
        }, null);
        // Uses the fragment manager of the context held by GameSDK, not the activity parameter, so
        // the SDK must already hold a usable context here.
        dialog.showAllowingStateLoss(GameSDK.getInstance().getContext().getFragmentManager(), "a");

        final TextView tv = new TextView(activity);
        tv.setTextSize(18);
        // The span offsets below index into this exact text. Editing any character before a link
        // name moves the links onto the wrong words, so the offsets have to be recounted whenever
        // the text changes.
        SpannableString sp = new SpannableString(
                "感谢您信任并选择我们游戏!我们非常重视用户的个人信息和隐私保护，为了保障您的个人权益，在您进入游戏前，请务必审慎阅读《用户协议》与《隐私政策》内的所有条款。"+
                        "\n\n为了提供完整的游戏体验，我们可能会向您申请必要的权限和信息。您可以选择同意或拒绝权限申请，如果拒绝可能会导致部分体验异常。"+
                        "权限和信息包括:"+
                        "\n1、存储权限:用于存放游戏数据、广告下载的应用，读取图片/视频用于分享。"+
                        "\n2、设备信息:读取Android-ID、硬件序列号、IMEI、Oaid、Mac地址，目的是为了保护账号安全。");
        // The URL string is a page title, not a web address. onClick passes getURL() to
        // showProtocolPage, and ProtocolWebFragment maps any title other than the privacy one to
        // the user_protocol key. Characters 58 up to 64 become clickable, and
        // SPAN_INCLUSIVE_EXCLUSIVE lets the span grow when text is inserted at its start but not
        // at its end.
        sp.setSpan(new URLSpan("用户协议"){
            @Override
            public void onClick(View widget) {
                System.out.println("clickurl");
                showProtocolPage(getURL());

            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the link colour and turns underlining on; clearing the underline
                // afterwards keeps the colour and drops the line.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 58, 64, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // This title is the exact string ProtocolWebFragment compares against, so clicking
        // characters 65 up to 71 loads the privacy_protocol URL.
        sp.setSpan(new URLSpan("用户隐私"){
            @Override
            public void onClick(View widget) {
                showProtocolPage(getURL());
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        }, 65, 71, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv.setText(sp);
        tv.setTextColor(0xFF333333);
        // Converts 10 dp to pixels, e.g. 30 px at a density of 3.0; the cast truncates any
        // fraction.
        int padding = (int) (10 * (activity.getResources().getDisplayMetrics().density));
        tv.setPadding(padding, padding, padding, padding);
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, so the
        // links would show but never open.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        TextView titleText = new TextView(activity);
        titleText.setText("个人信息保护指引");
        titleText.setTextSize(23);
        titleText.setTextColor(0xff000000);
        titleText.setGravity(Gravity.CENTER);
        linearLayout.addView(titleText, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.addView(tv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置自定义布局
        View tvView = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity,"game_protocal_content"),null);

        dialog.setCustomView(linearLayout, "game_str_refuse", "game_str_refuse");

        View protocal = tvView.findViewById(ResUtil.getId(activity,"tv_protocal"));
        View tvPrivate = tvView.findViewById(ResUtil.getId(activity,"tv_private"));
        protocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtocolPage("用户协议");
            }
        });
        tvPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtocolPage("用户隐私");
            }
        });
        // 禁止手动取消Dialog
        dialog.setAutoDismiss(false);
        // The first listener handles refuse and the second handles agree. Refuse leaves the
        // consent dialog in place and layers a confirmation over it, built on the SDK context.
        dialog.setListeners(new TwoButtonDialog.ChoiceListener() {
            @Override
            public void onChoice(int posi, String msg) {

                // 拒绝Dialog 退出游戏
                android.app.Dialog dialog = new BaseDialog.CommonBuilder(GameSDK.getInstance().getContext())
                        .setContent("取消《用户协议》或《隐私政策》的授权。您将无法继续进行游戏，请确认是否取消授权并退出游戏。")
                        .setLeftcontent("我要取消")
                        .setLeftListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Runs when the player confirms the refusal; it ends the activity
                                // that was passed to the constructor.
                                if(activity instanceof Activity){
                                    //退出当前activity
                                    activity.finish();
                                }
                            }
                        }).setRightcontent("我再想想")
                        .setRightListener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the confirmation is closed here, and this handler leaves
                                // the consent dialog alone.
                                dialog.cancel();
                            }
                        }).create();
                dialog.show();

            }
        }, new TwoButtonDialog.ChoiceListener() {
            @Override
            public void onChoice(int posi, String msg) {
                // The dialog is dismissed before the callback runs; with a null listener agreeing
                // just closes it.
                dialog.dismiss();
                if(listener != null){
                    listener.onAgreet();
                }
            }
        });
    }

    /**
     * Each call creates and shows a new fragment under the tag "b". The title travels in the
     * arguments Bundle under "title", which ProtocolWebFragment reads in onCreateView.
     */
    private void showProtocolPage(String title){
        ProtocolWebFragment webFragment = new ProtocolWebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        webFragment.setArguments(bundle);
        webFragment.show(GameSDK.getInstance().getContext().getFragmentManager(),"b");
    }

    /**
     * A dialog fragment with a header bar (back arrow and centred title) above a WebView that
     * loads the agreement or privacy URL. Its window size is set in onActivityCreated.
     */
    @SuppressLint("ValidFragment")
    public static class ProtocolWebFragment extends DialogFragment{
        /**
         * Builds the whole view tree in code. The API 23 requirement covers getContext() on the
         * framework DialogFragment.
         */
        @Nullable
        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
            LinearLayout linearLayout = new LinearLayout(this.getContext());
            linearLayout.setBackgroundColor(Color.WHITE);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            FrameLayout frameLayout = new FrameLayout(this.getContext());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(0xffefefef);
            // scaledDensity includes the user's font scale, so this radius, the back-arrow margin
            // and the header height grow with the font size setting as well as with screen
            // density.
            float radius = 10 * getResources().getDisplayMetrics().scaledDensity;
            // Radii come as x/y pairs for top-left, top-right, bottom-right and bottom-left, so
            // only the two top corners of the header are rounded.
            gradientDrawable.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
            frameLayout.setBackgroundDrawable(gradientDrawable);
            TextView tv = new TextView(this.getContext());
            tv.setTextSize(23);
            tv.setTextColor(0xff333333);
            tv.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            frameLayout.addView(tv,layoutParams);
            ImageView imageView = new ImageView(this.getContext());
            FrameLayout.LayoutParams imgLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            imgLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            imgLayoutParams.leftMargin = (int) (10 * getResources().getDisplayMetrics().scaledDensity);
            imageView.setImageResource(ResUtil.getDrawableId(this.getContext(),"game_ic_back"));
            frameLayout.addView(imageView,imgLayoutParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Relies on arguments having been set, as showProtocolPage does. An empty or missing
            // title is displayed as "default"; because that is not the privacy title, it loads the
            // user_protocol URL.
            String title = this.getArguments().getString("title");
            tv.setText(TextUtils.isEmpty(title) ?"default":title );
            // The header is 45 scaled pixels tall, e.g. 135 px at a scaledDensity of 3.0.
            linearLayout.addView(frameLayout, ViewGroup.LayoutParams.MATCH_PARENT, (int) (45  * getResources().getDisplayMetrics().scaledDensity));

            WebView webView = new WebView(this.getContext());
            // The privacy title maps to the privacy_protocol key, and the agreement title or any
            // other value maps to user_protocol.
            webView.loadUrl(getProtocolUrl("用户隐私".equals(title) ? "privacy_protocol" : "user_protocol"));
            linearLayout.addView(webView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            // This drawable resource replaces the white background colour set at the top.
            linearLayout.setBackgroundResource(ResUtil.getDrawableId(getActivity(),"game_btn_bg_white_1"));
            linearLayout.setPadding(0,0,0, (int) (10 * getResources().getDisplayMetrics().scaledDensity));
            return linearLayout;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            // Window features must be requested before the dialog's content is set, which
            // super.onActivityCreated does, so this call has to stay above it.
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            super.onActivityCreated(savedInstanceState);
            // A transparent window background lets the layout's own background drawable define the
            // visible shape.
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = getResources().getDisplayMetrics().widthPixels;
            int height = getResources().getDisplayMetrics().heightPixels;
            // Width is the larger of 80% of the screen width and 95% of the shorter side; height
            // is 80% of the screen height. In portrait 1080x1920 this gives max(864, 1026) = 1026
            // wide and 1536 tall. In landscape 1920x1080 it gives max(1536, 1026) = 1536 wide and
            // 864 tall.
            getDialog().getWindow().setLayout((int) Math.max(width * 0.8f, Math.min(width, height) * 19f / 20f),(int) (height * 0.8f));
        }
    }

    /**
     * Reads the URL stored under key through the SDK's preference helper. If none is stored, it
     * falls back to the error page under UrlConstant.currentUrl. It then appends the current time
     * as a t query parameter, so each load uses a distinct URL.
     */
    private static String getProtocolUrl(String key){
        String userProtocol = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get(key,
                UrlConstant.currentUrl+"error_page/agreement.html");
        userProtocol += "?t=" + System.currentTimeMillis();
        LogUtil.i("userProtocol = " + userProtocol);
        return userProtocol;
    }

    /**
     * Callback for the agree button; onAgreet runs after the consent dialog is dismissed.
     */
    public interface AgreeListener{
        void onAgreet();
    }
}
