/*
 * Binds each Fangyuan to a collected-house row showing its thumbnail, title, address and favourite
 * time. Taps on the whole row and on its cancel control are passed to an OnItemClickListener as
 * the row index; without a listener they do nothing.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Fangyuan;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CollectListAdapter extends DataAdapter<Fangyuan> {

    /**
     * Both callbacks get the adapter position of the tapped row, so the caller looks the item up
     * in its own list.
     */
    public interface OnItemClickListener {
        void onCancelCollect(int index);
        void onItemClick(int index);
    }

    private OnItemClickListener listener;

    public CollectListAdapter(Context aContext, List<Fangyuan> mList) {
        super(aContext, mList);
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the root's layout attributes from the XML are not
            // applied against the list.
            convertView = mInflater.inflate(R.layout.layout_mine_collect_list_item, null);
        }
        ImageView fang_img_thumb = getViewById(convertView, R.id.fang_img_thumb);
        TextView fang_title = getViewById(convertView, R.id.fang_title);
        TextView fang_address = getViewById(convertView, R.id.fang_address);

        Fangyuan fangyuan = mList.get(position);
        fang_address.setText(fangyuan.fang_address);
        fang_title.setText(fangyuan.fang_title);
        // Picasso shows picasso_place_bg until the thumbnail has loaded.
        Picasso.with(mContext).load(fangyuan.fang_img_thumb).placeholder(R.drawable.picasso_place_bg).into(fang_img_thumb);

        // Listeners are replaced on every bind so a recycled view reports the position it now
        // shows, not the one it was created for.
        getViewById(convertView,R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onCancelCollect(position);
            }
        });
        getViewById(convertView,R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null)
                    listener.onItemClick(position);
            }
        });

        TextView fang_time = getViewById(convertView,R.id.fang_time);
        fang_time.setText(fangyuan.fav_time);

        return convertView;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
