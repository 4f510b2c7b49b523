/*
 * Shows a list-based date picker and returns the chosen day to the activity that started it.
 * initViews reads a title, a "yyyy-MM-dd" date string and an optional list of day strings from the
 * "bundle" extra, and hands them to a CalendarAdapter. onConfirm reads the adapter's selected
 * date, formats it the same way and returns it under "date" with result code 500. initViews must
 * run before onConfirm, because it creates the adapter.
 */
package com.garlaza.qingsu.ui.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CalendarAdapter;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class CalandarActivity extends BaseActivity {

    @BindView(R.id.mlist)
    ListView mlist;

    private CalendarAdapter adapter;
    private ArrayList<String> filterDatas;
    private String id = "";

    @Override
    public int getLayout() {
        return R.layout.layout_calandar;
    }

    @Override
    public void initViews() {
        filterDatas = new ArrayList<>();
        // The starting intent must carry a "bundle" extra, because getBundleExtra returns null
        // otherwise and the next line would throw.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        viewTitle(bundle.getString("title"));
        adapter = new CalendarAdapter(this);

        String date = bundle.getString("date");
        ArrayList<String> datas = bundle.getStringArrayList("day_str");
        // "day_str" is optional; without it the adapter still gets an empty list, not null.
        if (datas != null) {
            LogUtil.e("==len=" + datas.size());
            filterDatas.addAll(datas);
        }

        // The adapter gets its day list and selection before it is attached to the ListView.
        adapter.setFilterDates(filterDatas);
        setDate(date);
        mlist.setAdapter(adapter);

    }

    public void onConfirm(View v) {
        Calendar da = adapter.getSelectDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(da.getTime());
        Intent intent = new Intent();
        intent.putExtra("date", date);
        // Callers must check for result code 500 and read the "date" extra, which uses the same
        // "yyyy-MM-dd" format as the input.
        setResult(500, intent);
        finish();
    }

    /**
     * Builds the selection from the current time, then overwrites only year, month and day with
     * the parsed date. Hour, minute and second therefore keep the current clock values and
     * milliseconds become 0. A null or malformed date is swallowed by the empty catch, so no
     * selection is set here.
     */
    private void setDate(String date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date da = sdf.parse(date);
            Calendar calendar = Calendar.getInstance();
            Calendar selectCalendar = (Calendar) calendar.clone();
            calendar.setTime(da);
            selectCalendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            selectCalendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            selectCalendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
            selectCalendar.set(Calendar.MILLISECOND, 0);
            adapter.setSelectDate(selectCalendar);

        } catch (Exception e) {
        }
    }
}
