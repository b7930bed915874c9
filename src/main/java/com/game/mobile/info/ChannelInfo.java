/*
 * Resolves the distribution channel and sub-channel from three sources in priority order. The
 * first is a TOUTIAO_CHANNEL preference of the form channel_sub, then the asset file
 * tfzAndouConfig.ini of the form channel/sub, and last a JSON object in the APK's zip comment.
 * getChannel and getSubChannel each fill both fields as a side effect, so whichever runs first
 * sets what the other returns. Results are cached on a lazily created shared instance. GameSDK's
 * current channel is kept separately in cpChannel.
 */
package com.game.mobile.info;

import android.os.Build;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.utils.AssetsUtil;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.zip.ZipFile;

import org.json.JSONObject;

public class ChannelInfo {
    private String channel;
    private String subChannel;
    private String cpChannel;
    private String fallbackChannel;
    private boolean subChannelMissing = false;
    private String toutiaoChannel;

    private static ChannelInfo instance;


    /**
     * Reads the preference once at creation; getChannel retries the load for as long as it is
     * still empty.
     */
    public ChannelInfo() {
        loadToutiaoChannel();
        cpChannel = GameSDK.getInstance().getCurrChannel();
        LogUtil.i("cpchannel:" + cpChannel);
    }

    public static ChannelInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new ChannelInfo();
                }
            }
        }
        return instance;
    }

    private void loadToutiaoChannel() {
        toutiaoChannel = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("TOUTIAO_CHANNEL", "");
    }

    public String getChannel() {
        if (TextUtils.isEmpty(toutiaoChannel)) {
            loadToutiaoChannel();
        }
        // A cached channel beginning with "parent" is dropped once a preference value exists, so
        // the channel is derived again from that value.
        if (!TextUtils.isEmpty(toutiaoChannel) && !TextUtils.isEmpty(channel) && channel.startsWith("parent")) {
            channel = null;
        }
        if (TextUtils.isEmpty(channel)) {
            try {
                if (!TextUtils.isEmpty(toutiaoChannel)) {
                    // Takes the text before the first underscore, so "abc_12" gives "abc". With no
                    // underscore, indexOf is -1 and substring throws, and the catch turns that
                    // into an empty channel, reported as "parent".
                    channel = toutiaoChannel.substring(0, toutiaoChannel.indexOf("_")).trim();
                    return channel;
                } else {
                    String channelAndCustom = AssetsUtil.getString(GameSDK.getInstance().getApplication(), "tfzAndouConfig.ini");  //优先从文件读取
                    if (!TextUtils.isEmpty(channelAndCustom)) {
                        // "abc/12" gives channel "abc" and subChannel "12". Without a slash,
                        // substring throws and channel becomes empty.
                        channel = channelAndCustom.substring(0, channelAndCustom.indexOf("/")).trim();
                        subChannel = channelAndCustom.substring(channelAndCustom.indexOf("/") + 1, channelAndCustom.length());
                    } else {
                        // readApkComment sets channel and subChannel itself; its return value is
                        // kept only in fallbackChannel.
                        fallbackChannel = readApkComment();
                    }
                }
            } catch (Throwable t) {
                channel = "";
            }
        }
        LogUtil.i("channel>>" + channel);
        // An empty result is reported as "parent" but not cached, so later calls try the sources
        // again.
        return TextUtils.isEmpty(channel) ? "parent" : channel;
    }

    /**
     * Follows getChannel's source order but never reloads the preference. subChannelMissing stops
     * repeated file and comment reads once they have yielded nothing, and it is ignored whenever a
     * preference value exists.
     */
    public String getSubChannel() {
        if (TextUtils.isEmpty(subChannel)) {
            try {
                if (!TextUtils.isEmpty(toutiaoChannel)) {
                    // "abc_12" gives "12". With no underscore, indexOf + 1 is 0 and the whole
                    // value is returned.
                    subChannel = toutiaoChannel.substring(toutiaoChannel.indexOf("_") + 1, toutiaoChannel.length());
                } else {
                    if (subChannelMissing) {
                        return subChannel;
                    }
                    String channelAndCustom = AssetsUtil.getString(GameSDK.getInstance().getApplication(), "tfzAndouConfig.ini"); //优先从文件读取
                    if (!TextUtils.isEmpty(channelAndCustom)) {
                        channel = channelAndCustom.substring(0, channelAndCustom.indexOf("/")).trim();
                        subChannel = channelAndCustom.substring(channelAndCustom.indexOf("/") + 1, channelAndCustom.length());
                    } else {
                        fallbackChannel = readApkComment();
                    }
                    if (TextUtils.isEmpty(subChannel)) {
                        subChannelMissing = true;
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
                subChannel = "";
            }
        }
        return subChannel;
    }


    // Reads channel and sub channel from the JSON stored in the APK's zip comment
    public String readApkComment() {
        String result = "";
        long start = System.currentTimeMillis();
        try {
            ZipFile zipFile = new ZipFile(GameSDK.getInstance().getApplication().getApplicationInfo().sourceDir);
            // Below API 19, result stays empty, so new JSONObject throws and the catch leaves
            // channel and subChannel untouched.
            if (Build.VERSION.SDK_INT >= 19) {
                result = zipFile.getComment();
            }
            zipFile.close();
            JSONObject jsonObject = new JSONObject(result);
            // optString yields an empty string for a missing key, which overwrites any earlier
            // value.
            channel = jsonObject.optString("channel");
            subChannel = jsonObject.optString("sub_channel");
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtil.d("getChannel1 time " + (System.currentTimeMillis() - start) + " content " + result);
        LogUtil.d("getChannel1 channel " + channel + " subChannel: " + subChannel);


        return result;
    }
}
