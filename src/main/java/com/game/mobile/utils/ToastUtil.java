/*
 * Shows short custom toasts through one shared Toast and layout view, which are reused across
 * calls instead of being created for each message. The first call inflates the layout from the
 * application context. Later calls change the text only when the message differs, then call show
 * again.
 */
package com.game.mobile.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * Built once on the first call and kept for the life of the process; toastView holds the
     * layout whose text view later calls update.
     */
    protected static Toast toast = null;
    private static View toastView;
    private static long lastShowTime = 0;
    private static String lastMessage;
    private static long currentTime = 0;

    public static void showToast(Context context, int msgId) {
        showToast(context, context.getString(msgId));
    }

    public static void showToast(Context context, String msg) {
        if (null != context) {
            // The else branch depends on toastView having been set here, so this branch must run
            // before any other path.
            if (null == toast) {
                toast = new Toast(context.getApplicationContext());
                LayoutInflater layoutInflate = LayoutInflater.from(context.getApplicationContext());
                toastView = layoutInflate.inflate(ResUtil.getLayoutId(context.getApplicationContext(), "game_layout_toast"), null);
                TextView toastText = (TextView) toastView.findViewById(ResUtil.getId(context.getApplicationContext(), "game_toast_tip"));
                toastText.setText(msg);
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                lastShowTime = System.currentTimeMillis();
            } else {

                currentTime = System.currentTimeMillis();
                // A repeat of the last message is shown again only when the clock has moved past
                // the recorded show time.
                if (msg.equals(lastMessage)) {
                    if (currentTime - lastShowTime > 0) {
                        toast.show();
                    }
                } else {
                    lastMessage = msg;
                    TextView toastText = (TextView) toastView.findViewById(ResUtil.getId(context, "game_toast_tip"));
                    toastText.setText(msg);
                    toast.show();
                }
            }
            lastShowTime = currentTime;
        }
    }

}
