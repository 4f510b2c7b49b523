/*
 * Lists ten consecutive months starting from the current one, each row holding a month title and a
 * day grid driven by its own CalendarGridAdapter. Every grid reads the shared selectDate through
 * its listener, so one selection spans all months. A tap in any grid converts the cell index to a
 * date and accepts it only if it is not before today, differs from the current selection and is
 * not in filterDates. An accepted date is stored, every row is refreshed and the
 * OnItemSelectListener is notified.
 */
package com.garlaza.qingsu.adapter;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.widget.CustomGridView;
import com.github.support.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 日历月份list
 */
public class CalendarAdapter extends BaseAdapter {

    /**
     * Callback fired after a new day has been accepted and stored in selectDate; read the date
     * with getSelectDate.
     */
    public interface OnItemSelectListener{
        void onItemSelect();
    }
    private OnItemSelectListener listener;

    private LayoutInflater layoutInflater;
    private Calendar nowDate;
    public Calendar selectDate;
    private Context mContext;
    /**
     * Cell size in pixels handed to each grid adapter: one seventh of the screen width after
     * subtracting 16dp, e.g. 1080px wide with a 48px margin gives 147.
     */
    private int itemHight = 0;
    /**
     * Dates in the string form produced by Util.calendarStr that cannot be selected.
     */
    private List<String> filterDates;

    public CalendarAdapter(Context context) {

        mContext = context;
        filterDates = new ArrayList<>();

        nowDate = Calendar.getInstance();
        // The selection starts as a copy of today, including the current time of day.
        selectDate = (Calendar) nowDate.clone();

        layoutInflater = LayoutInflater.from(context);

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        int margin= Util.dip2px(mContext,16);
        itemHight = (outSize.x-margin) / 7;
    }

    @Override
    public int getCount() {
        // Fixed count: rows cover the current month plus the nine following.
        return 10;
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
    public View getView(final int pos, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.layout_calendar_list_item,parent,false);
            holder = new Holder();
            holder.cgv_month = (CustomGridView)convertView.findViewById(R.id.cgv_month);
            holder.tv_date = (TextView)convertView.findViewById(R.id.tv_date);

            // The grid adapter is created once per inflated row and reused when the row is
            // recycled; only the month it shows changes.
            holder.adapter = new CalendarGridAdapter(mContext,itemHight);
            holder.adapter.setFilterDates(filterDates);
            holder.cgv_month.setAdapter(holder.adapter);
            // Hands the grid a getter rather than a value, so each grid sees selectDate even after
            // it is reassigned.
            holder.adapter.setListener(new CalendarGridAdapter.OnItemListener() {
                @Override
                public Calendar getCalendar() {
                    return selectDate;
                }
            });
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        // Row pos shows the month pos steps after the current one, e.g. pos 2 in January shows
        // March.
        Calendar tem = (Calendar) nowDate.clone();
        tem.add(Calendar.MONTH,pos);

        holder.adapter.updateDisplay(tem);
        holder.tv_date.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(tem.getTime()));

        // Set on every bind, not only at inflate, because a recycled row can show a different pos
        // and the listener must capture the current one.
        holder.cgv_month.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Calendar calendar = (Calendar) nowDate.clone();
                calendar.add(Calendar.MONTH,pos);
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.MILLISECOND, 0);
                // Number of blank cells before day 1, with Sunday as the first column: a month
                // starting on Wednesday gives 4 - 1 = 3, so cell 3 is day 1 and cell 10 is day 8,
                // while taps on cells 0 to 2 are ignored.
                int space = calendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (position >= space){
                    int day = position - space + 1;
                    calendar.set(Calendar.DAY_OF_MONTH,day);

                    // calendar keeps the time of day cloned from nowDate, so with both
                    // milliseconds zeroed a tap on today compares equal and passes, while any
                    // earlier day fails.
                    nowDate.set(Calendar.MILLISECOND, 0);
                    // Tapping the day already selected or a filtered day does nothing, so no
                    // refresh or callback fires.
                    if (calendar.compareTo(nowDate) >= 0
                            && calendar.compareTo(selectDate) != 0
                            && !filterDates.contains(Util.calendarStr(calendar))) {
                        selectDate = (Calendar) calendar.clone();
                        // Redraws all rows so the old selection in another month is cleared too.
                        notifyDataSetChanged();
                        if(listener!=null)
                            listener.onItemSelect();
                    }
                }
            }
        });

        return convertView;
    }


    public void setFilterDates(List<String> fiDates) {
        // Refills the existing list instance in place instead of replacing it.
        this.filterDates.clear();
        this.filterDates.addAll(fiDates);
    }

    public Calendar getSelectDate() {
        return selectDate;
    }

    public void setSelectDate(Calendar selectDate) {
        // Keeps the caller's Calendar object itself, so later changes to it change the selection.
        this.selectDate = selectDate;
        notifyDataSetChanged();
    }

    static class Holder{
        TextView tv_date;
        CustomGridView cgv_month;
        CalendarGridAdapter adapter;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }
}
