package com.game.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.game.sdk.connect.GameSDKCallBack;
import com.game.game.sdk.verify.GameToken;
import com.game.mobile.GamePlatform;

/**
 * The host's part: a short game screen whose buttons call GamePlatform and which shows and prints
 * every callback the SDK gives back.
 */
public class GameActivity extends Activity {

    public TextView log;

    public final GameSDKCallBack callBack = new GameSDKCallBack() {
        @Override
        public void onInitResult(int code) {
            show("onInitResult(" + code + ")");
        }

        @Override
        public void onLoginResult(GameToken token) {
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
                GamePlatform.getInstance().gameInitSDK(GameActivity.this, null, callBack);
            }
        });
        log = new TextView(this);
        root.addView(log);
        setContentView(root);
        GamePlatform.getInstance().gameOnCreate(savedInstanceState);
    }

    public Button button(LinearLayout root, String text, final Runnable action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(v -> action.run());
        root.addView(button);
        return button;
    }

    public void show(String line) {
        System.out.println("[game] " + line);
        log.append(line + "\n");
    }
}
