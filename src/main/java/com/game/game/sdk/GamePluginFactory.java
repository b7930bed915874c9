package com.game.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Xml;

import com.game.mobile.utils.LogUtil;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads the shipped settings: the plug-in list (assets/game_plugin_config.xml, one
 * {@code <plugin type="1" name="..."/>} per plug-in; 1 user, 2 pay), the SDK params
 * (assets/game_developer_config.properties) and the application's meta-data, and creates the
 * plug-ins.
 */
public class GamePluginFactory {

    private static final String PLUGIN_CONFIG = "game_plugin_config.xml";
    private static final String DEVELOPER_CONFIG = "game_developer_config.properties";

    private static GamePluginFactory instance;

    private Map<Integer, String> supportedPlugins = new HashMap<Integer, String>();
    private GameSDKParams sdkParams;

    private GamePluginFactory() {
    }

    public static GamePluginFactory getInstance() {
        if (instance == null) {
            instance = new GamePluginFactory();
        }
        return instance;
    }

    /**
     * A missing file throws FileNotFoundException; a malformed one is logged and leaves the
     * list as it was.
     */
    public void loadPluginInfo(Context context) throws FileNotFoundException {
        InputStream in = null;
        try {
            in = context.getAssets().open(PLUGIN_CONFIG);
            Map<Integer, String> plugins = new HashMap<Integer, String>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG && "plugin".equals(parser.getName())) {
                    String type = parser.getAttributeValue(null, "type");
                    String name = parser.getAttributeValue(null, "name");
                    plugins.put(Integer.parseInt(type.trim()), name.trim());
                }
                eventType = parser.next();
            }
            supportedPlugins = plugins;
            LogUtil.i("plugins : " + supportedPlugins);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e("fail to parse " + PLUGIN_CONFIG + " : " + e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Read once; without the file the params are empty (and the file is looked for again on the
     * next call).
     */
    public GameSDKParams getSDKParams(Context context) {
        if (sdkParams != null) {
            return sdkParams;
        }
        Map<String, String> configs = new HashMap<String, String>();
        try {
            InputStream in = context.getAssets().open(DEVELOPER_CONFIG);
            Properties properties = new Properties();
            try {
                properties.load(new InputStreamReader(in, "UTF-8"));
            } finally {
                in.close();
            }
            for (String key : properties.stringPropertyNames()) {
                configs.put(key, properties.getProperty(key));
            }
            sdkParams = new GameSDKParams(configs);
            return sdkParams;
        } catch (Exception e) {
            LogUtil.e("fail to load " + DEVELOPER_CONFIG + " : " + e);
        }
        return new GameSDKParams(configs);
    }

    /**
     * The application's meta-data; an empty Bundle when there is none.
     */
    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData;
            }
        } catch (Exception e) {
            LogUtil.e("fail to read meta-data : " + e);
        }
        return new Bundle();
    }

    /**
     * Creates the plug-in listed for the type with the current Activity as constructor
     * argument. Returns null when none is listed or it cannot be created.
     */
    public Object initPlugin(int type) {
        String name = supportedPlugins.get(type);
        if (name == null) {
            LogUtil.e("no plugin of type " + type + " in " + PLUGIN_CONFIG);
            return null;
        }
        try {
            Class<?> pluginClass = Class.forName(name);
            return pluginClass.getConstructor(Activity.class).newInstance(GameSDK.getInstance().getContext());
        } catch (Exception e) {
            LogUtil.e("fail to create plugin " + name + " : " + e);
        }
        return null;
    }
}
