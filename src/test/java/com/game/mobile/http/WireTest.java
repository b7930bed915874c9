package com.game.mobile.http;

import com.game.mobile.config.UrlConstant;
import com.game.mobile.http.core.HttpManager;
import com.game.mobile.model.CommonBean;
import com.game.stub.server.Reply;
import com.game.test.StandInServer;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.game.test.StandInServer.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The wire: the AES-wrapped envelope both ways, and the three forms of answer HttpClient accepts.
 */
@RunWith(RobolectricTestRunner.class)
public class WireTest {

    @Rule
    public StandInServer standIn = new StandInServer();

    /**
     * Both callback methods write here, and post clears it before each request, so get(0) is
     * always that request's outcome.
     */
    private final List<Object> results = new ArrayList<Object>();

    private final IHttpCallBack callBack = new IHttpCallBack() {
        @Override
        public <T> void onSuccess(String uri, T data) {
            // For a CommonBean the line carries its msg, so a reply with msg "cipher ok" on /t/enc
            // records "ok /t/enc cipher ok".
            results.add("ok " + uri + " " + (data instanceof CommonBean ? ((CommonBean) data).getMsg() : data));
        }

        @Override
        public <T> void onFailed(String uri, T error) {
            // The error is bracketed, so an empty error records exactly "failed /t/empty []".
            results.add("failed " + uri + " [" + error + "]");
        }
    };

    private String post(String uri, Reply reply) {
        // The reply is registered before posting so the server can answer this uri; the incoming
        // request itself is ignored.
        standIn.server.register(uri, request -> reply);
        results.clear();
        HttpUtils.getInstance().post(UrlConstant.currentUrl,
                "{\"uri\":\"" + uri + "\",\"_POST\":{\"game_id\":1001,\"name\":\"ü\"}}", callBack, CommonBean.class);
        until(() -> !results.isEmpty());
        // The cast holds because both callback methods only add Strings.
        return (String) results.get(0);
    }

    @Test
    public void encryptedRequestAndEncryptedAnswerRoundTrip() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 0);
        answer.addProperty("msg", "cipher ok");
        assertEquals("ok /t/enc cipher ok", post("/t/enc", Reply.json(answer)));
        // Reads back what the server decoded from the request and checks that the non-ASCII name
        // arrived intact.
        assertEquals("ü", standIn.server.received("/t/enc").get(0).get("name").getAsString());
    }

    @Test
    public void plainJsonEmptyAndRefusedAnswers() {
        assertEquals("ok /t/plain plain ok", post("/t/plain", Reply.plain("{\"status\":0,\"msg\":\"plain ok\"}")));
        assertEquals("failed /t/empty []", post("/t/empty", Reply.plain("")));
        String refused = post("/t/refused", Reply.error(403, "no such user"));
        // Only the prefix is checked, so the wording of the 403 error is not pinned.
        assertTrue(refused, refused.startsWith("failed /t/refused"));
    }

    @Test
    public void processorExceptionReachesCallerAsItself() {
        HttpUtils.init(new HttpManager() {
            @Override
            public void post(String url, String params, IHttpCallBack callback, Class model) {
                throw new IllegalStateException("refused");
            }
        });
        try {
            HttpUtils.getInstance().post(UrlConstant.currentUrl, "{}", callBack, CommonBean.class);
            // Reached only if HttpUtils swallowed the exception instead of letting it propagate.
            fail("the processor threw");
        } catch (IllegalStateException expected) {
            assertEquals("refused", expected.getMessage());
        } finally {
            // Runs even when an assertion fails, so the throwing manager never leaks into another
            // test.
            HttpUtils.init(new HttpManager());
        }
    }
}
