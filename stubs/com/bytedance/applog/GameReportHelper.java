// Stand-in of the ad-attribution SDK's game report helper (com.bytedance.applog), which cannot be
// had here. It keeps the register and purchase reports so a run or a test can read them.
package com.bytedance.applog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    private static final List<JSONObject> registers = Collections.synchronizedList(new ArrayList<JSONObject>());
    private static final List<JSONObject> purchases = Collections.synchronizedList(new ArrayList<JSONObject>());

    public static void onEventRegister(String method, boolean isSuccess) {
        try {
            registers.add(new JSONObject().put("method", method).put("is_success", isSuccess));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            purchases.add(new JSONObject()
                    .put("content_type", contentType)
                    .put("content_name", contentName)
                    .put("content_id", contentId)
                    .put("content_num", contentNumber)
                    .put("payment_channel", paymentChannel)
                    .put("currency", currency)
                    .put("is_success", isSuccess)
                    .put("currency_amount", currencyAmount));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static List<JSONObject> getRegisters() {
        return new ArrayList<>(registers);
    }

    public static List<JSONObject> getPurchases() {
        return new ArrayList<>(purchases);
    }
}
