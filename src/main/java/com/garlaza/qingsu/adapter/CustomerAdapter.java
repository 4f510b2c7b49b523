/*
 * Binds each customer to a list row that shows name, sex, phone, card type and card number, and
 * lets the user tick at most one customer with a checkbox. The selection is held as the customer
 * id plus the row position at the time of ticking. Ticking a box replaces the selection. Unticking
 * clears it only for the selected customer. Each change redraws the list, so every other row's box
 * falls back to unticked. An optional listener hears each tick change and each tap on a row's edit
 * area, with the row position.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Customer;
import com.github.support.adapter.DataAdapter;

import java.util.List;

public class CustomerAdapter extends DataAdapter<Customer> {

    /**
     * Id of the ticked customer; rows compare it with their own id to decide their checkbox state,
     * and it returns to its initial value when the selection is cleared.
     */
    private String selectId = "";
    /**
     * Row position of the ticked customer, or -1 when none is ticked; it is the position at tick
     * time and is not updated if the list later changes.
     */
    private int selectIndex = -1;
    private OnItemListener listener;
    public CustomerAdapter(Context mContext, List<Customer> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_add_contact_list_item, null);
        }
        TextView cardnum = getViewById(convertView, R.id.cardnum);
        TextView cardtype = getViewById(convertView, R.id.cardtype);
        TextView phone = getViewById(convertView, R.id.phone);
        TextView sex_cn = getViewById(convertView, R.id.sex_cn);
        TextView realname = getViewById(convertView, R.id.realname);
        final Customer customer = mList.get(position);

        realname.setText(customer.realname);
        sex_cn.setText(customer.sex_cn);
        phone.setText(customer.phone);
        cardtype.setText(customer.cardtype);
        cardnum.setText(customer.cardnum);

        CheckBox cb = getViewById(convertView, R.id.cb_check);
        // a recycled view still carries the listener of its previous customer
        cb.setOnCheckedChangeListener(null);
        // A row is checked only when its id equals selectId, so after a redraw at most the one
        // selected row shows ticked.
        cb.setChecked(selectId.equals(customer.id));
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectId = customer.id;
                    selectIndex = position;
                } else {
                    // Unticking another row must not wipe a selection that belongs to a different
                    // customer.
                    if (TextUtils.equals(selectId, customer.id)) {
                        selectIndex = -1;
                        selectId = "";
                    }
                }

                // Redraws all rows so the box of the previously selected customer is unticked.
                notifyDataSetChanged();
                if (listener != null) {
                    // Called on both tick and untick, so the receiver should read getSelectIndex
                    // to learn the current state.
                    listener.onItemDeleite();
                }
            }
        });

        getViewById(convertView, R.id.rl_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemEdit(position);
                }
            }
        });
        return convertView;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    /**
     * Resets the selection without redrawing; call notifyDataSetChanged afterwards or visible
     * boxes stay ticked until their rows are rebound.
     */
    public void clearIndex() {
        selectId = "";
        selectIndex = -1;
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }

    public interface OnItemListener {
        void onItemDeleite();

        void onItemEdit(int position);
    }
}
