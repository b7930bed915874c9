/*
 * Shows the customer-service options as a grid and turns each tapped option into a presenter call,
 * a screen switch or a screenshot. newInstance creates a CustomerServicePresenterImpl that binds
 * itself here. onStart has the presenter build the item list, which arrives in showCustomerList as
 * a new adapter. A tap is dispatched by the item's own index, so filtered or reordered lists still
 * reach the right action. The hosting activity must implement FragmentSwitcher, which is used to
 * push WxOfficialAccountFragment.
 */
package com.game.mobile.ui.activity.customer;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.game.mobile.ui.CommonFragmentDialog;
import com.game.mobile.ui.activity.usercenter.FragmentSwitcher;
import com.game.mobile.ui.adapter.CustomerServiceAdapter;
import com.game.mobile.ui.weight.dialog.BaseDialogUtils;
import com.game.mobile.utils.LogUtil;
import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ScreenshotHelper;
import com.game.mobile.utils.ScreenshotUtil;
import com.game.mobile.utils.ToastUtil;
import com.game.mobile.utils.permission.PermissionHelper;
import com.game.mobile.utils.sp.SpHelperUtil;

import java.util.List;

public class CustomerServiceFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, CustomerServiceContract.CustomerServiceView {

    /**
     * Cast from the context in onAttach; a host that is not a FragmentSwitcher throws
     * ClassCastException there.
     */
    private FragmentSwitcher host;
    private CustomerServiceContract.CustomerServicePresenter presenter;
    private GridView gridView;
    /**
     * Read from the SDK params in initViews.
     */
    boolean hideOnlineService;
    boolean hideWechatService;

    private ScreenshotHelper screenshotHelper;
    /**
     * Replaced on each showCustomerList; onItemClick does nothing while it is null.
     */
    private CustomerServiceAdapter adapter;


    @Override
    public void setPresenter(CustomerServiceContract.CustomerServicePresenter presenter) {
        bindPresenter(presenter);
    }

    public static CustomerServiceFragment newInstance() {
        CustomerServiceFragment fragment = new CustomerServiceFragment();
        new CustomerServicePresenterImpl(fragment);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        host = (FragmentSwitcher)context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout and view ids are resolved against the SDK's application context, not the
        // activity.
        View rootView = LayoutInflater.from(GameSDK.getInstance().getApplication()).inflate(ResUtil.getLayoutId(GameSDK.getInstance().getApplication(), "game_fragment_customer_service"), null);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        rootView.setClickable(true);
        hideOnlineService = GameSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERONLINE");
        hideWechatService = GameSDK.getInstance().getSDKParams().getBoolean("HIDECUSTOMERWX");
        gridView = (GridView) rootView.findViewById(ResUtil.getId(GameSDK.getInstance().getApplication(), "gridview"));
        gridView.setOnItemClickListener(this);

    }

    @Override

    public void onStart() {
        super.onStart();
        // Runs on every start, so the grid is rebuilt from the current preferences each time the
        // fragment starts.
        if (presenter != null) {
            presenter.loadData();
        }
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Called from the presenter's constructor via setPresenter.
     */
    public void bindPresenter(CustomerServiceContract.CustomerServicePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showCallDialog(final String phoneNumber) {
        if (getActivity() != null) {
            // The cancel button only dismisses; the other button dismisses and opens the dialer.
            BaseDialogUtils.CommonDialog(getActivity(),phoneNumber, "",
                    getString(ResUtil.getStringId(getActivity(), "game_str_show_cancel")),
                    getString(ResUtil.getStringId(getActivity(), "game_str_call_phone")),
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                }
            },
                    new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (dialogInterface != null) {
                        dialogInterface.dismiss();
                    }
                    // ACTION_DIAL fills in the dialer without placing the call; phoneNumber is
                    // already a tel: URI built by the presenter.
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    Uri data = Uri.parse(phoneNumber);
                    intent.setData(data);
                    startActivity(intent);
                }
            }, 0
            ).show();
        }
    }



    @Override
    public void showCustomerList(List<CustomerGridBean> items) {
        // A new adapter replaces any earlier one, so repeated loads do not duplicate items.
        adapter = new CustomerServiceAdapter(getActivity(), items, gridView);
        gridView.setAdapter(adapter);
    }


    @Override
    public void onCopySuccess() {
        ToastUtil.showToast(getActivity(), getString(ResUtil.getStringId(getActivity(),"game_str_successful_copy")));
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

    @Override
    public void showQqDialog(final String intentUri) {
        // The message is a format string filled with the app name; the presenter calls this only
        // after isQqInstalled returns true.
        BaseDialogUtils.CommonDialog(getActivity(),
            String.format(getString(ResUtil.getStringId(getActivity(),"game_str_open_qq_tips"), AppInfo.getApplicationName(getActivity()))),
                "",getString(ResUtil.getStringId(getActivity(), "game_str_show_cancel")), getString(ResUtil.getStringId(getActivity(), "game_str_open")),
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
            }
        },
                new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                // The URI built by the presenter is handed through ACTION_VIEW to whichever app
                // handles it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
                startActivity(intent);
            }
        }, Color.parseColor("#E98D38")).show();
    }

    @Override
    public void showQrDialog(String url) {
        if (getActivity() != null) {
            // The URL is passed to CommonFragmentDialog, which is shown on the activity's support
            // fragment manager.
            CommonFragmentDialog dialog = CommonFragmentDialog.newInstance(url, true);
            dialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapter != null) {
            CustomerGridBean item = (CustomerGridBean) adapter.getItem(i);

            LogUtil.i("click item:" + item.getIndex());
            System.out.println("click item:" + item.getIndex());
            // Switches on item.getIndex(), not on position: a list built from "2,6" has index 2 at
            // position 0, so tapping it calls callPhone. Any other index, such as 5, matches no
            // case and does nothing.
            switch (item.getIndex()) {
                case 0:
                    //官网
                    presenter.openWebsite();
                    break;
                case 1:
                    //QQ客服
                    presenter.contactQq();
                    break;
                case 2:
                    //电话客服
                    presenter.callPhone();
                    break;
                case 3:
                    //微信客服
                    if (host != null) {
                        // The image URL comes from the wechat_mp_img preference, empty when unset,
                        // and the new screen is shown through the host.
                        WxOfficialAccountFragment fragment = WxOfficialAccountFragment.newInstance(SpHelperUtil.getInstance(getActivity()).get("wechat_mp_img", ""));
                        host.showFragment(fragment);
                    }
                    break;
                case 4:
                    // Storage permissions are requested with code 2; a grant starts the capture
                    // and a denial is ignored.
                    PermissionHelper.requestPermissions(getActivity(), 2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE},
                            new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            captureScreenshot();
                        }

                        @Override
                        public void onPermissionDenied(String[] permissions, boolean foreverDenied) {
                        }
                    });
                    break;
                case 6:
                    //加入qq群
                    presenter.joinQqGroup();
                    break;
            }
        }

    }

    private void captureScreenshot() {
        //先关闭当前界面再截图
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
        // API 21 and up capture through ScreenshotHelper; older versions copy the game window's
        // decor view from its drawing cache.
        if (Build.VERSION.SDK_INT >= 21) {
            screenshotHelper = ScreenshotHelper.create(GameSDK.getInstance().getContext());
            screenshotHelper.takeScreenshot();
        } else {
            // The window captured belongs to the SDK's game context, not to this fragment's
            // activity.
            View view = GameSDK.getInstance().getContext().getWindow().getDecorView();
            view.setDrawingCacheEnabled(true);
            view.buildDrawingCache();
            // The success toast appears only when the save returns true; a failed save is silent.
            if (ScreenshotUtil.saveViewScreenshot(view)) {
                ToastUtil.showToast(GameSDK.getInstance().getContext(), GameSDK.getInstance().getContext().getString(ResUtil.getStringId(GameSDK.getInstance().getContext(),"game_str_screenshot_success")));
            }
        }

    }

}
