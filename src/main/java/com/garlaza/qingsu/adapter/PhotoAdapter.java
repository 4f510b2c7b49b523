/*
 * Feeds the photo grid inside a circle post, showing each photo as a square cell whose side is
 * given by the creator. Each image is resized and center-cropped to that square, and the cell
 * container's height is set to match, so every row in the grid has the same height. A tap on a
 * cell reports its photo index to an optional listener.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.QuanziBean;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PhotoAdapter extends DataAdapter<QuanziBean.Photo> {
    private OnPhotoItemClickListener listener;
    /**
     * Side of each square cell in pixels; MineQuanziAdapter passes a third of the screen width
     * left after its margins.
     */
    private int imgHeight = 0;
    public PhotoAdapter(Context mContext, List<QuanziBean.Photo> mList, int imgHeight) {
        super(mContext, mList);
        this.imgHeight = imgHeight;
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_quanzi_item_list_photo_item, null);
        }
        ImageView iv = getViewById(convertView, R.id.iv);
        QuanziBean.Photo photo = mList.get(position);
        LinearLayout ll_bg = getViewById(convertView, R.id.ll_bg);
        // Resizing to the cell size before display crops each photo to a square; the context tag
        // groups these requests with the post faces for pausing or cancelling.
        Picasso.with(mContext).load(photo.img).resize(imgHeight, imgHeight).centerCrop().tag(mContext).into(iv);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ll_bg.getLayoutParams();
        // The container height is forced to the cell side so short or unloaded images do not
        // shrink the row.
        params.height = imgHeight;
        ll_bg.setLayoutParams(params);
        ll_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports the index within this post's photos; MineQuanziAdapter adds the post
                    // index before passing it on.
                    listener.onPhotoClick(position);
                }
            }
        });
        return convertView;
    }

    public void setListener(OnPhotoItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnPhotoItemClickListener{
        void onPhotoClick(int position);
    }
}
