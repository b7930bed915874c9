/*
 * Binds a list of CustomerGridBean entries to the cells of a GridView, each cell showing a title
 * and an optional icon. getView reuses recycled cells through a view holder kept in the view tag,
 * looks layout and view ids up by name through ResUtil, and gives every cell a height taken from
 * the grid's current height so the rows divide the grid evenly.
 */
package com.game.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.game.mobile.model.CustomerGridBean;
import com.game.mobile.utils.ResUtil;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {
    private List<CustomerGridBean> items;//item的内容
    private GridView gridView;
    private LayoutInflater inflater;
    private Context context;

    public CustomerServiceAdapter(Context context, List<CustomerGridBean> items, GridView gridView) {
        this.context = context;
        this.items = items;
        this.gridView = gridView;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CustomerServiceViewHolder holder;

        if (convertView == null) {
            // Inflated without a parent, so the layout's own root params are dropped; the
            // AbsListView params set at the end of getView supply the width and height instead.
            convertView = inflater.inflate(ResUtil.getLayoutId(context, "game_item_customer_service"), null);
            holder = new CustomerServiceViewHolder();
            holder.titleView = (TextView) convertView.findViewById(ResUtil.getId(context, "content_tv"));
            holder.iconView = (ImageView) convertView.findViewById(ResUtil.getId(context, "content_iv"));
            // The holder rides in the view tag so a recycled cell skips the findViewById lookups
            // on later binds.
            convertView.setTag(holder);
        } else {
            holder = (CustomerServiceViewHolder) convertView.getTag();
        }

        String title = items.get(position).getTitle();
        if (!TextUtils.isEmpty(title)) {
            holder.titleView.setText(title);
            // Titles containing "客服电话" get 12sp text and every other non-empty title gets 14sp,
            // which also resets a recycled cell that last showed the smaller size.
            if (title.contains("客服电话")) {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            } else {
                holder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }
        }

        int resId = items.get(position).getResId();
        // A resId of 0 means no icon; GONE rather than INVISIBLE, so the hidden image takes no
        // space beside the title.
        if (resId != 0) {
            holder.iconView.setImageResource(resId);
            holder.iconView.setVisibility(View.VISIBLE);
        } else {
            holder.iconView.setVisibility(View.GONE);
        }

        int height = gridView.getHeight();
        // More than four items gives three rows, otherwise two: with a 600px-tall grid and 6 items
        // each cell is 200px high, and with 4 items each is 300px.
        convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, items.size() > 4 ? height / 3 : height / 2));

        return convertView;
    }

    class CustomerServiceViewHolder {
        TextView titleView;
        ImageView iconView;
    }

}
