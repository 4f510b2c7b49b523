/*
 * Renders each Story as a row with title, abstract and image, and passes taps on the row's ll_bg
 * container to an optional OnStoryListener along with the row position. The listener can be set or
 * replaced at any time, because the click handler reads the field only when a tap happens.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Story;
import com.github.support.adapter.DataAdapter;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StoryListAdapter extends DataAdapter<Story> {

    public StoryListAdapter(Context mContext, List<Story> mList) {
        super(mContext, mList);
    }

    @Override
    protected View makeView(final int position, View convertView, ViewGroup parent) {

        if (null == convertView) {
            convertView = mInflater.inflate(R.layout.layout_story_item, parent, false);
        }

        TextView title = getViewById(convertView, R.id.title);
        TextView abstract_str = getViewById(convertView, R.id.abstract_str);

        ImageView image_s = getViewById(convertView, R.id.image_s);

        Story story = mList.get(position);

        title.setText(story.title);
        abstract_str.setText(story.abstract_str);

        // The image is requested again on every bind, because a recycled row may still show
        // another story's image.
        Picasso.with(mContext).load(story.image_s).into(image_s);


        // A new click listener is attached on every bind and replaces the one left from the view's
        // earlier position, so the captured final position always matches the row now shown.
        getViewById(convertView,R.id.ll_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before setListener is called, or after it is passed null, do nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
        return convertView;
    }


    private OnStoryListener listener;

    public void setListener(OnStoryListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the adapter position, which the caller can use to look up the Story in its own
     * list.
     */
    public interface OnStoryListener {
        void onItemClick(int position);
    }
}
