package com.game.mobile.model;

import java.util.List;

/**
 * Accounts seen on this device (/sdk/imei), and the rows of the saved-account list.
 */
public class HistoryAccountBean extends BaseBean {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One account; password is known only for accounts saved on this device.
     */
    public static class ItemsBean {
        private String username;
        private String password;

        public ItemsBean(String username, String password) {
            this.username = username;
            this.password = password;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }
    }
}
