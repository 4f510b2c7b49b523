/*
 * Binds each SearchInfo entry to a list row showing title, city, address, price and a thumbnail.
 * makeView inflates a row only when no recycled convertView is passed, then finds its child views
 * and fills them from the entry at the given position in mList.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.SearchInfo;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SearchListAdapter extends DataAdapter<SearchInfo> {


    /**
     * Obtained once in the constructor and reused to load every row's thumbnail.
     */
    Picasso picasso;

    public SearchListAdapter(Context mContext, List<SearchInfo> mList) {
        super(mContext, mList);
        picasso = Picasso.with(mContext);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            // Passing parent with attachToRoot false lets the row's layout params apply while the
            // list itself adds the view.
            convertView = mInflater.inflate(R.layout.layout_house_search_list_item, parent, false);
        }

        TextView title = getViewById(convertView, R.id.title);
        TextView city = getViewById(convertView, R.id.city);
        TextView address = getViewById(convertView, R.id.address);
        TextView jiage = getViewById(convertView, R.id.jiage);

        ImageView iv_thumb = getViewById(convertView, R.id.iv_thumb);

        SearchInfo info = mList.get(position);

        title.setText(info.title);
        city.setText(info.city);
        address.setText(info.dizhi);
        // The price gets a yuan sign in front, so a jiage of 288 shows as "￥288".
        jiage.setText("￥" + info.jiage);
        // The placeholder drawable fills the image view until the thumbnail has loaded.
        picasso.load(info.l_img_thumb).placeholder(R.drawable.picasso_place_bg).into(iv_thumb);

        return convertView;
    }
}
