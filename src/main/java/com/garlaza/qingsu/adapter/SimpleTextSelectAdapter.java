/*
 * Shows a list of strings as single-text rows and marks at most one of them as selected.
 * selectIndex holds the selected position; setSelectIndex stores it and refreshes the list, so
 * makeView sets the selected state again on every visible row.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.github.support.adapter.DataAdapter;

import java.util.List;

public class SimpleTextSelectAdapter extends DataAdapter<String> {

    /**
     * -1 means nothing is selected, since no list position equals it.
     */
    private int selectIndex = -1;

    public SimpleTextSelectAdapter(Context mContext, List<String> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.layout_simple_text_item, parent, false);
        }
        final TextView tv_text = getViewById(convertView, R.id.tv_text);
        // Set on every bind, not only when true, so a recycled row that was selected is cleared
        // again.
        tv_text.setSelected(selectIndex == position);
        tv_text.setText(mList.get(position));

        return convertView;
    }


    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }
}
