/*
 * Shows a frameless dialog that walks the user through three password-recovery pages in a
 * ViewPager, with a row of three labels marking the current step. The dialog supplies the pages to
 * ForgetPasswordAdapter and also hosts them: after the adapter is set, each page gets a
 * back-reference so it can call setStep, showAccountAndPhone and closeDialog. Step one passes the
 * account and phone to steps two and three through showAccountAndPhone, and setStep moves the
 * pager and recolours the labels. Callers open it with the three-argument show so that a dismiss
 * listener hears when the dialog closes.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.ui.adapter.ForgetPasswordAdapter;
import com.game.mobile.ui.weight.NoScrollViewPager;
import com.game.mobile.utils.ResUtil;

public class ForgetFragment extends DialogFragment implements View.OnClickListener, ForgetStepHost, ForgetPasswordAdapter.PageProvider {



    public static ForgetFragment newInstance() {
        return new ForgetFragment();
    }

    private View contentView;
    private ImageView closeIv;
    private NoScrollViewPager viewPager;
    private TextView step1Tv, step2Tv ,step3Tv;

    private TextView[] stepTextViews;
    private ForgetPasswordAdapter adapter;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate because DialogFragment applies it when it builds the
        // dialog, which happens after onCreate. The style id is looked up by name at runtime.
        setStyle(DialogFragment.STYLE_NO_FRAME, ResUtil.getStyleId(getActivity(), "dialogFragmentStyle"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content view, which
        // DialogFragment sets only after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnDismissListener(dismissListener);
        // The layout and every view id below are resolved by name at runtime through ResUtil.
        contentView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getContext(),"tfz_fragment_forgetpwd"), null);
        initView();
        return contentView;
    }

    private void initView() {
        closeIv = (ImageView) contentView.findViewById(ResUtil.getId(getContext(), "close_iv"));
        closeIv.setOnClickListener(this);

        step1Tv = (TextView) contentView.findViewById(ResUtil.getId(getContext(), "step1_tv"));
        step2Tv = (TextView) contentView.findViewById(ResUtil.getId(getContext(), "step2_tv"));
        step3Tv = (TextView) contentView.findViewById(ResUtil.getId(getContext(), "step3_tv"));

        // The array order matches the page order, so index i in setStep picks the label for page
        // i.
        stepTextViews = new TextView[]{step1Tv, step2Tv, step3Tv};

        viewPager = (NoScrollViewPager) contentView.findViewById(ResUtil.getId(getContext(), "viewpager"));
        viewPager.setMeasure(true);
        // The child fragment manager ties the page fragments to this dialog fragment's lifecycle
        // instead of the activity's.
        adapter = new ForgetPasswordAdapter(getChildFragmentManager(), this);
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // Gives each page a reference back to this host so it can call setStep, showAccountAndPhone
        // and closeDialog. Otherwise parentListener stays null.
        if (adapter != null && adapter.getCount() > 0) {
            for (int i = 0; i < adapter.getCount(); i++) {
                BaseFragment fragment = (BaseFragment) adapter.getItem(i);
                if (fragment != null) {
                    fragment.parentListener = this;
                }
            }
        }
    }



    @Override
    public void onClick(View v) {
        if (v == closeIv) {
            // dismiss closes the dialog, and onDismiss then passes the event on to the stored
            // listener.
            dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Each dismissal is forwarded to the listener given to show, if one was given; otherwise
        // nothing else happens.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * 设置当前步骤，调用这个方法启动下一步
     *
     * @param step
     */
    @Override
    public final void setStep(int step) {
        // The null checks let setStep be called before initViews has run without throwing.
        if (viewPager != null) {
            viewPager.setCurrentItem(step);
        }
        // 动态设置顶部的步骤栏
        if (stepTextViews != null) {
            // step is a zero-based page index. For example, setStep(1) shows page 1 (step two),
            // gives step2Tv the first colour and the other two labels the second colour. A value
            // outside 0 to 2 gives every label the second colour.
            for (int i = 0; i < stepTextViews.length; i++) {
                if (step == i) {
                    stepTextViews[i].setTextColor(Color.parseColor("#EC9B50"));
                } else {
                    stepTextViews[i].setTextColor(Color.parseColor("#9F9F9F"));
                }
            }
        }
    }

    @Override
    public final int getPageCount() {
        // Must match the three step labels and the pages that createFragment builds.
        return 3;
    }

    @Override
    public final Fragment createFragment(int pos) {
        BaseFragment setpFragment;
        // Positions 0, 1 and 2 build the step one, two and three pages, and any other position
        // falls back to a step-two page. Each call makes a new fragment whose presenter
        // newInstance has already attached.
        switch (pos) {
            case 0:
                setpFragment = ForgetStep1Fragment.newInstance();
                break;
            case 1:
                setpFragment = ForgetStep2Fragment.newInstance();
                break;
            case 2:
                setpFragment = ForgetStep3Fragment.newInstance();
                break;
            default:
                setpFragment = ForgetStep2Fragment.newInstance();
                break;
        }
        return setpFragment;
    }

    @Override
    public final void closeDialog() {
        dismiss();
    }

    public final void show(FragmentManager manager, String tag, DialogInterface.OnDismissListener dismissListener) {
        // The listener is stored after super.show. onDismiss reads the field only when the dialog
        // closes, so it still finds the listener there.
        super.show(manager, tag);
        this.dismissListener = dismissListener;
    }

    // 当第一步执行以后返回给上层的数据
    @Override
    public final void showAccountAndPhone(String account, String phone) {
        if (adapter != null) {
            // Positions 1 and 2 must hold a step-two page and a step-three page, or these casts
            // throw ClassCastException. Both pages write into their views in setAccountAndPhone,
            // so their views must already be built.
            ForgetStep2Fragment setp2Fragment = (ForgetStep2Fragment) adapter.getItem(1);
            setp2Fragment.setAccountAndPhone(account, phone);


            ForgetStep3Fragment setp3Fragment = (ForgetStep3Fragment) adapter.getItem(2);
            setp3Fragment.setAccountAndPhone(account, phone);
        }
    }
}
