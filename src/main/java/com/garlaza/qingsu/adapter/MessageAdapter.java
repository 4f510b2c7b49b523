/*
 * Shows each message's type, content and time in a row that can be swiped open to reveal a delete
 * button. A tap on delete first closes the swipe menu and then reports the row position to an
 * optional listener, which is left to remove the message.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Message;
import com.github.support.adapter.DataAdapter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class MessageAdapter extends DataAdapter<Message> {

    private OnMessageListener listener = null;
    public MessageAdapter(Context mContext, List<Message> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_message_list_item, parent, false);
        }
        // Declared final so the delete click handler can close this row's own swipe menu.
        final SwipeMenuLayout sml = getViewById(convertView, R.id.sml);
        TextView type = getViewById(convertView, R.id.type);
        TextView content = getViewById(convertView, R.id.content);
        TextView m_time = getViewById(convertView, R.id.m_time);
        Message message = mList.get(position);
        type.setText(message.type);
        content.setText(message.content);
        m_time.setText(message.m_time);

        getViewById(convertView, R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the menu first keeps this row view from being reused while it is still
                // swiped open.
                sml.quickClose();
                if (listener != null) {
                    // The position captured when the row was bound is passed on, so the listener
                    // should refresh the list after removing an item.
                    listener.onDelete(position);
                }
            }
        });

        return convertView;
    }

    public void setListener(OnMessageListener listener) {
        this.listener = listener;
    }

    public interface OnMessageListener {
        void onDelete(int position);
    }
}
