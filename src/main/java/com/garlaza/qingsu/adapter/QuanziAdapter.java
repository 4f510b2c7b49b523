/*
 * Fills a RecyclerView with one header row followed by one row per post in the given list. The
 * header shows the logged-in user's avatar, cover and name, taken from App. Each content row shows
 * the author, the text, the like state, a comma-joined list of likers, one line per reply and a
 * photo grid backed by its own PhotoAdapter. Clicks go to two optional listeners that can be set
 * at any time after construction. Positions passed to the item listener are list indices, which
 * are the adapter position minus one.
 */
package com.garlaza.qingsu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class QuanziAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private App app;

    private Context mContext;
    private List<QuanziBean> quanziBeens;

    /**
     * Pixel size handed to every PhotoAdapter; it is computed once in the constructor and does not
     * change if the screen size changes later.
     */
    private int imgHeight = 0;

    private LayoutInflater layoutInflater;
    /**
     * 65dp converted to pixels; used as the square resize target for post avatars.
     */
    private int headDp65;

    public static final int ITEM_TYPE_CONTENT = 1;
    public static final int ITEM_TYPE_HEADER = 0;

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. Every later position maps to quanziBeens index position -
        // 1.
        if (position == 0) return ITEM_TYPE_HEADER;
        return ITEM_TYPE_CONTENT;
    }

    public QuanziAdapter(List<QuanziBean> quanziBeens, Activity context) {
        this.mContext = context;
        this.quanziBeens = quanziBeens;
        app = (App) context.getApplication();

        layoutInflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        final int margin = Util.dip2px(context, 125);
        // The display width minus the margin, divided across three columns with integer division.
        // For example, a 1080px display with a 375px margin gives (1080 - 375) / 3 = 235px.
        imgHeight = (size.x - margin) / 3;

        headDp65 = Util.dip2px(context, 65);

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, which getItemViewType
        // never returns.
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case ITEM_TYPE_HEADER:
                holder = new HeaderHolder(layoutInflater.inflate(R.layout.layout_quanzi_header, parent, false));
                break;
            case ITEM_TYPE_CONTENT:
                holder = new Holder(layoutInflater.inflate(R.layout.layout_quanzi_list_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        // The type is recomputed from the position with the same rule used at creation, so the
        // casts below match the holder's class.
        final int type = getItemViewType(pos);
        switch (type) {
            case ITEM_TYPE_HEADER:
                onBindHeaderHolder((HeaderHolder) viewHolder);
                break;
            case ITEM_TYPE_CONTENT:
                // the header takes adapter position 0
                onBindContentHolder((Holder) viewHolder, pos-1);
                break;
        }

    }

    private void onBindHeaderHolder(HeaderHolder holder) {
        // The logged-out branch resets all three views, so a reused header does not keep the
        // previous user's picture or name.
        if (app.isLogin()) {
            final User userInfo = app.getLoginUser();

            String userface = userInfo.userface;
            if (!TextUtils.isEmpty(userface)) {
                Picasso.with(mContext).load(userInfo.userface).placeholder(R.drawable.icon_default_head).into(holder.iv_face);
            } else {
                holder.iv_face.setImageResource(R.drawable.icon_default_head);
            }


            String f_banner = userInfo.f_banner;
            if (!TextUtils.isEmpty(f_banner)) {
                Picasso.with(mContext).load(userInfo.f_banner).into(holder.iv_cover);

            } else {
                holder.iv_cover.setImageResource(R.drawable.quanzi_demo_cover);

            }

            String nickName = userInfo.nickname;
            // Falls back to the phone number when the nickname is empty.
            if (TextUtils.isEmpty(nickName)) {
                nickName = userInfo.phone;
            }
            holder.tv_nickname.setText(nickName);


        } else {
            holder.iv_face.setImageResource(R.drawable.icon_default_head);
            holder.iv_cover.setImageResource(R.drawable.quanzi_demo_cover);
            holder.tv_nickname.setText("");
        }

        // Listeners are checked for null at click time, so a listener set after binding still
        // receives clicks.
        holder.iv_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onCover();
                }
            }
        });

        holder.iv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickListener != null) {
                    headerClickListener.onHead();
                }
            }
        });
    }

    private void onBindContentHolder(Holder holder, final int position) {
        // position is already a list index here, and get throws if it is out of range.
        final QuanziBean bean = quanziBeens.get(position);


        // An empty URL is turned into null so Picasso shows the placeholder instead of trying to
        // load "". Requests are tagged with mContext so they can be paused or cancelled per
        // context.
        Picasso.with(mContext).load(TextUtils.isEmpty(bean.userface) ? null : bean.userface).placeholder(R.mipmap.ic_launcher).resize(headDp65,headDp65).centerCrop().tag(mContext).into(holder.userface);

        holder.nickname.setText(bean.nickname);
        holder.addtime.setText(bean.addtime);
        holder.msg.setText(bean.msg);

        // islike must not be null. Any value other than "1" counts as not liked.
        final boolean isLike = bean.islike.equals("1");
        holder.iv_like.setImageResource(isLike ? R.drawable.icon_like_on : R.drawable.icon_like_off);


        final List<QuanziBean.Like> likes = bean.likes;
        final List<QuanziBean.Reword> rewords = bean.reword;
        // likes and reword must be non-null lists. The comment block is hidden only when both are
        // empty.
        final int likeLen = likes.size();
        final int rewordLen = rewords.size();
        if (likeLen == 0 && rewordLen == 0) {
            holder.ll_comment.setVisibility(View.GONE);
        } else {
            holder.ll_comment.setVisibility(View.VISIBLE);
        }

        if (likeLen > 0) {
            holder.tv_likes.setVisibility(View.VISIBLE);
            StringBuffer sb = new StringBuffer();
            // Joins every name except the last with ", " and then appends the last name without a
            // separator. For names A, B, C this gives "A, B, C". likeLen > 0 guarantees that index
            // likeLen - 1 exists.
            for (int i = 0; i < likeLen - 1; i++) {
                QuanziBean.Like like = likes.get(i);
                sb.append(like.l_name + ", ");
            }
            final QuanziBean.Like like = likes.get(likeLen - 1);
            sb.append(like.l_name);
            holder.tv_likes.setText(sb.toString());
        } else {
            holder.tv_likes.setText("");
            holder.tv_likes.setVisibility(View.GONE);
        }

        // The holder is recycled, so old reply lines are removed first; without this they would
        // pile up on each bind.
        holder.ll_reword.removeAllViews();
        if (rewordLen > 0) {
            addRewords(rewords, holder.ll_reword, position);
            holder.ll_reword.setVisibility(View.VISIBLE);
        } else {
            holder.ll_reword.setVisibility(View.GONE);
        }


        final List<QuanziBean.Photo> photos = bean.photos;
        // A fresh PhotoAdapter is created on every bind. Its photo clicks are reported as (post
        // index, photo position).
        final PhotoAdapter adapter = new PhotoAdapter(mContext, bean.photos, imgHeight);
        adapter.setListener(new PhotoAdapter.OnPhotoItemClickListener() {
            @Override
            public void onPhotoClick(int pos) {
                if (listener != null) {
                    listener.onItemPhotoClick(position, pos);
                }
            }
        });
        holder.gv_photos.setFocusable(false);
        holder.gv_photos.setAdapter(adapter);
        if (photos.size() > 0) {
            holder.gv_photos.setVisibility(View.VISIBLE);
        } else {
            holder.gv_photos.setVisibility(View.GONE);
        }

        holder.rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemLikeClick(position);
                }
            }
        });
        holder.rl_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemCommentClick(position);
                }
            }
        });

        holder.userface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemHead(position);
                }
            }
        });
    }


    /**
     * Inflates one row per reply in list order and appends it to ll_reword. The text is HTML: the
     * colored username, then either "回复" and the colored rname followed by ":", or just ":", then
     * the content. For username A, rname B and content hi this gives "A回复B:hi", and without rname
     * it gives "A:hi".
     */
    private void addRewords(List<QuanziBean.Reword> rewords, LinearLayout ll_reword, final int postion) {
        for (final QuanziBean.Reword reword : rewords) {
            // Inflated without a parent, so ll_reword gives the row default layout params when it
            // is added.
            View view = layoutInflater.inflate(R.layout.layout_quanzi_reword_item, null);
            TextView tv = findView(view, R.id.tv);

            StringBuffer sb = new StringBuffer();
            sb.append("<font color='#43babc'>");
            sb.append(reword.username);
            sb.append("</font>");

            String rName = reword.rname;
            if (!TextUtils.isEmpty(rName)) {
                sb.append("回复");
                sb.append("<font color='#43babc'>");
                sb.append(rName);
                sb.append("</font>:");
            } else {
                sb.append(":");
            }
            sb.append(reword.content);

            Spanned result;
            // The single-argument fromHtml is deprecated from API 24. On newer versions, the
            // legacy mode keeps the same parsing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(sb.toString());
            }
            tv.setText(result);

            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the post's list index together with the clicked reply object.
                        listener.onItemRewordClick(postion, reword);
                    }
                }
            });
            ll_reword.addView(view);
        }

    }


    @Override
    public int getItemCount() {
        // Adds one for the header, so an empty list still shows the header row.
        return quanziBeens.size() + 1;
    }

    /**
     * Caches the views of a content row so each bind avoids repeated lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView userface;
        TextView nickname;
        TextView msg;
        TextView addtime;

        RelativeLayout rl_like;
        ImageView iv_like;

        RelativeLayout rl_comment;
        TextView tv_likes;
        LinearLayout ll_reword;

        LinearLayout ll_comment;

        GridView gv_photos;

        public Holder(View view) {
            super(view);

            userface = findView(view, R.id.userface);
            nickname = findView(view, R.id.nickname);
            msg = findView(view, R.id.msg);
            addtime = findView(view, R.id.addtime);

            rl_like = findView(view, R.id.rl_like);
            iv_like = findView(view, R.id.iv_like);

            rl_comment = findView(view, R.id.rl_comment);
            tv_likes = findView(view, R.id.tv_likes);
            ll_reword = findView(view, R.id.ll_reword);
            ll_comment = findView(view, R.id.ll_comment);

            gv_photos = findView(view, R.id.gv_photos);
        }

    }


    /**
     * Caches the three header views filled by onBindHeaderHolder.
     */
    static class HeaderHolder extends RecyclerView.ViewHolder {
        RoundedImageView iv_face;
        ImageView iv_cover;
        TextView tv_nickname;

        public HeaderHolder(View view) {
            super(view);

            iv_face = QuanziAdapter.findView(view, R.id.iv_face);
            iv_cover = QuanziAdapter.findView(view, R.id.iv_cover);
            tv_nickname = QuanziAdapter.findView(view, R.id.tv_nickname);
        }
    }


    /**
     * Unchecked cast whose type comes from the assignment target. A view of the wrong class throws
     * ClassCastException at the assignment, and a missing id yields null.
     */
    private static <T extends View> T findView(View v, int id) {
        return (T) v.findViewById(id);
    }


    /**
     * Both listeners start as null, and clicks are ignored until they are set.
     */
    private OnHeaderClickListener headerClickListener = null;
    private OnItemClickListener listener = null;

    public void setHeaderClickListener(OnHeaderClickListener headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnHeaderClickListener {
        public void onCover();

        public void onHead();
    }


    public interface OnItemClickListener {
        /**
         * position is the post's list index, and photoPosition is the value PhotoAdapter reports
         * for the tapped photo.
         */
        public void onItemPhotoClick(int position, int photoPosition);

        public void onItemLikeClick(int position);

        public void onItemCommentClick(int position);

        public void onItemHead(int position);

        /**
         * word is the same Reword object that produced the tapped line.
         */
        public void onItemRewordClick(int position, QuanziBean.Reword word);
    }

}
