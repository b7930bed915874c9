/*
 * Tests the real-name and phone-binding pops that follow a platform login, using Player to set
 * /sdk/config keys, start the example game and log in against the local server. Each test takes
 * the pop from the static gameRealNamePop or gameBindPhonePop field, types into it and clicks by
 * resource id, then checks the pop, the last toast, the server's stored account and the game's
 * real-name listener. setUp clears those static fields and installs a listener that records each
 * callback as "success data".
 */
package com.game.mobile.ui.weight.pop;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.game.example.GameActivity;
import com.game.mobile.GamePlatform;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;
import com.game.stub.server.AccountEndpoints;
import com.game.stub.server.LoginEndpoints;
import com.game.test.Player;
import com.game.test.StandInServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The pops after a platform login (A3, A9, B8, B9): real-name verification and phone binding.
 */
@RunWith(RobolectricTestRunner.class)
public class RealNameBindPhonePopTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Entries read like "true {json}", or "false " when the data is empty, so toString gives
     * "[false ]".
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        // The static fields outlive a test; clearing them makes the lookups and assertNull checks
        // see only pops from this test.
        GameRealNamePop.gameRealNamePop = null;
        GameBindPhonePop.gameBindPhonePop = null;
        GamePlatform.getInstance().setRealNameListener((success, data) -> heard.add(success + " " + data));
    }

    /**
     * Ids are resource names looked up in the pop's own window view.
     */
    private static void type(BasePopupWindow pop, String id, String text) {
        ((EditText) pop.getPopupWindowView().findViewById(ResUtil.getId(pop.getContext(), id))).setText(text);
    }

    private static void click(BasePopupWindow pop, String id) {
        pop.getPopupWindowView().findViewById(ResUtil.getId(pop.getContext(), id)).performClick();
    }

    @Test
    public void realNamePopRefusesBadCardAndGoodCardTellsTheGame() throws Exception {
        // force_adult_verify "0" makes the pop skippable; bind_cellphone "0" keeps the phone pop
        // away.
        Player.config(standIn, "force_adult_verify", "0", "bind_cellphone", "0");
        GameActivity game = Player.start();
        Player.login(standIn, game, "player1", "secret1");
        // The server-side uid is needed for the payload the listener must hear.
        String uid = LoginEndpoints.of(standIn.server).find("player1").uid;
        GameRealNamePop pop = GameRealNamePop.gameRealNamePop;
        assertTrue(pop.isShowing());
        assertNull(GameBindPhonePop.gameBindPhonePop);

        type(pop, "real_name_et", "Zhang San");
        // A ten-digit card number is refused with a toast, and the pop stays open.
        type(pop, "idcard_et", "1101051990");
        click(pop, "submit_btn");
        until(() -> "The id card number is not valid".equals(Player.toast()));
        assertTrue(pop.isShowing());

        // Cleared so only the callback from the valid submit is compared.
        heard.clear();
        // An 18-digit card closes the pop, reports adult "1" with the uid, and is stored on the
        // server account.
        type(pop, "idcard_et", "110105199001011234");
        click(pop, "submit_btn");
        until(() -> !pop.isShowing());
        assertEquals("[true {\"adult\":\"1\",\"uid\":\"" + uid + "\"}]", heard.toString());
        assertEquals("110105199001011234", LoginEndpoints.of(standIn.server).find("player1").idCard);

        // The game asks again: answered at once from the stored card, no pop.
        heard.clear();
        GamePlatform.getInstance().gameOpenRealNamePop();
        // Checked without waiting, so the answer from the stored card must arrive before
        // gameOpenRealNamePop returns.
        assertEquals("[true {\"adult\":\"1\",\"uid\":\"" + uid + "\"}]", heard.toString());
        assertNull(GameRealNamePop.gameRealNamePop);
    }

    @Test
    public void nextTimeClosesRealNamePopAndTellsTheGameNo() throws Exception {
        Player.config(standIn, "force_adult_verify", "0", "bind_cellphone", "0");
        GameActivity game = Player.start();
        Player.login(standIn, game, "player1", "secret1");
        GameRealNamePop pop = GameRealNamePop.gameRealNamePop;
        heard.clear();
        // Next time closes the pop at once and reports false with empty data, without any
        // certification request reaching the server.
        click(pop, "next_time_tv");
        assertFalse(pop.isShowing());
        assertEquals("[false ]", heard.toString());
        assertTrue(standIn.server.received("/user/center/certification").isEmpty());
    }

    @Test
    public void forcedRealNamePopIsNotClosedByBackOrClose() throws Exception {
        // With force_adult_verify "1" the next-time link is hidden.
        Player.config(standIn, "force_adult_verify", "1", "bind_cellphone", "0");
        GameActivity game = Player.start();
        Player.login(standIn, game, "player1", "secret1");
        GameRealNamePop pop = GameRealNamePop.gameRealNamePop;
        assertEquals(View.GONE, pop.getPopupWindowView().findViewById(ResUtil.getId(game, "next_time_tv")).getVisibility());

        View window = pop.getPopupWindowView().getRootView();
        // Back is sent to the pop's root view as a down and up pair, as a real key press would
        // arrive.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        click(pop, "close_iv");
        StandInServer.until(() -> true);
        assertTrue(pop.isShowing());
        // The blocked close shows the adult-verify tip instead.
        assertEquals(game.getString(ResUtil.getStringId(game, "game_str_adult_verify_tips")), Player.toast());
    }

    @Test
    public void bindPhonePopBindsWithThePrintedCodeAndRefusesAWrongOne() throws Exception {
        Player.config(standIn, "bind_cellphone", "1");
        GameActivity game = Player.start();
        // A verified account: no real-name pop.
        LoginEndpoints.of(standIn.server).create("player1", "secret1").idCard = "110105199001011234";
        Player.login(standIn, game, "player1", "secret1");
        assertNull(GameRealNamePop.gameRealNamePop);
        GameBindPhonePop pop = GameBindPhonePop.gameBindPhonePop;
        assertTrue(pop.isShowing());

        type(pop, "phone_et", "13800000001");
        click(pop, "get_code_btn");
        // The code is taken from what the server recorded as sent to this account.
        until(() -> AccountEndpoints.of(standIn.server).code("player1") != null);
        String code = AccountEndpoints.of(standIn.server).code("player1");
        // Picks a code guaranteed to differ from the real one: a real 123456 gives 000000, and a
        // real 000000 gives 111111.
        type(pop, "code_et", code.equals("000000") ? "111111" : "000000");
        click(pop, "bind_phone_btn");
        until(() -> "Wrong code".equals(Player.toast()));
        assertTrue(pop.isShowing());

        type(pop, "code_et", code);
        click(pop, "bind_phone_btn");
        until(() -> !pop.isShowing());
        assertEquals("13800000001", LoginEndpoints.of(standIn.server).find("player1").phone);
        // The locally stored number keeps the first three and last two digits: 13800000001 becomes
        // 138******01.
        assertEquals("138******01", SpHelperUtil.getInstance(game).get("bind_phone", ""));
    }
}
