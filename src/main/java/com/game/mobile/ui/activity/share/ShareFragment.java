/*
 * Fragment side of a share screen. newInstance builds the fragment and constructs a
 * SharePresenterImpl with it. onCreateView inflates the share layout and binds a CopyClickListener
 * holding this fragment to the copy-address text. setPresenter accepts the presenter as Object and
 * casts it, and showToast sends messages through ToastUtil.
 */
package com.game.mobile.ui.activity.share;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.game.mobile.utils.ResUtil;
import com.game.mobile.utils.ToastUtil;

public class ShareFragment extends Fragment implements ShareView {

    SharePresenter presenter;

    public static ShareFragment newInstance() {
        ShareFragment shareFragment = new ShareFragment();
        new SharePresenterImpl(shareFragment);
        return shareFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayoutId(getActivity(), "tfz_fragment_share"), null);
        // A clickable root consumes touches, so taps do not fall through to views underneath this
        // fragment.
        view.setClickable(true);
        TextView tvCopyAddress = (TextView) view.findViewById(ResUtil.getId(getActivity(), "copy_address_tv"));
        tvCopyAddress.setOnClickListener(new CopyClickListener(this));
        return view;
    }

    @Override
    public void setPresenter(Object presenter) {
        // Any object that is not a SharePresenter fails here with a ClassCastException.
        this.presenter = (SharePresenter) presenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(getActivity(), msg);
    }

}
