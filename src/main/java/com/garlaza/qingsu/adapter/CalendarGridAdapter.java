/*
 * Month grid adapter for a date picker. updateDisplay anchors a Calendar to the first day of a
 * month and counts the blank cells before it, and getView fills each later cell with its day
 * number. A cell is disabled when it falls before the time captured at construction or when its
 * formatted date is in the filter list. Otherwise it is enabled, and it is selected when it
 * matches the date supplied by the listener.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.github.support.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 日历日list
 */
public class CalendarGridAdapter extends BaseAdapter {
    /**
     * Number of leading blank cells before day 1; it is -1 until updateDisplay runs, while
     * calendar is still null and getCount returns 0.
     */
    private int space = -1;
    private LayoutInflater layoutInflater;
    private Calendar calendar;
    private OnItemListener listener = null;
    private List<String> filterDates = new ArrayList<>();
    /**
     * Captured once at construction, so the cutoff for disabling past dates does not move forward
     * while the adapter lives.
     */
    private Calendar now = Calendar.getInstance();
    private int itemHight = 0;

    public CalendarGridAdapter(Context context,int height) {
        layoutInflater = LayoutInflater.from(context);
        itemHight = height;
    }

    /**
     * Copies the list, whose strings must use the Util.calendarStr format to match; it does not
     * refresh the grid, so call updateDisplay or notifyDataSetChanged afterwards.
     */
    public void setFilterDates(List<String> fiDates){
        filterDates.clear();
        filterDates.addAll(fiDates);
    }

    /**
     * 更新日历
     */
    public void updateDisplay(Calendar aCalendar) {
        // The caller's Calendar is kept and changed in place. With Sunday as DAY_OF_WEEK 1, a
        // month whose first day is a Wednesday (4) gets space = 3.
        calendar = aCalendar;
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MILLISECOND, 0);
        space = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count;
        if(calendar == null){
            count = 0;
        }else {
            int precount = calendar.getActualMaximum(Calendar.DATE);
            // Blanks plus days in the month, e.g. 3 + 31 = 34 cells; no filler cells are added
            // after the last day.
            count = space + precount;
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.layout_calendar_grid_item,parent,false);
            holder = new Holder();
            holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // Assumes tv_day sits in a LinearLayout; the height and the selected state are reset on
        // every bind because recycled views keep their old values.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.tv_day.getLayoutParams();
        params.height = itemHight;
        holder.tv_day.setLayoutParams(params);
        holder.tv_day.setSelected(false);

        if(position >= space){
            // With space = 3, position 3 maps to day 1 and position 33 to day 31.
            int day = position-space+1;
            holder.tv_day.setText(String.valueOf(day));
            Calendar itemDate = (Calendar)calendar.clone();
            itemDate.set(Calendar.DAY_OF_MONTH, day);

            if(Util.compare(itemDate,now)<0){
                holder.tv_day.setEnabled(false);
            }else{
                String itemDateString =Util.calendarStr(itemDate);
                if(filterDates.contains(itemDateString)){
                    holder.tv_day.setEnabled(false);
                }else{
                    holder.tv_day.setEnabled(true);

                    if(listener != null){
                        // The listener is asked on every bind, so changing its date and then
                        // notifying the adapter moves the highlight.
                        Calendar selectDate = listener.getCalendar();
                        if(Util.compare(itemDate,selectDate) == 0){
                            holder.tv_day.setSelected(true);
                        }else{
                            holder.tv_day.setSelected(false);
                        }
                    }else{
                        holder.tv_day.setSelected(false);
                    }
                }
            }
        }else{
            holder.tv_day.setText("");
            holder.tv_day.setEnabled(false);
        }

        return convertView;
    }

    static class Holder{
        TextView tv_day;
    }

    public interface OnItemListener{
        Calendar getCalendar();
    }

    public void setListener(OnItemListener listener) {
        this.listener = listener;
    }
}
