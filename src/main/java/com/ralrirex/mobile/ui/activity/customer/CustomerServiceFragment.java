/*
 * Customer service screen that shows a grid of contact options and routes taps to a presenter or
 * to screen-level actions. newInstance pairs the fragment with a CustomerServicePresenterImpl,
 * whose constructor hands itself back through setPresenter. Each onStart then calls
 * presenter.init, which reads settings and calls showGrid with the tiles. Most taps go to the
 * presenter, which calls back into the show methods for toasts, dialogs or a web dialog. The
 * WeChat tile asks the hosting FragmentSwitcher to show another fragment, and the screenshot tile
 * requests storage permission.
 */
package com.ralrirex.mobile.ui.activity.customer;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.game.game.sdk.GameSDK;
import com.game.mobile.info.AppInfo;
import com.game.mobile.model.CustomerGridBean;
import com.ralrirex.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.FragmentSwitcher;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotHelper;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

/**
 * 客服页面
 */
public class CustomerServiceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CustomerServiceView {

    /**
     * Set only through setPresenter; it stays null when the fragment is created without
     * newInstance, and onStart then builds no grid.
     */
    private CustomerServicePresenter presenter;

    private FragmentSwitcher host;

    boolean hideOnlineService, hideWxService;

    private GridView gridView;
    /**
     * Package-visible so CustomerScreenshotPermissionListener can store the helper it creates on
     * API 21 and above.
     */
    ScreenshotHelper screenshotHelper;

    /**
     * The presenter is not kept in a local: its constructor calls setPresenter on this fragment,
     * which leaves the fragment holding it.
     */
    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        new CustomerServicePresenterImpl(fragment);
        return fragment;
    }

    @Override
    public void showCopySuccess() {
        ToastUtil.showToast(getActivity(),
                 getString(ResUtil.getStringId(getActivity(), "tfz_str_successful_copy")));
    }

    @Override
    public void showCallDialog(final String phone) {
        if (getActivity() != null) {
            // The message is the value passed in, which callPhone prefixes with "tel:"; the
            // confirm listener receives the same string.
            BaseDialogUtils.CommonDialog(getActivity(), phone, "",
                    getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                    getString(ResUtil.getStringId(getActivity(), "tfz_str_call_phone")),
                    new CallDialogCancelListener(this), new CallDialogConfirmListener(this, phone), 0).show();
        }
    }

    @Override
    public void showGrid(List<CustomerGridBean> items) {
        // A new adapter replaces the old one on every call, and since init runs in each onStart
        // the grid is rebuilt whenever the fragment starts again.
        adapter = new com.game.mobile.ui.adapter.CustomerServiceAdapter(getActivity(), items, gridView);
        gridView.setAdapter(adapter);
    }

    @Override
    public void showToast(String notice){
        ToastUtil.showToast(getActivity(), notice);
    }

    @Override
    public void showQqDialog(final String jumpUrl) {
        BaseDialogUtils.CommonDialog(getActivity(),
                String.format(getString(ResUtil.getStringId(getActivity(), "tfz_str_open_qq_tips"),
                        AppInfo.getApplicationName(getActivity()))), "",
                getString(ResUtil.getStringId(getActivity(), "tfz_str_show_cancel")),
                getString(ResUtil.getStringId(getActivity(), "tfz_str_open")),
                new QqDialogCancelListener(this), new QqDialogConfirmListener(this, jumpUrl),
                Color.parseColor("#E98D38")).show();
    }

    @Override
    public void showFragmentDialog(String url) {
        if (getActivity() != null){
            CommonFragmentDialog.newInstance(url).show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity must implement FragmentSwitcher, or this cast throws when the fragment
        // is attached.
        host = (FragmentSwitcher) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with the application context and a null parent, so layout parameters from the
        // container are not applied to the root.
        View root = LayoutInflater.from(GameSDK.getInstance().getApplication())
                .inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "tfz_fragment_customer_service"), null);
        // A clickable root consumes touches on its empty areas so they do not reach views
        // underneath.
        root.setClickable(true);
        hideOnlineService = GameSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERONLINE");
        hideWxService = GameSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERWX");
        gridView = (GridView) root.findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);
        return root;
    }

    @Override
    public void onClick(View v) {

    }

    private com.game.mobile.ui.adapter.CustomerServiceAdapter adapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter exists only after showGrid, so taps before the first init are ignored.
        if (adapter != null) {
            CustomerGridBean item = (CustomerGridBean) adapter.getItem(position);
            // Dispatches on the tile's index from buildItems, not its position, so filtering or
            // reordering keeps actions matched; for example CUSTOMER_SHOW_ARRAY "2,0" puts index 2
            // at position 0, which calls callPhone. Index 5 has no case and does nothing.
            switch (item.getIndex()) {
                case 0:
                    //客服链接
                    presenter.openUrl();
                    break;
                case 1:
                    //复制QQ
                    presenter.copyQq();
                    break;
                case 2:
                    //拨打客服电话
                    presenter.callPhone();
                    break;
                case 3:
                    //微信公众号
                    if(host != null){
                        // The QR image address comes from preferences, defaulting to empty, in
                        // which case the new fragment skips loading it.
                        WxOfficialAccountFragment fragment = WxOfficialAccountFragment.newInstance(SpHelperUtil.getInstance(getActivity()).get("wechat_mp_img", ""));
                        host.showFragment(fragment);
                    }
                    break;
                case 4:
                    //截图
                    PermissionHelper.requestPermissions(getActivity(), 2,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            new CustomerScreenshotPermissionListener(this));
                    break;
                case 6:
                    //加入QQ群
                    presenter.joinQqGroup();
                    break;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.init();
        }
    }

    @Override
    public void setPresenter(Object presenter) {
        // Throws ClassCastException for anything that is not a CustomerServicePresenter.
        this.presenter = (CustomerServicePresenter) presenter;
    }
}
