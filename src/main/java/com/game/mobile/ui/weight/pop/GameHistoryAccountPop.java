/*
 * Drop-down list of previously used accounts shown under an anchor view, with a loading image
 * while the list is fetched. showAsDropDown clears the list before showing. setData later fills it
 * and resizes the ListView to fit up to five rows. Item clicks go to a listener supplied by the
 * caller.
 */
package com.game.mobile.ui.weight.pop;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.ui.adapter.HistoryAccountAdapter;
import com.game.mobile.ui.weight.dialog.BaseDialog;
import com.game.mobile.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Desc 历史账号弹框
 */
public class GameHistoryAccountPop extends BasePopupWindow {

    private ListView listView;
    private ImageView loadingIv;
    private HistoryAccountAdapter adapter;
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private List<HistoryAccountBean.ItemsBean> mData = new ArrayList<>();

    public GameHistoryAccountPop(Activity context, int pixWidth) {
        // Width comes from the caller in pixels; the height wraps the content, which
        // setListViewHeight sizes.
        super(context, pixWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        // A null listener is ignored, leaving any earlier one in place.
        if (listener != null) {
            listView.setOnItemClickListener(listener);
        }
    }

    private void init() {
        listView = (ListView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "history_lv"));
        loadingIv = (ImageView) getPopupWindowView().findViewById(ResUtil.getId(getContext(), "loading_iv"));
        adapter = new HistoryAccountAdapter(getContext(), mData);
        listView.setAdapter(adapter);
    }

    public void setData(List<HistoryAccountBean.ItemsBean> data) {
        if (adapter != null && data.size() >= 0) {
            mData.clear();
            mData.addAll(data);
            adapter.notifyDataSetChanged();
            // Resizing after the notify call keeps the popup height matched to the new row count.
            setListViewHeight(listView);
            return;
        }
        this.dismiss();
    }

    public void showLoading() {
        BaseDialog.startAnimation(loadingIv);
    }

    public void dimissLoading() {
        loadingIv.clearAnimation();
        loadingIv.setVisibility(View.GONE);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void setListViewHeight(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With an empty list, the early return leaves the previous height unchanged.
        if (listAdapter == null || listView.getCount() < 1) {
            return;
        }
        int totalHeight = 0;
        ViewGroup.LayoutParams params = null;
        // Every row is assumed to be as tall as the first one, measured with unspecified width and
        // height.
        View listItem = listAdapter.getView(0, null, listView);
        // 计算子项View 的宽高
        listItem.measure(0, 0);
        // 第一个子项的高度
        totalHeight = listItem.getMeasuredHeight();
        // listAdapter.getCount()返回数据项的数目，最多显示5项
        int count = listAdapter.getCount();
        // Example: a 40 px row with 3 accounts gives 120 px. With 8 accounts the height caps at 5
        // rows, 200 px, and the rest scroll.
        if (count < 5) {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight * count);
        } else {
            params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight * 5);
        }
        listView.setLayoutParams(params);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(getContext(), "game_pop_history_account"), null);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void showAsDropDown(View view) {
        // Old entries are dropped before showing, so the list stays empty until setData arrives.
        mData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Offsets the popup 5 px below the anchor.
        super.showAsDropDown(view, 0, 5);
    }
}
