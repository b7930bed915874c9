package com.game.test;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.game.example.GameActivity;
import com.game.game.sdk.GameSDK;
import com.game.mobile.GamePlatform;
import com.game.mobile.ui.activity.login.LoginActivity;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.LoginEndpoints;
import com.game.stub.server.Reply;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static com.game.test.StandInServer.until;
import static org.robolectric.Shadows.shadowOf;

/**
 * A player at the example game: the game inits the SDK, and logs in on the SDK's login screen
 * with an account of the stand-in server.
 */
public class Player {

    /** Sets config keys answered to /sdk/config (call before start). */
    public static void config(StandInServer standIn, String... keyValues) throws Exception {
        JsonObject answer = standIn.server.sdkConfig();
        for (int i = 0; i < keyValues.length; i += 2) {
            answer.getAsJsonObject("config").addProperty(keyValues[i], keyValues[i + 1]);
        }
        standIn.server.register("/sdk/config", request -> Reply.json(answer));
    }

    /** The game Activity with the SDK inited (consent given before, permissions granted). */
    public static GameActivity start() {
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("key_protocol_agreet", true);
        shadowOf(GameSDK.getInstance().getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GamePlatform.getInstance().gameInitSDK(game, null, game.callBack);
        until(() -> game.log.getText().toString().contains("onInitResult(1)"));
        return game;
    }

    /** The login screen the game's gameLogin opened. */
    public static LoginActivity loginScreen(GameActivity game) {
        until(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Logs in with account and password on the login screen; the server account is made if new. */
    public static void login(StandInServer standIn, GameActivity game, String username, String password) throws Exception {
        LoginEndpoints accounts = LoginEndpoints.of(standIn.server);
        if (accounts.find(username) == null) {
            accounts.create(username, password);
        }
        int before = count(game, "onLoginResult");
        PluginSupport.tapAgain();
        GamePlatform.getInstance().gameLogin(game);
        LoginActivity screen = loginScreen(game);
        ((RadioButton) screen.findViewById(ResUtil.getId(screen, "login_switch_account"))).performClick();
        ((EditText) screen.findViewById(ResUtil.getId(screen, "username_et"))).setText(username);
        ((EditText) screen.findViewById(ResUtil.getId(screen, "password_et"))).setText(password);
        screen.findViewById(ResUtil.getId(screen, "login_btn")).performClick();
        until(() -> count(game, "onLoginResult") > before);
    }

    /** How often the game heard a callback. */
    public static int count(GameActivity game, String callback) {
        return game.log.getText().toString().split(callback, -1).length - 1;
    }

    /** The text of the SDK's last toast, or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        TextView text = toast.getView().findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "game_toast_tip"));
        return text.getText().toString();
    }
}
