/*
 * Supplies device identifiers and properties, caching most of them on a lazily created shared
 * instance. OAID, VAID and AAID are only read from preferences under fixed keys, so they stay
 * empty until those keys hold values. Network and carrier type are fetched from NetUtils on every
 * call. getImei chooses between a stored value, the OAID and the telephony device id, and writes
 * back what it finds.
 */
package com.game.mobile.info;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.NetUtils;
import com.game.mobile.utils.sp.SpHelperUtil;

public class DeviceInfo {
    private static DeviceInfo instance;
    private String imei;
    private String deviceModel;
    private String osVersion;
    private String oaid;
    private String vaid;
    private String aaid;
    private String extraId;
    private Uri smsUri = Uri.parse("content://sms/");




    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * Checks the cached field, then the "imei" preference. If neither is set, it uses the OAID
     * from Android 10 on and TelephonyManager's device id below that. A non-empty result is
     * persisted so that later runs reuse it. Any exception, including a missing permission, yields
     * an empty string. Empty is never treated as cached, so the lookup repeats on the next call.
     */
    @SuppressLint("MissingPermission")
    public String getImei() {
        if (TextUtils.isEmpty(imei)) {
            try {
                String storedImei = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("imei", "");
                if (TextUtils.isEmpty(storedImei)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        imei = DeviceInfo.getInstance().getOaid();
                    } else {
                        TelephonyManager telephonyManager = (TelephonyManager) GameSDK.getInstance().getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        imei = telephonyManager.getDeviceId();
                    }
                } else {
                    imei = storedImei;
                }
                if (!TextUtils.isEmpty(imei)) {
                    SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("imei", imei);
                } else {
                    imei = "";
                }

            } catch (Exception e) {
                imei = "";
            }
        }
        return imei;
    }

    public String getDeviceModel() {
        if (TextUtils.isEmpty(deviceModel)) {
            // Joined with the literal separator "/!/", so manufacturer X and model Y give "X/!/Y".
            deviceModel = Build.MANUFACTURER + "/!/" + Build.MODEL;
        }
        return deviceModel;
    }

    public String getNetworkType() {
        return NetUtils.getNetworkType();

    }

    public String getCarrierType() {
        return NetUtils.getCurrentCarrierType();
    }

    public String getOsVersion() {
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = android.os.Build.VERSION.RELEASE;
        }
        return osVersion;
    }

    public String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            // The OAID also serves as getImei's substitute from Android 10 on, so an empty value
            // here leaves that empty too.
            oaid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("OAID", "");
        }
        return oaid;
    }

    public String getVaid() {
        if (TextUtils.isEmpty(vaid)) {
            vaid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("VAID", "");
        }
        return vaid;
    }

    public String getAaid() {
        if (TextUtils.isEmpty(aaid)) {
            aaid = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("AAID", "");
        }
        return aaid;
    }
    public String getExtraId() {
        return extraId;
    }
}
