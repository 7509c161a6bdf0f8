/*
 * Cells are built from the item_open_bottle layout and reused when the grid hands one back. Each
 * bind fetches the sender's avatar with Glide, from MyApp.url plus the sender's relative path, and
 * sets the nickname.
 */
package com.cc.spoiled.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cc.login.MyApp;
import com.cx.commonlib.network.bean.BottleOpenListBean;
import com.fetlife.fetish.hookupapps.R;

import java.util.List;

/**
 * The opened bottles' grid: each cell shows the sender's avatar and name. It reads the caller's
 * list itself, so a removal from that list shows after notifyDataSetChanged.
 */
public class SupriseOpenBottleListAdapter extends BaseAdapter {
    private Context context;
    private List<BottleOpenListBean.DataBean> dataBeans;

    public SupriseOpenBottleListAdapter(Context context, List<BottleOpenListBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return dataBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an entry's id changes when an entry before it is
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused cell already has the layout, so only a new one is inflated; both get their
        // avatar and name set again below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_open_bottle, parent, false);
        }
        BottleOpenListBean.UserInfoBean userInfo = dataBeans.get(position).getUserInfo();
        ImageView head = convertView.findViewById(R.id.open_bottle_head_iv);
        Glide.with(context).load(MyApp.url + "/" + userInfo.getImgUrl()).error(R.mipmap.head).into(head);
        TextView name = convertView.findViewById(R.id.open_bottle_name_tv);
        name.setText(userInfo.getNickName());
        return convertView;
    }
}
