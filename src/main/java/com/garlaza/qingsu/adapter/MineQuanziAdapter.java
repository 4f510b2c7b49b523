/*
 * Drives a RecyclerView of the user's own circle posts, with a header row at position 0 above one
 * row per post. The header shows the logged-in user's avatar, cover banner and nickname, and
 * reports cover taps. Each post row shows the poster's face, nickname, time and text, plus a grid
 * of photos backed by a fresh PhotoAdapter. Photo cell size comes from the screen width at
 * construction. Post rows map adapter positions to list indices by subtracting one, and their
 * delete and photo taps go to an optional listener with that index.
 */
package com.garlaza.qingsu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.QuanziBean;
import com.garlaza.qingsu.bean.User;
import com.github.support.util.Util;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MineQuanziAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int ITEM_TYPE_HEADER = 0;
    public static final int ITEM_TYPE_CONTENT = 1;
    private Context mContext;
    private List<QuanziBean> quanziBeens;
    /**
     * Side length in pixels of each square photo cell, computed once from the screen width in the
     * constructor.
     */
    private int imgHeight = 0;
    private OnHeaderClickListener headerClickListener = null;
    private OnItemClickListener listener = null;
    private App app;
    /**
     * Avatar size in pixels for 65 dp, used to resize post faces before they are shown.
     */
    private int headDp65;

    private LayoutInflater layoutInflater;

    @Override
    public int getItemCount() {
        // One extra item for the header, so an empty post list still shows the header.
        return quanziBeens.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a post.
        return position == 0 ? ITEM_TYPE_HEADER : ITEM_TYPE_CONTENT;
    }

    public MineQuanziAdapter(List<QuanziBean> quanziBeens, Activity context) {
        mContext = context;
        this.quanziBeens = quanziBeens;
        app = (App) context.getApplication();
        layoutInflater = LayoutInflater.from(context);

        // 计算图片高度
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Reserves 125 dp of horizontal space and splits the rest into three columns; for a 1080
        // px wide screen where 125 dp comes to 375 px, each cell is (1080 - 375) / 3 = 235 px.
        int margin = Util.dip2px(context, 125);
        imgHeight = (size.x - margin) / 3;
        headDp65 = Util.dip2px(context, 65);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two that getItemViewType returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeaderHolder(layoutInflater.inflate(R.layout.layout_quanzi_header, parent, false));
                break;

            case ITEM_TYPE_CONTENT:
                holder = new Holder(layoutInflater.inflate(R.layout.layout_quanzi_mine_list_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        int type = getItemViewType(pos);
        switch (type) {
            case ITEM_TYPE_HEADER:
                onBindHeaderHolder((HeaderHolder) viewHolder);
                break;

            case ITEM_TYPE_CONTENT:
                // Subtracts one because the header takes adapter position 0, so adapter position 1
                // is post index 0.
                onBindContentHolder((Holder) viewHolder, pos - 1);
                break;
        }
    }

    private void onBindHeaderHolder(HeaderHolder holder) {
        // When nobody is logged in nothing is bound, so the header keeps the images and text it
        // already had.
        if (app.isLogin()) {
            User userInfo = app.getLoginUser();
            String userface = userInfo.userface;

            // 头像
            if (!TextUtils.isEmpty(userface)) {
                Picasso.with(mContext).load(userInfo.userface).placeholder(R.drawable.ic_me_head).into(holder.iv_face);
            } else {
                holder.iv_face.setImageResource(R.drawable.ic_me_head);
            }

            // 封面
            String f_banner = userInfo.f_banner;
            if (!TextUtils.isEmpty(f_banner)) {
                Picasso.with(mContext).load(userInfo.f_banner).placeholder(R.drawable.quanzi_demo_cover).into(holder.iv_cover);
            } else {
                holder.iv_cover.setImageResource(R.drawable.quanzi_demo_cover);
            }

            // 昵称
            String nickName = userInfo.nickname;
            if (TextUtils.isEmpty(nickName)) {
                // Falls back to the phone number when the nickname is empty.
                nickName = userInfo.phone;
            }
            holder.tv_nickname.setText(nickName);

            // 更改封面事件
            holder.iv_cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headerClickListener != null) {
                        headerClickListener.onCover();
                    }
                }
            });
        }
    }

    private void onBindContentHolder(Holder holder, final int position) {
        QuanziBean bean = quanziBeens.get(position);
        // An empty face URL is passed as null so Picasso shows the placeholder; the context tag
        // lets image requests be paused or cancelled together for this screen.
        Picasso.with(mContext).load(TextUtils.isEmpty(bean.userface) ? null : bean.userface).placeholder(R.mipmap.ic_launcher).resize(headDp65, headDp65).centerCrop().tag(mContext).into(holder.userface);
        holder.nickname.setText(bean.nickname);
        holder.addtime.setText(bean.addtime);
        holder.msg.setText(bean.msg);

        List<QuanziBean.Photo> photos = bean.photos;
        // A new photo adapter is made on every bind, sized with the shared cell height.
        PhotoAdapter adapter = new PhotoAdapter(mContext, bean.photos, imgHeight);
        adapter.setListener(new PhotoAdapter.OnPhotoItemClickListener() {
            @Override
            public void onPhotoClick(int pos) {
                if (listener != null) {
                    // Reports the post index first and the photo index second.
                    listener.onItemPhotoClick(position, pos);
                }
            }
        });
        // Keeps the nested grid from taking focus.
        holder.gv_photos.setFocusable(false);
        holder.gv_photos.setAdapter(adapter);


        // The grid is hidden when the post has no photos, and visibility is set on both paths for
        // recycled rows.
        if (photos.size() > 0) {
            holder.gv_photos.setVisibility(View.VISIBLE);
        } else {
            holder.gv_photos.setVisibility(View.GONE);
        }

        holder.rl_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDeleteClick(position);
                }
            }
        });
    }

    static class HeaderHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_face;
        ImageView iv_cover;
        TextView tv_nickname;
        public HeaderHolder(View view) {
            super(view);
            iv_face = findView(view, R.id.iv_face);
            iv_cover = findView(view, R.id.iv_cover);
            tv_nickname = findView(view, R.id.tv_nickname);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView userface;
        TextView nickname;
        TextView msg;
        TextView addtime;
        RelativeLayout rl_delete;
        GridView gv_photos;

        public Holder(View view) {
            super(view);
            userface = findView(view, R.id.userface);
            nickname = findView(view, R.id.nickname);
            msg = findView(view, R.id.msg);
            addtime = findView(view, R.id.addtime);
            rl_delete = findView(view, R.id.rl_delete);
            gv_photos = findView(view, R.id.gv_photos);
        }
    }

    /**
     * Unchecked cast to whatever view type the caller assigns to, so a wrong field type fails only
     * at run time.
     */
    private static <T extends View> T findView(View v, int id) {
        return (T)v.findViewById(id);
    }


    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnHeaderClickListener {
        void onCover();
    }

    public interface OnItemClickListener {
        void onItemDeleteClick(int pos);

        /**
         * The first argument is the post index and the second is the photo index within that post.
         */
        void onItemPhotoClick(int pos, int position);
    }
}
