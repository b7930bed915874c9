/*
 * Supplies the customer service screen's tiles and carries out its contact actions, reading phone,
 * QQ, URL and QQ group settings from SpHelperUtil preferences. init must run before callPhone,
 * copyQq and buildItems because it loads phone and qq, and the fragment calls it on each start.
 * Each action ends in a call back to the view: a dialog, a toast or a web dialog. The QQ dialogs
 * are shown only when the QQ package is found installed.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.CustomerGridBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 客服
 */

public final class CustomerServicePresenterImpl implements CustomerServicePresenter {

    private CustomerServiceView view;
    private SpHelperUtil spHelper;
    private String phone;
    private String qq;

    public CustomerServicePresenterImpl(CustomerServiceView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    /**
     * The resource array must hold at least seven entries, since entry 5 is formatted with qq and
     * phone and entry 6 is the QQ group title; each tile keeps its array index so the fragment can
     * dispatch on it.
     */
    private List<CustomerGridBean> buildItems(String showCustomerServices) {
        String[] items = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "tfz_str_customer_service_array2"));
        items[5] = String.format(items[5], qq, phone);
        List<CustomerGridBean> customerServiceBeen = new ArrayList<>();
        // An empty or null setting shows entries 0 to 5; otherwise the comma-separated indices
        // choose tiles in the given order.
        if (TextUtils.isEmpty(showCustomerServices)) {
            for (int i = 0; i < 6; i++) {
                CustomerGridBean bean = new CustomerGridBean(items[i],
                        ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + i), i);
                customerServiceBeen.add(bean);
            }
        } else {
            String[] array = showCustomerServices.split(",");
            for (String s : array) {
                // A non-numeric or space-padded entry such as " 2" makes parseInt throw, and a
                // negative one fails the array access; indices at or past the array length are
                // skipped and duplicates add duplicate tiles, so "3,1,9" with seven entries yields
                // tiles 3 then 1.
                int index = Integer.parseInt(s);
                if (index < items.length) {
                    CustomerGridBean bean = new CustomerGridBean(items[index],
                            ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + index), index);
                    customerServiceBeen.add(bean);
                }
            }
        }
        // When a QQ group key is stored, the group tile is appended unless some tile title already
        // contains its text; the match is by title, not index. Exceptions here are printed and the
        // list built so far is returned.
        try{
            if (!TextUtils.isEmpty(SpHelperUtil.getInstance(view.getContext()).get("gm_qq_group_key", ""))) {
                boolean listed = false;
                for (CustomerGridBean bean : customerServiceBeen) {
                    if (bean.getTitle().contains(items[6])) {
                        listed = true;
                        break;
                    }
                }
                LogUtil.e("isContains " + listed);
                if (!listed) {
                    CustomerGridBean qqGroup = new CustomerGridBean(items[6],
                            ResUtil.getDrawableId(view.getContext(), "tfz_ic_customer_item" + 6), 6);
                    customerServiceBeen.add(qqGroup);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return customerServiceBeen;
    }

    /**
     * Scans every installed package for the QQ package name; any exception yields false.
     */
    private static boolean isQqInstalled() {
        try {
            boolean isQQInstalled = false;
            List<PackageInfo> packageInfos = GameSDK.getInstance().getApplication().getPackageManager().getInstalledPackages(0);
            if (packageInfos != null) {
                for (int i = 0; i < packageInfos.size(); i++) {
                    if (packageInfos.get(i).packageName.equals("com.tencent.mobileqq")) {
                        isQQInstalled = true;
                        break;
                    }
                }
            }
            return isQQInstalled;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void init() {
        spHelper = SpHelperUtil.getInstance(view.getContext());
        phone = spHelper.get("gm_phone", "");
        qq = spHelper.get("gm_qq", "");
        String showCustomerServices = GameSDK.getInstance().getSDKParams().getString("CUSTOMER_SHOW_ARRAY");
        List<CustomerGridBean> items = buildItems(showCustomerServices);
        view.showGrid(items);
    }

    @Override
    public void callPhone() {
        // The stored phone gets the "tel:" scheme, so an empty setting passes just "tel:".
        view.showCallDialog("tel:" + phone);
    }

    @Override
    public void copyQq() {
        ClipboardManager manager = (ClipboardManager) view.getContext().getSystemService
                (Context.CLIPBOARD_SERVICE);
        // The QQ number is copied even when empty; when QQ is installed the chat dialog is shown
        // instead of the copy-success toast.
        ClipData data = ClipData.newPlainText(null, qq);
        if (manager != null) {
            manager.setPrimaryClip(data);
        }
        if (CustomerServicePresenterImpl.isQqInstalled()) {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            view.showQqDialog(url);
        } else {
            view.showCopySuccess();
        }
    }

    @Override
    public void joinQqGroup() {
        String key = SpHelperUtil.getInstance(view.getContext()).get("gm_qq_group_key", "");
        // The key is appended to a URL-encoded group link; with no key stored nothing happens.
        if (!TextUtils.isEmpty(key)) {
            String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D"
                    + key;
            try {
                if (isQqInstalled()) {
                    view.showQqDialog(url);
                } else {
                    String noQq = view.getContext().getString(ResUtil.getStringId(view.getContext(), "tfz_str_no_qq"));
                    view.showToast(noQq);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void openUrl() {
        String url = SpHelperUtil.getInstance(view.getContext()).get("gm_url", "");
        // An empty stored URL leaves the tap without effect.
        if (!TextUtils.isEmpty(url)) {
            view.showFragmentDialog(url);
        }
    }
}
