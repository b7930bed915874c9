package com.game.mobile.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether an app that opens the cashier page's wallet links (alipays://, weixin://) is installed.
 */
public class AppInstallUtil {

    public static boolean isAlipayInstalled(Context context) {
        return canOpen(context, "alipays://");
    }

    public static boolean isWeChatInstalled(Context context) {
        return canOpen(context, "weixin://");
    }

    private static boolean canOpen(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
