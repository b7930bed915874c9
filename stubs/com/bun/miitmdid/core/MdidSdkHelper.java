// Plain stand-in for the device-id (OAID) SDK's MdidSdkHelper, which cannot be had here.
// Ids are derived from Settings.Secure.ANDROID_ID (or a UUID kept for the process when there is
// none), so they stay the same across calls; the answer comes back at once on the caller's thread.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private static final String PROCESS_ID = UUID.randomUUID().toString();

    /**
     * Returns 0 (ok) after calling the listener back with a supplier holding the ids.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String base = TextUtils.isEmpty(androidId) ? PROCESS_ID : androidId;
        final String pkg = context.getPackageName();
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return derive("oaid", base);
            }

            @Override
            public String getVAID() {
                return derive("vaid", pkg + "/" + base);
            }

            @Override
            public String getAAID() {
                return derive("aaid", pkg + "/" + base + "/app");
            }
        };
        if (listener != null) {
            listener.OnSupport(true, supplier);
        }
        return 0;
    }

    private static String derive(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString();
    }
}
