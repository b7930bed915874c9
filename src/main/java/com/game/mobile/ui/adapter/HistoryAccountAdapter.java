/*
 * Shows the usernames of saved HistoryAccountBean items as rows of a list-style adapter view. New
 * rows are inflated from a layout found by name through ResUtil and carry a view holder in their
 * tag, so recycled rows skip the id lookup. Each newly inflated row is also measured and its
 * height kept in measuredHeight.
 */
package com.game.mobile.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.game.mobile.model.HistoryAccountBean;
import com.game.mobile.utils.ResUtil;

import java.util.List;

public class HistoryAccountAdapter extends BaseAdapter {
    private List<HistoryAccountBean.ItemsBean> accounts;
    private LayoutInflater inflater;
    private int measuredHeight;
    private Context context;

    public HistoryAccountAdapter(Context context, List<HistoryAccountBean.ItemsBean> items) {
        this.accounts = items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HistoryAccountViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false keeps the layout's root params for the
            // parent's type while leaving the attaching to the adapter view.
            convertView = inflater.inflate(ResUtil.getLayoutId(context, "game_item_history_account"), parent, false);
            holder = new HistoryAccountViewHolder();
            holder.accountView = (TextView) convertView.findViewById(ResUtil.getId(context, "account_tv"));
            // A measure spec of 0 is UNSPECIFIED with size 0, so the row reports the natural
            // height of its content.
            convertView.measure(0, 0);
            measuredHeight = convertView.getMeasuredHeight();
            convertView.setTag(holder);
        } else {
            holder = (HistoryAccountViewHolder) convertView.getTag();
        }

        // Set on every bind because a recycled row still shows the previous account's name.
        holder.accountView.setText(accounts.get(position).getUsername());

        return convertView;
    }

    private class HistoryAccountViewHolder {
        TextView accountView;
    }

}
