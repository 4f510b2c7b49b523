/*
 * Binds each order row with its status text, house title, total price, thumbnail, address and stay
 * dates. The row then switches between an unpaid layout and a paid layout. An order with status 0
 * shows the unpaid actions, and when its valid flag is also 0 the status text is replaced by
 * valid_cn and the valid section is hidden. Any other status shows the paid layout. The pay,
 * refund, cancel and detail buttons each report the row position to an optional listener.
 * Visibility is set on every path so recycled rows never keep another order's layout.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Order;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderAdapter extends DataAdapter<Order> {

    private OnOrderClickListener listener;
    public OrderAdapter(Context mContext, List<Order> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_mine_order_list_item, parent, false);
        }
        Order order = mList.get(position);
        TextView status_cn = getViewById(convertView, R.id.status_cn);
        // Set on every bind, before the unpaid check, so a recycled row that showed valid_cn gets
        // its normal status text back.
        status_cn.setText(order.status_cn);

        TextView fang_title = getViewById(convertView, R.id.fang_title);
        fang_title.setText(order.fang_title);

        TextView fang_jiage = getViewById(convertView, R.id.fang_jiage);
        // Total is shown after a yuan sign, as it comes from the order with no formatting.
        fang_jiage.setText("￥" + order.total);

        ImageView fang_img_thumb = getViewById(convertView, R.id.fang_img_thumb);
        Picasso.with(mContext).load(order.fang_img_thumb).placeholder(R.drawable.image_not_exist).into(fang_img_thumb);

        TextView fang_address = getViewById(convertView, R.id.fang_address);
        fang_address.setText(order.fang_address);

        LinearLayout ll_unpay = getViewById(convertView, R.id.ll_unpay);
        LinearLayout ll_valid = getViewById(convertView, R.id.ll_valid);
        TextView tv_startdate = getViewById(convertView, R.id.tv_startdate);
        TextView tv_enddate = getViewById(convertView, R.id.tv_enddate);
        tv_startdate.setText(order.startdate);
        tv_enddate.setText(order.enddate);

        LinearLayout ll_payed = getViewById(convertView, R.id.ll_payed);
        // Status 0 is treated as unpaid; every other status value gets the paid layout.
        if (order.status == 0) {
            ll_payed.setVisibility(View.GONE);
            ll_unpay.setVisibility(View.VISIBLE);
            // Only unpaid orders consult valid; with valid 0, valid_cn overrides the status text
            // set above.
            if (order.valid == 0) {
                status_cn.setText(order.valid_cn);
                ll_valid.setVisibility(View.GONE);
            } else {
                ll_valid.setVisibility(View.VISIBLE);
            }
        } else {
            // Both unpaid sub-sections are hidden together here, because ll_valid's state only
            // matters inside ll_unpay.
            ll_unpay.setVisibility(View.GONE);
            ll_payed.setVisibility(View.VISIBLE);
        }

        // Listeners are attached on every bind, replacing those of any order the recycled view
        // showed before.
        getViewById(convertView, R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPay(position);
                }
            }
        });

        // Despite its view id, this button reports a refund request.
        getViewById(convertView, R.id.tv_unfund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefund(position);
                }
            }
        });
        getViewById(convertView, R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel(position);
                }
            }
        });
        getViewById(convertView, R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDetail(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    public interface OnOrderClickListener{
        void onCancel(int position);
        void onRefund(int position);
        void onPay(int position);
        void onDetail(int position);
    }
}
