/*
 * Persists the logged-in LoginBean.UserBean as JSON under the "user_data" preference key and reads
 * it back. Each save replaces the previous value. Nothing is held in memory, so every read
 * converts the stored string again.
 */
package com.game.mobile.info;

import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.LoginBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.json.GsonUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

public class UserBeanStore {
    private static UserBeanStore instance;

    public UserBeanStore() {
    }

    public static UserBeanStore getInstance() {
        if (instance == null) {
            synchronized (UserBeanStore.class) {
                if (instance == null) {
                    instance = new UserBeanStore();
                }
            }
        }
        return instance;
    }

    /**
     * Writing overwrites the whole stored object; there is no merge with fields saved earlier.
     */
    public void saveUserBean(LoginBean.UserBean userBean) {
        String userBeanStr = GsonUtil.getInstance().toJson(userBean);
        LogUtil.i("saveUserBean :" + userBeanStr);
        SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).put("user_data", userBeanStr);
    }

    /**
     * Returns null while the key holds no value, for example before the first saveUserBean.
     */
    public LoginBean.UserBean getUserBean() {
        String userBeanStr = SpHelperUtil.getInstance(GameSDK.getInstance().getApplication()).get("user_data", "");
        if (!TextUtils.isEmpty(userBeanStr)){
            return GsonUtil.getInstance().toModel(userBeanStr, LoginBean.UserBean.class);
        }
        return null;
    }
}
