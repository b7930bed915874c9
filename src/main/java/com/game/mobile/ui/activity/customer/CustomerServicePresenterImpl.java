/*
 * Builds the customer-service option list and carries out the contact actions that the view's taps
 * request. loadData must come first: it caches the phone number and chat number from preferences,
 * which callPhone and contactQq use later. It then hands the view a list filtered by the
 * CUSTOMER_SHOW_ARRAY SDK parameter. joinQqGroup and openWebsite read their own preferences when
 * called and do nothing when the value is empty.
 */
package com.game.mobile.ui.activity.customer;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.game.game.sdk.GameSDK;
import com.game.mobile.model.CustomerGridBean;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerServicePresenterImpl implements CustomerServiceContract.CustomerServicePresenter {


    private CustomerServiceContract.CustomerServiceView view;
    private SpHelperUtil spHelper;
    private String phone;
    private String qq;

    public CustomerServicePresenterImpl(CustomerServiceContract.CustomerServiceView view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void loadData() {

        spHelper = SpHelperUtil.getInstance(view.getContext());
        phone = spHelper.get("gm_phone", "" );
        qq = spHelper.get("gm_qq", "" );

        List<CustomerGridBean> items = buildItemList(GameSDK.getInstance().getSDKParams().getString("CUSTOMER_SHOW_ARRAY"));
        view.showCustomerList(items);
    }

    public List<CustomerGridBean> buildItemList(String arrayShow) {
        LogUtil.i("getItemList>>" + arrayShow);

        String[] tempNames = view.getContext().getResources().getStringArray(ResUtil.getStringArrayId(view.getContext(), "game_str_customer_service_array2"));
        // Entry 5 is a format string filled with the chat number and the phone number, followed by
        // a fixed service-hours line.
        tempNames[5] = String.format(tempNames[5], qq, phone) + "\n电话客服时间：9:00-18:00";
        List<CustomerGridBean> items = new ArrayList<>();

        // An empty parameter shows entries 0 to 5 in order.
        if (TextUtils.isEmpty(arrayShow)) {
            //显示全部
            for (int i = 0; i < 6; i++) {
                CustomerGridBean item = new CustomerGridBean(tempNames[i], ResUtil.getDrawableId(view.getContext(), "game_ic_customer_item" + i), i);
                items.add(item);
            }
        } else {
            String[] strings = arrayShow.split(",");
            for (String str : strings) {
                // Entries must be plain integers such as "0,2,6", since parseInt throws on spaces
                // or other text. Index 0 is dropped when gm_url is empty, indexes past the array
                // end are skipped, and the order and any repeats in the parameter are kept.
                int index = Integer.parseInt(str);
                if (index == 0 && TextUtils.isEmpty(SpHelperUtil.getInstance(view.getContext()).get("gm_url", ""))) {
                    continue;
                }
                if (index < tempNames.length) {
                    // Each index needs a drawable named game_ic_customer_item followed by that
                    // index.
                    CustomerGridBean item = new CustomerGridBean(tempNames[index], ResUtil.getDrawableId(view.getContext(), "game_ic_customer_item" + index), index);
                    items.add(item);
                }
            }
        }
        return items;
    }

    @Override
    public void callPhone() {
        // Prefixes tel: so the view can use the result directly as a dial URI.
        view.showCallDialog("tel:"+phone);
    }


    @Override
    public void contactQq() {
        ClipboardManager cmb = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The number is copied first, so it is on the clipboard whichever branch follows.
        ClipData clipData = ClipData.newPlainText(null, qq);
        if (cmb != null) { cmb.setPrimaryClip(clipData);
        }
        if (isQqInstalled()) {
            String uriString = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            view.showQqDialog(uriString);
        } else {
            view.onCopySuccess();
        }
    }

    @Override
    public void joinQqGroup() {
        String key = SpHelperUtil.getInstance(view.getContext()).get("gm_qq_group_key","");
        // An empty group key means no action; otherwise the key is appended to a fixed intent URI.
        if (!TextUtils.isEmpty(key)) {
            String intentUri = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D" + key;
            try {
                if (isQqInstalled()) {
                    view.showQqDialog(intentUri);
                } else {
                    String msg = view.getContext().getString(ResUtil.getStringId(view.getContext(), "game_str_no_qq"));
                    view.showToast(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void openWebsite() {
        String gmUrl = SpHelperUtil.getInstance(view.getContext()).get("gm_url","");
        LogUtil.i("gmurl>>" + gmUrl);
        // An empty gm_url does nothing; otherwise the URL is passed to showQrDialog.
        if (!TextUtils.isEmpty(gmUrl)) {
            view.showQrDialog(gmUrl);
        }

    }

    public boolean isQqInstalled() {
        try {
            // Scans the full installed-package list for one exact package name; any exception
            // counts as not installed.
            PackageManager pm = GameSDK.getInstance().getApplication().getPackageManager();
            List<PackageInfo> installedPackageList = pm.getInstalledPackages(0);
            if (installedPackageList != null) {
                for (int i = 0; i < installedPackageList.size(); i++) {
                    PackageInfo packageInfo = installedPackageList.get(i);
                    if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

}
