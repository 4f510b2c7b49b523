/*
 * Lets the user pick a start date and an end date for a search filter on a calendar list, then
 * returns both to the caller. Switching between the two radio buttons moves the calendar selection
 * to that button's date. Each pick on the calendar is written back to whichever button is checked.
 * onConfirm hands both strings back as extras under result code 500.
 */
package com.garlaza.qingsu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CalendarAdapter;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 搜索过滤条件的选择
 */
public class SeachFilterDateActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, CalendarAdapter.OnItemSelectListener {

    @BindView(R.id.mlist)
    ListView mlist;
    @BindView(R.id.rb_startday)
    RadioButton rb_startday;
    @BindView(R.id.rb_endday)
    RadioButton rb_endday;
    @BindView(R.id.rg)
    RadioGroup rg;

    private CalendarAdapter adapter;
    /**
     * Both dates are held as yyyy-MM-dd strings, the same format that setDate parses and
     * onItemSelect writes.
     */
    private String startday = "";
    private String endday = "";
    @Override
    public int getLayout() {
        return R.layout.layout_search_filter_date;
    }

    @Override
    public void initViews() {
        viewTitle("日期");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        rg.setOnCheckedChangeListener(this);
        adapter = new CalendarAdapter(this);
        adapter.setListener(this);
        startday = bundle.getString("startday");
        // A missing key gives null. TextUtils.isEmpty treats null as empty, so that button's label
        // is left unchanged.
        endday = bundle.getString("endday");
        if(!TextUtils.isEmpty(startday)){
            rb_startday.setText("开始日期\n"+startday);
        }
        if(!TextUtils.isEmpty(endday)){
            rb_endday.setText("结束日期\n"+endday);
        }

        // The calendar always opens on the start date, or on today when there is none.
        setDate(startday);
        mlist.setAdapter(adapter);
    }

    public void onConfirm(View v){
        Intent intent = new Intent();
        intent.putExtra("startday",startday);
        intent.putExtra("endday",endday);
        setResult(500,intent);
        finish();
    }

    /**
     * 设置选择的日期
     * @param dateValue
     */
    private void setDate(String dateValue){
        // Any parse failure, including an empty or null string, falls back to selecting today.
        try{
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date date = sdf.parse(dateValue);
            Calendar calendar = Calendar.getInstance();
            // The clone keeps the current time of day. Only year, month and day come from the
            // parsed date, and milliseconds are cleared.
            Calendar select = (Calendar) calendar.clone();
            calendar.setTime(date);
            select.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
            select.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
            select.set(Calendar.DATE, calendar.get(Calendar.DATE));
            select.set(Calendar.MILLISECOND,0);
            adapter.setSelectDate(select);
        }catch (Exception e){
            adapter.setSelectDate(Calendar.getInstance());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.rb_startday:
                setDate(startday);
                break;
            case R.id.rb_endday:
                setDate(endday);
                break;
        }
    }

    @Override
    public void onItemSelect() {
        Calendar da = adapter.getSelectDate();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String date = sdf.format(da.getTime());
        // Any state other than the start button being checked, including no button at all, writes
        // to the end date.
        if(rg.getCheckedRadioButtonId() == R.id.rb_startday){
            LogUtil.e("===startday = "+date);
            startday = date;
            if(!TextUtils.isEmpty(startday)){
                rb_startday.setText("开始日期\n"+startday);
            }
        }else{
            endday = date;
            if(!TextUtils.isEmpty(endday)){
                rb_endday.setText("结束日期\n"+endday);
            }
            LogUtil.e("===endday = "+date);
        }
    }
}
