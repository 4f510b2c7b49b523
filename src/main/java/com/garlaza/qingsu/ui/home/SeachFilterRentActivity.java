/*
 * Shows the rent price options from Constant.pricesItem in a grid, highlights the chosen one and
 * returns its position to the caller. The starting choice comes from the launching intent's
 * bundle, each tap moves it, and onConfirm sends it back with result code 400 and closes.
 */
package com.garlaza.qingsu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.SimpleTextSelectAdapter;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.Constant;

import java.util.Arrays;

/**
 * 搜索过滤条件的选择
 */
public class SeachFilterRentActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.grid)
    GridView gridView;

    private SimpleTextSelectAdapter adapter;

    /**
     * Starts at -1, but initViews replaces it with the bundle's "index", which getInt gives as 0
     * when the key is absent.
     */
    private int selectIndex = -1;

    @Override
    public int getLayout() {
        return R.layout.layout_search_filter_rent;
    }

    @Override
    public void initViews() {
        viewTitle("租金");
        Bundle bundle = getIntent().getBundleExtra("bundle");
        selectIndex = bundle.getInt("index");
        adapter = new SimpleTextSelectAdapter(this, Arrays.asList(Constant.pricesItem));
        gridView.setAdapter(adapter);
        adapter.setSelectIndex(selectIndex);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Kept here as well as in the adapter, so onConfirm reads it straight from this field.
        selectIndex = position;
        adapter.setSelectIndex(position);
    }

    /**
     * If nothing was tapped, the index received in initViews goes back unchanged.
     */
    public void onConfirm(View v){
        Intent intent = new Intent();
        intent.putExtra("index",selectIndex);
        setResult(400,intent);
        finish();
    }
}
