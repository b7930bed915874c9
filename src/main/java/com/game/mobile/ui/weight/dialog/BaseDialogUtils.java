/*
 * Each method maps its arguments, in order, onto the setters of one BaseDialog builder and returns
 * what create() gives. No state is kept between calls. The two red-packet methods use different
 * builders: the first takes an open listener, the second a go-to-wallet listener.
 */
package com.game.mobile.ui.weight.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.game.game.sdk.GameSDK;

/**
 * Static shortcuts over BaseDialog's builders. Each returns the built dialog; the caller shows it,
 * except UpdateDialog, which shows itself.
 */
public class BaseDialogUtils {

    public static Dialog LoadingDialog(Context context, String msg) {
        return new BaseDialog.LoadingBuilder(context).setMsg(msg).create();
    }

    /**
     * rightColor 0 keeps the layout's colour.
     */
    public static Dialog CommonDialog(Context context, String title, String content, String leftText, String rightText,
                                      DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener, int rightColor) {
        // leftListener and rightListener attach to the two buttons in argument order; rightColor
        // is forwarded as given.
        return new BaseDialog.CommonBuilder(context)
                .setTitle(title)
                .setContent(content)
                .setLeftcontent(leftText)
                .setRightcontent(rightText)
                .setLeftListener(leftListener)
                .setRightListener(rightListener)
                .setRightColor(rightColor)
                .create();
    }

    public static Dialog UpdateDialog(Activity activity, String title, String content, String update, String cancel,
                                      DialogInterface.OnClickListener updateListener, DialogInterface.OnClickListener cancelListener) {
        Dialog dialog = new BaseDialog.UpdateGameBuilder(activity)
                .setTitle(title)
                .setContent(content)
                .setUpdate(update, updateListener)
                .setCancel(cancel, cancelListener)
                .create();
        // Callers receive a dialog that is already visible and need only keep it in order to
        // dismiss it later.
        dialog.show();
        return dialog;
    }

    /**
     * The dialog and its agreement links need an activity: a non-activity context is replaced by
     * the game's activity.
     */
    public static Dialog UserProtocolBuilder2(Context context, String userUrl, String privacyUrl,
                                              DialogInterface.OnClickListener agreeListener, DialogInterface.OnClickListener refuseListener) {
        // The swap also needs GameSDK's context to be set; when it is null, the original context
        // is kept.
        if (!(context instanceof Activity) && GameSDK.getInstance().getContext() != null) {
            context = GameSDK.getInstance().getContext();
        }
        BaseDialog.UserProtocolBuilder2 builder = new BaseDialog.UserProtocolBuilder2(context)
                .setUserAgreementUrl(userUrl)
                .setPrivacyAgreementUrl(privacyUrl);
        // Layout: left_tv refuses, right_tv agrees.
        builder.setLeftListener(refuseListener);
        // The parameters come as agree then refuse, but the buttons are wired refuse then agree,
        // so swapping the arguments at a call site would invert the player's choice.
        builder.setRightListener(agreeListener);
        return builder.create();
    }

    public static Dialog openRedPacketDialog(Activity activity, String name, String content, String money,
                                             DialogInterface.OnClickListener openListener, DialogInterface.OnClickListener closeListener) {
        BaseDialog.OpenRedPackrt builder = new BaseDialog.OpenRedPackrt(activity)
                .setName(name)
                .setContent(content)
                .setOpenDialog(openListener);
        // The chain stops at setOpenDialog; money and the close listener go on the same builder
        // afterwards, still before create().
        builder.setMoney(money);
        builder.setCloseDialog(closeListener);
        return builder.create();
    }

    public static Dialog openRedPacketDialogResult(Activity activity, String name, String content, String money,
                                                   DialogInterface.OnClickListener goListener, DialogInterface.OnClickListener closeListener) {
        BaseDialog.OpenRedPacketDialog builder = new BaseDialog.OpenRedPacketDialog(activity);
        builder.setName(name);
        builder.setContent(content);
        builder.setMoney(money);
        // goListener drives the wallet button and closeListener the close action.
        builder.setGotoWallet(goListener);
        builder.setCloseDialog(closeListener);
        return builder.create();
    }
}
