/*
 * Fills each house facility cell with its title and an icon loaded through Picasso, using a
 * placeholder background until the icon arrives. Rows are recycled and only a new view is
 * inflated.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Peitao;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PeitaoAdapter extends DataAdapter<Peitao> {

    public PeitaoAdapter(Context aContext, List<Peitao> mList) {
        super(aContext, mList);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_house_detail_peitao_item, parent, false);
        }
        TextView title = getViewById(convertView, R.id.title);
        ImageView icon = getViewById(convertView, R.id.icon);
        Peitao peitao = mList.get(position);
        title.setText(peitao.title);
        // The placeholder also stays if the icon URL fails to load, and replacing the request on a
        // recycled cell drops the earlier one for that ImageView.
        Picasso.with(mContext).load(peitao.icon).placeholder(R.drawable.picasso_place_bg).into(icon);
        return convertView;
    }
}
