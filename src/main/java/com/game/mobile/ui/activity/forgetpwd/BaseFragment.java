/*
 * Base for the step pages: onCreateView inflates the subclass layout into rootView, then
 * onActivityCreated calls initViews, so subclasses can look up views from rootView there.
 */
package com.game.mobile.ui.activity.forgetpwd;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment extends Fragment {

    public View rootView;

    /**
     * Stays null until the host dialog assigns it, so subclasses check for null before calling it.
     */
    public ForgetStepHost parentListener;

    /**
     * Resource id of the layout that onCreateView inflates into rootView.
     */
    protected abstract int getLayoutResId();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Any exception from initViews is only printed, which can leave a page partly wired
        // without crashing.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void initViews();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getActivity()).inflate(getLayoutResId(), null); // 抽取父类的OnCreateView，但在这儿，传入的是null，相当于不加载到容器里面
        return rootView;
    }
}
