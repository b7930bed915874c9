/*
 * Stores small settings in one private SharedPreferences file through a lazily created shared
 * instance built from the application context. Typed get and put overloads choose the
 * SharedPreferences call from the runtime type of the default or the value, and every write
 * commits through the single editor made in the constructor. Two composite entries are kept as
 * strings: "fail_domain" is a comma-joined list that the three fail-domain methods parse and
 * rebuild, and "history_account" is a JSON object of string pairs that addHistory merges and
 * getHistory reads back through GsonUtil.
 */
package com.game.mobile.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SpHelperUtil {
    private final String fileName = "350SDK";
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor editor;
    public static SpHelperUtil spHelper;

    /**
     * Synchronized so that concurrent first calls create one instance; only the application
     * context is passed on, so no Activity is kept by the singleton.
     */
    public static synchronized SpHelperUtil getInstance(Context context) {
        if (spHelper == null)
            spHelper = new SpHelperUtil(context.getApplicationContext());
        return spHelper;
    }

    /**
     * The editor is created once and reused by every write method, and each write ends in commit,
     * which writes the change before returning.
     */
    public SpHelperUtil(Context context) {
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void addFailDomain(String domain) {
        String failDomains = sharedPreferences.getString("fail_domain", "");

        // With nothing stored, the new domain becomes the whole value, e.g. "" plus "a.com" stores
        // "a.com".
        if (!TextUtils.isEmpty(failDomains)) {
            // Compared entry by entry, so a domain that is only part of a stored one is still added.
            if (getFailDomain().contains(domain)) {
                //已经存在,不需要再次添加了
                // 如果不重新设置,最后会只返回最新一个数据
                domain = failDomains;
            } else {
                // Example: stored "a.com" and new "b.com" gives "a.com,b.com".
                domain = failDomains + "," + domain;
            }
        }

        editor.putString("fail_domain", domain);
        editor.commit();
    }

    /**
     * Read, merge, write: the stored JSON map is loaded, the key is added or overwritten, and the
     * whole map is serialised back, so a repeated key keeps only its latest value.
     */
    public void addHistory(String key, String value) {
        String historyJson = sharedPreferences.getString("history_account", "");
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(historyJson)) {
            map.putAll(GsonUtil.getInstance().toMap(historyJson));
        }
        map.put(key, value);
        String json = GsonUtil.getInstance().toJson(map);
        editor.putString("history_account", json);
        editor.commit();
    }

    public void clear() {
        if (editor != null) {
            editor.clear().commit();
        }
    }

    public boolean contain(String key) {
        return sharedPreferences.contains(key);
    }

    public int get(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    /**
     * The default's runtime type picks the getter; a null default or any other type falls through
     * to a String read with "" as default. SharedPreferences throws ClassCastException when the
     * stored value has a different type.
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof String)
            return sharedPreferences.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean)
            return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
        else if (defaultValue instanceof Float)
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return sharedPreferences.getLong(key, (Long) defaultValue);
        return sharedPreferences.getString(key, "");
    }

    public String get(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public boolean get(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    /**
     * Splitting "a,b" gives [a, b]; String.split drops trailing empty strings, and an empty stored
     * value gives an empty list.
     */
    public List<String> getFailDomain() {
        List<String> domains = new ArrayList<>();
        String failDomains = sharedPreferences.getString("fail_domain", "");
        if (!TextUtils.isEmpty(failDomains)) {
            String[] split = failDomains.split(",");
            if (split.length > 0) {
                domains.addAll(Arrays.asList(split));
            }
        }

        return domains;
    }

    public HashMap<String, String> getHistory() {
        String historyJson = sharedPreferences.getString("history_account", "");
        LogUtil.i("historyJson = " + historyJson);
        HashMap<String, String> account = new HashMap<>();

        // toMap can return null, which this check guards; the JSON is parsed up to three times and
        // only the last result is copied.
        if (GsonUtil.getInstance().toMap(historyJson) != null) {
            if (GsonUtil.getInstance().toMap(historyJson).size() > 0) {
                account.putAll(GsonUtil.getInstance().toMap(historyJson));
            }
        }
        return account;
    }

    /**
     * A null value is ignored rather than removing the key; a value of any other type is stored as
     * its toString text, so it must be read back as a String.
     */
    public void put(String key, Object value) {
        if (editor == null || value == null) {
            return;
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    public void remove(String key) {
        if (editor != null) {
            editor.remove(key).commit();
        }
    }

    /**
     * Removes the first equal entry and rewrites the rest, e.g. [a, b, c] minus b is stored as
     * "a,c"; a domain that is not present rewrites the same list.
     */
    public void removeFailDomain(String s) {
        List<String> failDomain = getFailDomain();
        if (failDomain.size() > 0) {
            if (failDomain.contains(s)) failDomain.remove(s);
        }

        StringBuilder builder = new StringBuilder();
        for (String domain : failDomain) {
            builder.append(domain).append(",");
        }

        // Drops the trailing comma the loop adds; an empty list stores "".
        if (builder.length() > 0) {
            builder = new StringBuilder(builder.substring(0, builder.length() - 1));
        }

        editor.putString("fail_domain", builder.toString());
        editor.commit();
    }
}
