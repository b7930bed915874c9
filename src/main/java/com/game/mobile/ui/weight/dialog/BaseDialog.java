/*
 * Builds the game's modal dialogs on top of the platform Dialog. Each static nested builder
 * collects texts and listeners through its setters, then create() inflates a layout found by name
 * through ResUtil, binds its views, wires the callbacks and returns the dialog for the caller to
 * show. The common, protocol and red-packet builders report taps to a
 * DialogInterface.OnClickListener with a fixed which code and leave closing to the caller.
 * UpdateGameBuilder closes itself before it reports. The login builder closes itself through a
 * timed Handler sequence. The shared startAnimation helper spins the loading icons of the login
 * and loading dialogs.
 */
package com.game.mobile.ui.weight.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.agentWebView.AgentWeb;
import com.game.mobile.utils.FrameAnimation;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenUtil;
import com.game.mobile.utils.SpanUtil;

/**
 * Every nested builder creates a plain Dialog, not this subclass, so these two constructors matter
 * only to code that creates a BaseDialog directly.
 */
public class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Spins the view endlessly about its own centre. Each cycle turns from 0 to 355 degrees in 888
     * ms at a constant speed, then restarts at 0. A null view is ignored, and the listener only
     * logs the end event.
     */
    public static void startAnimation(View view) {
        if (view != null) {
            // RELATIVE_TO_SELF with 0.5 puts the pivot at the view's centre; for example, a 48 by
            // 48 pixel icon turns about the point (24, 24).
            RotateAnimation rotateAnimation = new RotateAnimation(0f, 355f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(888);
            // With INFINITE repeats the spin keeps running until the view's animation is cleared
            // or the view goes away.
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setStartOffset(0);
            rotateAnimation.setRepeatMode(Animation.RESTART);
            rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LogUtil.i("onAnimationEnd");
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            view.startAnimation(rotateAnimation);
        }
    }

    /**
     * Login-progress dialog. It shows the user name under a spinning icon for 3 s, swaps to a
     * success panel, then closes itself 1.5 s later. An optional switch-account tap cuts this
     * short and marks the dismissal as a switch.
     */
    public static class LoginBuilder {
        private Dialog dialog;
        private Context mContext;
        private String username;
        private View.OnClickListener onClickListener;
        private RelativeLayout loginAnim1, loginAnim2;
        private LoginOnDissListener onDismissListener;
        /**
         * Handed to the dismiss listener. It is false unless the switch-account icon was tapped,
         * which lets the listener tell a switch apart from the timed close.
         */
        private boolean isSwitch;
        @SuppressLint("HandlerLeak")
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        loginAnim1.setVisibility(View.GONE);
                        loginAnim2.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessageDelayed(1, 1500);
                        break;
                    case 1:
                        // The dismiss listener, when one is set, clears dialog to null, and the
                        // switch path may already have closed it, so both cases are checked before
                        // dismissing.
                        if (getDialog() != null && getDialog().isShowing()) {
                            getDialog().dismiss();
                        }
                        break;
                }
            }
        };

        public LoginBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * create() copies this name into both the loading and the success text views; a null name
         * leaves them empty.
         */
        public LoginBuilder setUserName(@NonNull String username) {
            this.username = username;
            return this;
        }

        /**
         * The switch-account icon gets a click handler only if this listener is set before
         * create(); otherwise tapping the icon does nothing.
         */
        public LoginBuilder setSwitchOnClick(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Must be set before create(). Without it no dismiss listener is installed, so dialog and
         * mContext are not cleared when the dialog closes. It returns void, so it ends a setter
         * chain.
         */
        public void setOnDismissListener(LoginOnDissListener onDismissListener) {
            this.onDismissListener = onDismissListener;
        }

        public Dialog create() {
            // The style and the layout below are resolved by resource name at run time, so
            // renaming either resource breaks the lookup.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_login"), null);
            int width = ScreenUtil.getScreenWidth(mContext);
            int height = ScreenUtil.getScreenHeight(mContext);
            // Sizes the content to the full screen width and height in pixels, as reported by
            // ScreenUtil.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
            dialog.setCanceledOnTouchOutside(false);
            // An ordinary Back press has repeat count 0, so it is consumed and the dialog stays
            // open. Held-Back repeats and every other key return false and get the default
            // handling.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            loginAnim1 = (RelativeLayout) view.findViewById(ResUtil.getId(mContext, "ll_login_anim1"));
            loginAnim2 = (RelativeLayout) view.findViewById(ResUtil.getId(mContext, "ll_login_anim2"));
            TextView tvName = (TextView) view.findViewById(ResUtil.getId(mContext, "name_tv"));
            TextView tvSuccName = (TextView) view.findViewById(ResUtil.getId(mContext, "name_succ_tv"));
            // Both panels show the same name, so the success panel needs no further update when
            // message 0 swaps it in.
            tvName.setText(username);
            tvSuccName.setText(username);
            if (onClickListener != null) {
                isSwitch = false;
                view.findViewById(ResUtil.getId(mContext, "switch_account_iv")).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Drops a pending panel swap so it cannot run after the close, then queues
                        // an immediate dismiss through the handler.
                        handler.removeMessages(0);
                        handler.sendEmptyMessage(1);
                        onClickListener.onClick(view);
                        // sendEmptyMessage only queues the dismiss, so when the builder was
                        // created on the UI thread it runs after this click handler returns. By
                        // then isSwitch is already true, and the dismiss listener reports a
                        // switch.
                        isSwitch = true;
                        mContext = null;
                    }
                });
            }
            if (onDismissListener != null) {
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        // Reports the close, then clears dialog and mContext, so getDialog()
                        // returns null after dismissal.
                        onDismissListener.onDismiss(isSwitch);
                        dialog = null;
                        mContext = null;
                    }
                });
            }
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The timing starts at show time, not at create time. If the dialog is shown
                    // at t = 0, the success panel appears at 3.0 s and the dialog closes at 4.5 s.
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            });
            ImageView loginIv = (ImageView) view.findViewById(ResUtil.getId(mContext, "login_loading_iv"));
            // The spinner starts during create(), before the dialog is shown, whereas
            // LoadingBuilder waits for onShow.
            startAnimation(loginIv);
            return dialog;
        }
    }

    /**
     * Loading dialog showing a message and a spinning circle. It has no close control, so the
     * caller keeps the returned dialog, or reads getDialog(), and dismisses it.
     */
    public static class LoadingBuilder {
        private Dialog dialog;
        private Context mContext;
        private String msg;

        public LoadingBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public LoadingBuilder setMsg(String msg) {
            this.msg = msg;
            return this;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_loading"), null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextView tvMsg = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_msg"));
            // A null msg shows an empty line, because setText(null) clears the text view.
            tvMsg.setText(msg);
            final ImageView circleIv = (ImageView) view.findViewById(ResUtil.getId(mContext, "iv_circle"));
            // The circle only starts spinning once the window is actually shown.
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    startAnimation(circleIv);
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Drops the builder's context reference once the dialog closes.
                    mContext = null;
                }
            });
            // FLAG_NOT_FOCUSABLE keeps this window from taking input focus, so keyboard focus
            // stays with the window beneath it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }

    }

    /**
     * Generic message dialog with a title, optional content and one or two buttons. A left tap
     * reports which 0 and a right tap reports which 1. Neither tap closes the dialog.
     */
    public static class CommonBuilder {
        private Dialog dialog;
        private Context mContext;
        private String title;
        private String content;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;
        private String leftcontent;
        private String rightcontent;
        /**
         * Zero means the layout's own colour is kept, so a colour value of exactly 0 cannot be
         * chosen.
         */
        private int rightColor;

        public CommonBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CommonBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public CommonBuilder setLeftcontent(String leftcontent) {
            this.leftcontent = leftcontent;
            return this;
        }

        public CommonBuilder setRightcontent(String rightcontent) {
            this.rightcontent = rightcontent;
            return this;
        }

        public CommonBuilder setRightColor(int color) {
            this.rightColor = color;
            return this;
        }

        public CommonBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public CommonBuilder setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
            return this;
        }

        /**
         * Only stores the context; all views are built later by create().
         */
        public CommonBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            // Uses the game_common_Dialog style, as the red-packet dialogs do, unlike the loading,
            // login, update and protocol builders.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_common_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_common"), null);
            int width = ScreenUtil.getScreenWidth(mContext);
            int height = ScreenUtil.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
            // Swallows an ordinary Back press in the same way as the login dialog; unlike it,
            // setCanceledOnTouchOutside is not called here.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextView tvTitle = (TextView) view.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView tvContent = (TextView) view.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView tvLeft = (TextView) view.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tvRight = (TextView) view.findViewById(ResUtil.getId(mContext, "right_tv"));
            View line = view.findViewById(ResUtil.getId(mContext, "line"));
            // An empty title leaves the layout's default title text in place.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }

            // Empty right text hides both the right button and the divider line, which gives a
            // single-button dialog. For example, leaving setRightcontent uncalled shows only the
            // left button.
            if (!TextUtils.isEmpty(rightcontent)) {
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(rightcontent);
            } else {
                tvRight.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
            // Empty left text clears the label to "", but the left button stays visible and
            // clickable.
            if (!TextUtils.isEmpty(leftcontent)) {
                tvLeft.setText(leftcontent);
            } else {
                tvLeft.setText("");
            }
            if (rightColor != 0) {
                tvRight.setTextColor(rightColor);
            }

            // The listener fields are read when the tap arrives, so left and right listeners may
            // also be set after create().
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            // A transparent window background leaves only the inflated layout visible around the
            // full-screen content.
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            return dialog;
        }

    }

    /**
     * Update offer: title, content and two buttons. Either button closes the dialog and then
     * reports (which 0 = update, 1 = cancel). Back does not close it.
     */
    public static class UpdateGameBuilder {
        /**
         * The dialog needs this context in create() to resolve the style, the layout and the view
         * ids.
         */
        private Context mContext;
        private Dialog dialog;
        private String title;
        private String content;
        private String updateText;
        private String cancelText;
        private DialogInterface.OnClickListener updateListener;
        private DialogInterface.OnClickListener cancelListener;

        public UpdateGameBuilder(Context context) {
            mContext = context;
        }

        public UpdateGameBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public UpdateGameBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public UpdateGameBuilder setUpdate(String updateText, DialogInterface.OnClickListener updateListener) {
            this.updateText = updateText;
            this.updateListener = updateListener;
            return this;
        }

        public UpdateGameBuilder setCancel(String cancelText, DialogInterface.OnClickListener cancelListener) {
            this.cancelText = cancelText;
            this.cancelListener = cancelListener;
            return this;
        }

        /**
         * Reads the title, texts and listeners only here, so the setters must run before create().
         */
        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_update"), null);
            dialog.setContentView(view);
            // setCancelable(false) blocks both Back and outside touches, so only the two buttons
            // can close this dialog.
            dialog.setCancelable(false);
            TextView tvTitle = (TextView) view.findViewById(ResUtil.getId(mContext, "title_tv"));
            TextView tvContent = (TextView) view.findViewById(ResUtil.getId(mContext, "content_tv"));
            TextView tvUpdate = (TextView) view.findViewById(ResUtil.getId(mContext, "update_tv"));
            TextView tvCancel = (TextView) view.findViewById(ResUtil.getId(mContext, "cancel_tv"));
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
            // Content is set even when it is empty or null, which clears any text the layout
            // provides.
            tvContent.setText(content);
            // Button labels replace the layout defaults only when they are non-empty.
            if (!TextUtils.isEmpty(updateText)) {
                tvUpdate.setText(updateText);
            }
            if (!TextUtils.isEmpty(cancelText)) {
                tvCancel.setText(cancelText);
            }
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing first means the tap closes the dialog even when no listener was
                    // given.
                    dialog.dismiss();
                    if (updateListener != null) {
                        updateListener.onClick(dialog, 0);
                    }
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(dialog, 1);
                    }
                }
            });
            return dialog;
        }
    }


    /**
     * Protocol dialog that loads url into an embedded AgentWeb page inside the layout's frame,
     * with two buttons reporting which 0 and which 1. Neither button closes the dialog.
     */
    public static class UserProtocolBuilder {
        private Dialog dialog;
        private Context mContext;
        private String url;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        public UserProtocolBuilder(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public UserProtocolBuilder setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it must be called on its own line rather than
         * in a chain.
         */
        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_user_protocol"), null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            // Swallows an ordinary Back press, so only the caller can close the dialog in response
            // to a button.
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            FrameLayout frameLayout = (FrameLayout) view.findViewById(ResUtil.getId(mContext, "frameLayout_user"));
            TextView tvLeft = (TextView) view.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tvRight = (TextView) view.findViewById(ResUtil.getId(mContext, "right_tv"));
            // The context must be an Activity, or this cast throws. The page starts loading during
            // create(), before the dialog is shown.
            AgentWeb.with((Activity) mContext).setAgentWebParent(frameLayout).createAgentWeb().loadUrl(url);
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time and ignored if null.
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Drops the builder's context reference once the dialog closes.
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }

    /**
     * Stretches the dialog window to full width: it removes the decor view's padding, sets the
     * window width to MATCH_PARENT and paints the decor background green.
     */
    private static void setFullScreen(Dialog dialog) {
        Window win = dialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        win.setAttributes(lp);
        win.getDecorView().setBackgroundColor(Color.GREEN);
    }

    /**
     * Protocol dialog without a web view. It turns the two agreement names inside its notice text
     * into coloured links, each opening its URL in a CommonFragmentDialog. The buttons report
     * which 0 and which 1 and do not close the dialog.
     */
    public static class UserProtocolBuilder2 {
        private Dialog dialog;
        private Context mContext;
        private String userAgreementUrl;
        private String privacyAgreementUrl;
        private DialogInterface.OnClickListener leftListener;
        private DialogInterface.OnClickListener rightListener;

        public UserProtocolBuilder2(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public UserProtocolBuilder2 setUserAgreementUrl(String url) {
            this.userAgreementUrl = url;
            return this;
        }

        public UserProtocolBuilder2 setPrivacyAgreementUrl(String url) {
            this.privacyAgreementUrl = url;
            return this;
        }

        public UserProtocolBuilder2 setLeftListener(DialogInterface.OnClickListener leftListener) {
            this.leftListener = leftListener;
            return this;
        }

        public void setRightListener(DialogInterface.OnClickListener rightListener) {
            this.rightListener = rightListener;
        }

        /**
         * The context must be a FragmentActivity, because the link taps cast it to reach the
         * support fragment manager.
         */
        public Dialog create() {
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_custom_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_user_protocol2"), null);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            TextView tvNoticeContent = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_notice_content"));
            TextView tvLeft = (TextView) view.findViewById(ResUtil.getId(mContext, "left_tv"));
            TextView tvRight = (TextView) view.findViewById(ResUtil.getId(mContext, "right_tv"));
            // The span text is whatever the layout already put in tv_notice_content. The two link
            // labels come from string resources, in the order user agreement, then privacy
            // agreement.
            SpanUtil.getInstance().setOnClickAndColor(tvNoticeContent.getText().toString(), Color.parseColor("#E98D38"), tvNoticeContent, new SpanUtil.OnItemClickListener() {
                @Override
                public void onItemOnclick(View view, int index) {
                    // Index 0 opens the user agreement URL and index 1 opens the privacy URL; any
                    // other index is ignored.
                    switch (index) {
                        case 0:
                            // The URL is read when the link is tapped, so setUserAgreementUrl may
                            // also be called after create().
                            CommonFragmentDialog.newInstance(userAgreementUrl).show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
                            break;
                        case 1:
                            CommonFragmentDialog.newInstance(privacyAgreementUrl).show(((FragmentActivity) mContext).getSupportFragmentManager(), "");
                            break;
                    }
                }
            }, mContext.getString(ResUtil.getStringId(mContext, "game_str_user_agreement")), mContext.getString(ResUtil.getStringId(mContext, "game_str_privacy_agreement")));
            tvLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (leftListener != null) {
                        leftListener.onClick(dialog, 0);
                    }
                }
            });
            // Same tap-time null check as the left button, reporting which 1.
            tvRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rightListener != null) {
                        rightListener.onClick(dialog, 1);
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Drops the builder's context reference once the dialog closes.
                    mContext = null;
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }


    /**
     * Receives the login dialog's close; it is called only if it was set on LoginBuilder before
     * create().
     */
    public interface LoginOnDissListener {
        void onDismiss(boolean isSwitch);//账号切换为true
    }


    /**
     * Red-packet dialog. Tapping the packet plays an opening frame animation and, when it ends,
     * reports which 1 to the open listener. The close icon reports which 2. Neither closes the
     * dialog, and Back is swallowed.
     */
    public static class OpenRedPackrt {
        private Context mContext;
        private Dialog dialog;
        private String name;
        private String content;
        private OnClickListener openDialog;
        private OnClickListener closeDialog;
        private String money;
        /**
         * Eleven drawable ids resolved by name in the constructor, in playback order. Index 0 is
         * also the image restored when the animation pauses.
         */
        private int[] mImgResIds;

        /**
         * Holds the current opening animation. A new one is built only when none exists yet or the
         * last one has finished, so taps during playback do not restart it.
         */
        private FrameAnimation mFrameAnimation;

        public OpenRedPackrt(Context mContext) {
            this.mContext = mContext;
            // The frames are resolved here, so the constructor's context must already be able to
            // read the game's drawables.
            mImgResIds = new int[]{ResUtil.getDrawableId(mContext, "game_icon_open_red_packet1")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet2")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet3")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet4")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet5")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet6")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet7")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet8")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet9")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet10")
                    , ResUtil.getDrawableId(mContext, "game_icon_open_red_packet11")
            };
        }

        public OpenRedPackrt setName(String name) {
            this.name = name;
            return this;
        }

        public OpenRedPackrt setContent(String content) {
            this.content = content;
            return this;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public OpenRedPackrt setOpenDialog(OnClickListener openDialog) {
            this.openDialog = openDialog;
            return this;
        }

        public void setCloseDialog(OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }

        public Dialog getDialog() {
            return dialog;
        }

        public Dialog create() {
            // Shares the full-screen sizing and the Back handling with CommonBuilder.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_common_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_red_packet"), null);
            int width = ScreenUtil.getScreenWidth(mContext);
            int height = ScreenUtil.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            final TextView tvContent = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_msg"));
            TextView tvName = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_name"));
            ImageView close = (ImageView) view.findViewById(ResUtil.getId(mContext, "iv_red_close"));
            final ImageView openIv = (ImageView) view.findViewById(ResUtil.getId(mContext, "iv_open"));
            // An empty name keeps the layout's default name text.
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
            // The content line is hidden rather than left blank when content is empty.
            if (!TextUtils.isEmpty(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            } else {
                tvContent.setVisibility(View.GONE);
            }
            openIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mFrameAnimation == null || mFrameAnimation.isFinished()) {
                        // Builds the opening animation over the eleven frames on openIv and
                        // attaches the listener that reports the result.
                        mFrameAnimation = new FrameAnimation(openIv, mImgResIds, 80, false);
                        mFrameAnimation.setAnimationListener(new FrameAnimation.AnimationListener() {
                            @Override
                            public void onAnimationStart() {
                                Log.i("", "start");
                            }

                            @Override
                            public void onAnimationEnd() {
                                Log.i("", "end");
                                // The open result is reported only after the last frame has
                                // played, not at the moment of the tap.
                                if (openDialog != null) {
                                    openDialog.onClick(dialog, 1);
                                }
                            }

                            @Override
                            public void onAnimationRepeat() {
                                Log.i("", "repeat");
                            }

                            @Override
                            public void onAnimationPause() {
                                // On pause the packet goes back to its first frame image.
                                openIv.setBackgroundResource(mImgResIds[0]);
                            }
                        });
                    }

                }
            });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeDialog != null) {
                        // Close reports which 2, distinct from the open tap's 1, so a single
                        // listener could tell the two apart.
                        closeDialog.onClick(dialog, 2);
                    }
                }
            });
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }


    /**
     * Red-packet result dialog showing the name, the amount and an optional line of text. The back
     * icon reports which 0 and the wallet button reports which 1. Neither closes the dialog. Note
     * that close reports 0 here but 2 in OpenRedPackrt.
     */
    public static class OpenRedPacketDialog {
        private Context mContext;
        private Dialog dialog;
        private String name;
        private String content;
        private OnClickListener closeDialog;
        private OnClickListener gotoWallet;
        private String money;

        public OpenRedPacketDialog(Context mContext) {
            this.mContext = mContext;
        }

        public Dialog getDialog() {
            return dialog;
        }

        /**
         * The setters here all return void, so they cannot be chained.
         */
        public void setName(String name) {
            this.name = name;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setCloseDialog(OnClickListener closeDialog) {
            this.closeDialog = closeDialog;
        }

        public void setGotoWallet(OnClickListener gotoWallet) {
            this.gotoWallet = gotoWallet;
        }

        public Dialog create() {
            // Same full-screen layout sizing and Back handling as the other red-packet dialog.
            dialog = new Dialog(mContext, ResUtil.getStyleId(mContext, "game_common_Dialog"));
            View view = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, "game_dialog_get_red_packet"), null);
            int width = ScreenUtil.getScreenWidth(mContext);
            int height = ScreenUtil.getScreenHeight(mContext);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);
            dialog.setContentView(view, layoutParams);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            final TextView tvPre = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_pre"));
            TextView tvName = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_name"));
            TextView tvMoney = (TextView) view.findViewById(ResUtil.getId(mContext, "tv_money"));
            ImageView close = (ImageView) view.findViewById(ResUtil.getId(mContext, "iv_back"));
            TextView goTv = (TextView) view.findViewById(ResUtil.getId(mContext, "go_tv"));
            if (!TextUtils.isEmpty(name)) {
                tvName.setText(name);
            }
            // The amount replaces the layout text only when it is non-empty, so an empty string
            // keeps the layout's default.
            if (!TextUtils.isEmpty(money)) {
                tvMoney.setText(money);
            }
            // Content goes into tv_pre, and that line is hidden when content is empty.
            if (!TextUtils.isEmpty(content)) {
                tvPre.setVisibility(View.VISIBLE);
                tvPre.setText(content);
            } else {
                tvPre.setVisibility(View.GONE);
            }

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (closeDialog != null) {
                        // The listener field is read at tap time, so it may be set after create().
                        closeDialog.onClick(dialog, 0);
                    }
                }
            });
            goTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (gotoWallet != null) {
                        gotoWallet.onClick(dialog, 1);
                    }
                }
            });
            // Like the other non-focusable dialogs, this window leaves input focus with the window
            // beneath it.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            return dialog;
        }
    }


}
