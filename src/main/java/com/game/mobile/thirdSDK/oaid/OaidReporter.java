/*
 * Starts the identifier SDK with this object as its IIdentifierListener. When the SDK reports
 * back, the support flag and the three ids are packed into a JSON string for the IdCallback.
 */
package com.game.mobile.thirdSDK.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import org.json.JSONException;
import org.json.JSONObject;

//获取OAID等设备标识
public class OaidReporter implements IIdentifierListener {

    private IdCallback callback;

    public OaidReporter(IdCallback callback) {
        this.callback = callback;
    }

    /**
     * 初始化SDK
     */
    public void initSdk(Context context) {
        // The return code is only logged; the ids arrive later through OnSupport, whatever the
        // code is.
        int ret = initMdid(context);
        Log.i(getClass().getSimpleName(), "return value: " + ret);
    }

    /**
     * 初始化SDK
     *
     * @param cxt 上下文对象
     */
    private int initMdid(Context cxt) {
        //获取接口是否返回执行结果
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
        // With a null supplier the callback is never invoked, so callers get no result at all.
        if (idSupplier != null) {
            String oaid = idSupplier.getOAID();
            String vaid = idSupplier.getVAID();
            String aaid = idSupplier.getAAID();

            JSONObject idsJson = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a null id is left out of
                // the JSON and not written as null.
                idsJson.put("support", isSupport);
                idsJson.put("OAID", oaid);
                idsJson.put("VAID", vaid);
                idsJson.put("AAID", aaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (callback != null) {
                callback.onIdsReceived(idsJson.toString());
            }
        }
    }

    public interface IdCallback {
        void onIdsReceived(String ids);
    }
}
