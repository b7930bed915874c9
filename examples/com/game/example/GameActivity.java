/*
 * A bare demo screen for driving GamePlatform by hand. onCreate stacks one button per SDK action
 * above a log TextView; each button runs a Runnable that calls the GamePlatform singleton with
 * this Activity. The SDK reports back through callBack, which Init hands over and which writes
 * each result through show. The lifecycle, activity-result and permission-result overrides call
 * super first and then forward the same arguments to GamePlatform. log is only assigned in
 * onCreate, so show needs onCreate to have run.
 */
package com.game.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.GamePayParams;
import com.game.game.sdk.GameUserExtraData;
import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;

/**
 * The host's part: a short game screen whose buttons call GamePlatform and which shows and prints
 * every callback the SDK gives back.
 */
public class GameActivity extends Activity {

    public TextView log;

    /**
     * Each method turns one SDK result into a text line and passes it to show. Only the Init
     * button hands this object to the SDK; the other buttons pass just the Activity.
     */
    public final GameSDKCallBack callBack = new GameSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            show("onInitResult(" + code + ")");
        }

        @Override
        public void onLoginResult(GameToken token) {
            // String concatenation prints "null" for a user id or token the SDK left unset.
            show("onLoginResult(uid=" + token.getUserID() + ", token=" + token.getToken() + ")");
        }

        @Override
        public void onPayResult(int code) {
            show("onPayResult(" + code + ")");
        }

        @Override
        public void onLogoutResult(int code) {
            show("onLogoutResult(" + code + ")");
        }

        @Override
        public void onExit() {
            show("onExit()");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        button(root, "Init", new Runnable() {
            public void run() {
                // callBack must reach the SDK here before any result can be shown.
                GamePlatform.getInstance().gameInitSDK(GameActivity.this, null, callBack);
            }
        });
        button(root, "Login", new Runnable() {
            public void run() {
                GamePlatform.getInstance().gameLogin(GameActivity.this);
            }
        });
        button(root, "Pay 6", new Runnable() {
            public void run() {
                // A fresh object per tap. Fields not set here keep their defaults: buyNum, coinNum
                // and roleLevel are 0, while productDesc, sid, vip and orderID are null.
                GamePayParams params = new GamePayParams();
                // The price is a string, here "6", not a number.
                params.setPrice("6");
                params.setProductName("60 gems");
                params.setProductId("gems_60");
                params.setRoleId("r1");
                params.setRoleName("Hero");
                params.setServerId("s1");
                params.setServerName("Server 1");
                params.setExtension("order-ext");
                GamePlatform.getInstance().gamePay(GameActivity.this, params);
            }
        });
        button(root, "Enter server", new Runnable() {
            public void run() {
                GameUserExtraData data = new GameUserExtraData();
                // 3 is the enter-game type listed in GameUserExtraData's comment, so this report
                // is one of the types sent to the server.
                data.setDataType(3);
                data.setServerID("s1");
                data.setServerName("Server 1");
                data.setRoleID("r1");
                data.setRoleName("Hero");
                // roleLevel is a String in GameUserExtraData, unlike the int in GamePayParams.
                data.setRoleLevel("1");
                GamePlatform.getInstance().gameSubmitExtendData(GameActivity.this, data);
            }
        });
        button(root, "Logout", new Runnable() {
            public void run() {
                GamePlatform.getInstance().gameLogout(GameActivity.this);
            }
        });
        button(root, "Exit", new Runnable() {
            public void run() {
                GamePlatform.getInstance().gameExit(GameActivity.this);
            }
        });
        // The log is added after all the buttons, so it is the last child of root. RunExample.tap
        // finds the buttons as its siblings.
        log = new TextView(this);
        root.addView(log);
        setContentView(root);
        // Runs after setContentView and receives the same saved state that super.onCreate got.
        GamePlatform.getInstance().gameOnCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GamePlatform.getInstance().gameOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GamePlatform.getInstance().gameOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GamePlatform.getInstance().gameOnDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the SDK see results of screens it started from this Activity.
        GamePlatform.getInstance().gameOnActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // RunExample calls this method directly with granted results, so this forward is how the
        // SDK learns of them.
        GamePlatform.getInstance().gameOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Buttons are added in call order, so their top-to-bottom order follows onCreate. The returned
     * Button is not used by onCreate.
     */
    public Button button(LinearLayout root, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
        return button;
    }

    /**
     * The "[game]" prefix goes only to standard output. The TextView gets the bare line plus a
     * newline, which RunExample searches for "onInitResult".
     */
    public void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }
}
