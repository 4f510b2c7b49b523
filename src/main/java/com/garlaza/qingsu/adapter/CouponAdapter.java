/*
 * Binds each Coupon to a list row showing its amount, fulfilled_cn as the title, its get and
 * expiry times and a status label whose selected state follows is_enable.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Coupon;
import com.github.support.adapter.DataAdapter;

import java.util.List;

public class CouponAdapter extends DataAdapter<Coupon> {

    public CouponAdapter(Context mContext, List<Coupon> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the list parent without attaching; recycled views skip this and are
            // only rebound.
            convertView = mInflater.inflate(R.layout.layout_coupon_list_item,parent,false);
        }

        TextView derate = getViewById(convertView,R.id.derate);
        TextView lose_time = getViewById(convertView,R.id.lose_time);
        TextView title = getViewById(convertView,R.id.title);
        TextView get_time = getViewById(convertView,R.id.get_time);

        TextView tv_status =  getViewById(convertView,R.id.tv_status);

        Coupon coupon = mList.get(position);
        // Selected only when is_enable equals 1; any other value clears the selected state a
        // recycled row may still carry.
        tv_status.setSelected(coupon.is_enable==1?true:false);
        tv_status.setText(coupon.status_cn);

        derate.setText(coupon.derate);
        lose_time.setText(coupon.lose_time);
        title.setText(coupon.fulfilled_cn);
        get_time.setText(coupon.get_time);

        return convertView;
    }
}
