// Stand-in of the ad-attribution SDK's channel reader (com.bytedance.hume.readapk), which reads the
// channel written into the APK. Here no APK carries one: the channel is taken from the system
// property "hume.channel" (e.g. -Dhume.channel=350_1), and is null when none is set.
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    public static final String CHANNEL_PROPERTY = "hume.channel";

    public static String getChannel(Context context) {
        return System.getProperty(CHANNEL_PROPERTY);
    }

    /** The version of this stand-in. */
    public static String getVersion() {
        return "stand-in";
    }
}
