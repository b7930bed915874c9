// Plain stand-in for the device-id (OAID) SDK's JLibrary, which cannot be had here.
// Only the member the SDK calls; the real one loads its native part.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
        // Nothing native to load in the stand-in.
    }
}
