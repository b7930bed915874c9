/*
 * Starts device-identifier collection through OaidReporter. When the ids arrive as a JSON string,
 * OAID, VAID and AAID are saved under same-named preference keys and the listener is told. An
 * absent key is stored as an empty string, because optString returns "". Any failure during setup,
 * including the identifier SDK missing at runtime, is swallowed, and in that case the listener is
 * never called.
 */
package com.game.mobile.thirdSDK.oaid;

import android.app.Application;

import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import org.json.JSONObject;

public class OaidHelper {
    public static void initOaid(final Application app, final OaidSuccessListener listener) {
        try {
            new OaidReporter(new OaidReporter.IdCallback() {
                @Override
                public void onIdsReceived(String ids) {
                    try {
                        JSONObject jsonObject = new JSONObject(ids);
                        String oaid = jsonObject.optString("OAID");
                        SpHelperUtil.getInstance(app).put("OAID", oaid);

                        String vaid = jsonObject.optString("VAID");
                        SpHelperUtil.getInstance(app).put("VAID", vaid);

                        String aaid = jsonObject.optString("AAID");
                        SpHelperUtil.getInstance(app).put("AAID", aaid);

                        // The listener is called only after all three values are stored. A JSON
                        // parse error skips it, but the ids are still logged below.
                        if (listener != null) {
                            listener.onGetOAIDSuccess();
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    LogUtil.i("OnIdsAvalid = " + ids);
                }
            }).initSdk(app);
        } catch (Throwable ignored) {
        }
    }

    public interface OaidSuccessListener  {
        void onGetOAIDSuccess();
    }
}
