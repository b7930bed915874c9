/*
 * Stores GameUserExtraData as JSON under the "user_extra_data" preference key and converts it back
 * on request. It works the same way as the user store: a lazily created shared instance, one key,
 * and a full overwrite on each save. Nothing is kept in memory between calls.
 */
package com.game.mobile.info;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.game.sdk.GameUserExtraData;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class UserExtraDataStore {
    private static UserExtraDataStore instance;

    public UserExtraDataStore() {
    }

    public static UserExtraDataStore getInstance() {
        if (instance == null) {
            synchronized (UserExtraDataStore.class) {
                if (instance == null) {
                    instance = new UserExtraDataStore();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces whatever was saved before, and the serialized form is also written to the info log.
     */
    public void saveUserExtraData(GameUserExtraData userExtraData) {
        String userExtraDataStr = GsonUtil.getInstance().toJson(userExtraData);
        LogUtil.i("saveUserExtraData :" + userExtraDataStr);
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("user_extra_data", userExtraDataStr);
    }

    /**
     * Returns null while the key holds no value, for example before the first saveUserExtraData;
     * otherwise it converts the stored JSON on every call.
     */
    public GameUserExtraData getUserExtraData() {
        String userExtraDataStr = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_extra_data", "");
        if (!TextUtils.isEmpty(userExtraDataStr)){
            return GsonUtil.getInstance().toModel(userExtraDataStr, GameUserExtraData.class);
        }
        return null;
    }
}
