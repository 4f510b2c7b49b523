/*
 * Binds each RewordInfo to a row showing the house title, price, address and star rating, plus a
 * review button. The button is enabled only while is_reword is 0 and opens CommentActivity with
 * the whole item under "info". Tapping the row instead opens HouseDetailActivity with the house id
 * inside a Bundle stored under "bundle".
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.RewordInfo;
import com.garlaza.qingsu.ui.home.HouseDetailActivity;
import com.garlaza.qingsu.ui.mine.CommentActivity;
import com.github.support.adapter.DataAdapter;

import java.util.List;

public class CommentListAdapter extends DataAdapter<RewordInfo> {

    public CommentListAdapter(Context mContext, List<RewordInfo> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the list parent without attaching, so the row's XML layout
            // attributes apply.
            convertView = mInflater.inflate(R.layout.layout_mine_comment_list_item,parent,false);
        }

        final RewordInfo rewordInfo = mList.get(position);

        Button btn_reword = getViewById(convertView, R.id.btn_reword);
        btn_reword.setText(rewordInfo.is_reword_cn);

        TextView fang_title = getViewById(convertView, R.id.fang_title);
        fang_title.setText(rewordInfo.fang_title);

        TextView fang_jiage = getViewById(convertView,R.id.fang_jiage);
        // Price is shown with a yuan sign in front, e.g. 288 becomes ￥288.
        fang_jiage.setText("￥"+rewordInfo.fang_jiage);

        TextView fang_address = getViewById(convertView,R.id.fang_address);
        fang_address.setText(rewordInfo.fang_address);

        // is_reword 0 means not yet reviewed, giving an enabled button labelled 点评; any other
        // value disables it and shows 已点评, replacing the is_reword_cn text set above.
        btn_reword.setEnabled(rewordInfo.is_reword==0?true:false);
        btn_reword.setText(rewordInfo.is_reword==0?"点评":"已点评");
        RatingBar rb_star = getViewById(convertView,R.id.rb_star);
        rb_star.setRating(rewordInfo.starsValue);
        btn_reword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommentActivity.class);
                // The whole RewordInfo travels as an extra, so the review screen gets every field
                // of the row.
                intent.putExtra("info",rewordInfo);
                mContext.startActivity(intent);
            }
        });

        getViewById(convertView,R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The id sits in a nested Bundle, so the detail screen must read the "bundle"
                // extra and then its "id" key.
                bundle.putString("id",rewordInfo.fang_id);

                Intent intent = new Intent(mContext, HouseDetailActivity.class);
                intent.putExtra("bundle",bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }
}
