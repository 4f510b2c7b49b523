/*
 * Fills each house comment row with the writer's face, nickname, words and time, loading the face
 * through Picasso with a placeholder image. A second block for a reply, with its own face, content
 * and time, appears only when the comment has both reply content and a reply time. Otherwise that
 * block is hidden, so a recycled row never shows an earlier comment's reply.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Comment;
import com.github.support.adapter.DataAdapter;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class HouseCommentAdapter extends DataAdapter<Comment> {
    public HouseCommentAdapter(Context mContext, List<Comment> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_house_detail_comment_item, parent, false);
        }
        Comment comment = mList.get(position);
        RoundedImageView l_face = getViewById(convertView, R.id.l_face);
        TextView l_nickname = getViewById(convertView, R.id.l_nickname);
        TextView l_words = getViewById(convertView, R.id.l_words);
        TextView l_time = getViewById(convertView, R.id.l_time);

        // The placeholder shows while the image loads, and it stays in place if the load does not
        // succeed.
        Picasso.with(mContext).load(comment.l_face).placeholder(R.drawable.image_not_exist).into(l_face);
        l_nickname.setText(comment.l_nickname);
        l_words.setText(comment.l_words);
        l_time.setText(comment.l_time);

        String r_contentStr = comment.r_content;
        String r_timeStr = comment.r_time;

        LinearLayout ll_r = getViewById(convertView, R.id.ll_r);
        // Both reply text and reply time must be non-empty; a reply missing either one is treated
        // as no reply at all.
        if (TextUtils.isEmpty(r_contentStr) || TextUtils.isEmpty(r_timeStr)) {
            ll_r.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches because a recycled row may have been hidden for a
            // previous comment.
            ll_r.setVisibility(View.VISIBLE);
            TextView r_content = getViewById(convertView, R.id.r_content);
            RoundedImageView r_face = getViewById(convertView, R.id.r_face);
            TextView r_time = getViewById(convertView, R.id.r_time);

            Picasso.with(mContext).load(comment.r_face).placeholder(R.drawable.image_not_exist).into(r_face);
            r_content.setText(r_contentStr);
            r_time.setText(r_timeStr);
        }
        return convertView;
    }
}
