/*
 * Shows a paged list of houses for one city, filtered by search keywords, guest count, price band
 * and date range, and opens a detail screen when a row is tapped. Reloads reset currentPage to 1
 * and call httpList with isRefresh true, while the swipe layout's load-more gesture calls it with
 * the next page number. Filter screens return their choices through onActivityResult, which stores
 * them in fields that httpList reads when it builds the request. mInfos is the list given to the
 * adapter, so responses change it in place and then notify the adapter.
 */
package com.garlaza.qingsu.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.SearchListAdapter;
import com.garlaza.qingsu.bean.SearchInfo;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.Constant;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HouseListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener,
        AdapterView.OnItemClickListener {

    @BindView(R.id.swipeToLoadLayout)
    SwipeToLoadLayout swipeToLoadLayout;
    @BindView(R.id.tv_personNum)
    TextView tv_personNum;
    @BindView(R.id.tv_price)
    TextView tv_price;
    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_empty)
    TextView tv_empty;

    @BindView(R.id.et_keywords)
    EditText et_keywords;
    @BindView(R.id.swipe_target)
    ListView mlist;

    private String keywords = "";
    private String cityid = "";
    private String startday = "";
    private String endday = "";

    private SearchListAdapter adapter;

    /**
     * Passed to the adapter's constructor, so it is only cleared or appended to, never reassigned.
     */
    private List<SearchInfo> mInfos;

    /**
     * currentPage is the last page requested; totalPage is replaced by each successful response's
     * page_info.total_page.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * -1 means no filter chosen; otherwise the value indexes the Constant arrays for people and
     * price.
     */
    private int peopleIndex = -1;
    private int rentIndex = -1;


    @Override
    public int getLayout() {
        return R.layout.layout_search_houselist;
    }

    @Override
    public void initViews() {
        // The launching intent must carry a "bundle" extra holding "keywords" and "cityid".
        Bundle bundle = this.getIntent().getBundleExtra("bundle");

        keywords = bundle.getString("keywords");
        et_keywords.setText(keywords);
        if (!TextUtils.isEmpty(keywords)) {
            // Puts the cursor after the prefilled keywords.
            et_keywords.setSelection(keywords.length());
        }
        et_keywords.setOnEditorActionListener(editorActionListener);

        cityid = bundle.getString("cityid");

        mInfos = new ArrayList<SearchInfo>();
        adapter = new SearchListAdapter(this, mInfos);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(HouseListActivity.this);

        swipeToLoadLayout.setOnRefreshListener(HouseListActivity.this);
        swipeToLoadLayout.setOnLoadMoreListener(HouseListActivity.this);
        postRefresh();
    }

    private void httpList(final boolean isRefresh) {

        // cityid and page are always sent; keywords and dates go only when non-empty. For
        // rentIndex 2, the request gets floor_prices[2] and highest_prices[2], so those two arrays
        // must stay parallel.
        Map<String, String> param = new HashMap<String, String>();
        param.put("cityid", cityid);
        param.put("page", "" + currentPage);
        if (!TextUtils.isEmpty(keywords)) {
            param.put("keywords", keywords);
        }
        if (!TextUtils.isEmpty(startday)) {
            param.put("startday", startday);
        }
        if (!TextUtils.isEmpty(endday)) {
            param.put("endday", endday);
        }
        if (rentIndex >= 0) {
            param.put("floor_price", Constant.floor_prices[rentIndex]);
            param.put("highest_price", Constant.highest_prices[rentIndex]);
        }
        if (peopleIndex >= 0) {
            param.put("personNum", Constant.personNums[peopleIndex]);
        }
        Http.post("https://www.lodging-app.example/api/houselist.php", param, new HttpListener() {

            @Override
            public void onReturn(JSONObject ret) {
                // The list is cleared when the response arrives rather than before the request, so
                // the old rows stay visible while loading. A refresh that then fails leaves the
                // list empty.
                if (isRefresh) {
                    mInfos.clear();
                    swipeToLoadLayout.setRefreshing(false);
                } else {
                    swipeToLoadLayout.setLoadingMore(false);
                }
                try {
                    LogUtil.e("===房源列表==" + ret.toString());
                    List<SearchInfo> infos = JSON.parseArray(ret.getString("list_info"), SearchInfo.class);
                    // On load-more the new page is appended after the rows already shown.
                    if (infos != null) mInfos.addAll(infos);
                    JSONObject page_info = ret.getJSONObject("page_info");
                    totalPage = page_info.getInt("total_page");
                } catch (Exception ex) {
                    LogUtil.e("==error = " + ex.getMessage());
                    showToast("加载失败!");
                    // Undoes the increment from onLoadMore. If page 3 fails, currentPage goes back
                    // to 2 and the next load-more asks for page 3 again.
                    if (!isRefresh) --currentPage;
                }
                // Shows the placeholder whenever nothing is loaded, including after a failed
                // refresh.
                if (mInfos.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each filter row opens its own screen with a distinct request code (100, 200, 300) and passes
     * the current selection along.
     */
    public void onFilter(View v) {
        switch (v.getId()) {
            case R.id.ll_filter_people:
                Bundle bundle = new Bundle();
                bundle.putInt("index", peopleIndex);
                changeViewForResult(SeachFilterPeopleActivity.class, bundle, 100);
                break;
            case R.id.ll_filter_rent:
                Bundle rentBundle = new Bundle();
                rentBundle.putInt("index", rentIndex);
                changeViewForResult(SeachFilterRentActivity.class, rentBundle, 200);
                break;
            case R.id.ll_filter_date:
                Bundle dateBundle = new Bundle();
                dateBundle.putString("startday", startday);
                dateBundle.putString("endday", endday);
                changeViewForResult(SeachFilterDateActivity.class, dateBundle, 300);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code is accepted only with its matching result code. A missing "index"
        // defaults to -1 and is ignored, so a cancelled screen changes nothing.
        if (requestCode == 100 && resultCode == 300 && data != null && data.getIntExtra("index", -1) >= 0) {
            peopleIndex = data.getIntExtra("index", 0);
            tv_personNum.setText(Constant.ruzhuItems[peopleIndex]);
            postRefresh();
        } else if (requestCode == 200 && resultCode == 400 && data != null && data.getIntExtra("index", -1) >= 0) {
            rentIndex = data.getIntExtra("index", 0);
            tv_price.setText(Constant.pricesItem[rentIndex]);
            postRefresh();
        } else if (requestCode == 300 && resultCode == 500 && data != null) {
            startday = data.getStringExtra("startday");
            endday = data.getStringExtra("endday");
            tv_date.setText(startday + "\n" + endday);
            postRefresh();
        }
    }

    private void postRefresh() {
        // Posting queues the reload on the view's message queue, so when it is called from
        // initViews it runs after setup finishes. It also resets the page and shows the spinner
        // for loads that were not started by a pull gesture.
        swipeToLoadLayout.post(new Runnable() {

            @Override
            public void run() {
                currentPage = 1;
                httpList(true);
                swipeToLoadLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Called by the pull-to-refresh gesture.
     */
    @Override
    public void onRefresh() {
        currentPage = 1;
        httpList(true);
    }

    @Override
    public void onLoadMore() {
        // With currentPage 3 and totalPage 3, no request is sent; the user gets a toast and the
        // load-more spinner stops.
        if (currentPage < totalPage) {
            ++currentPage;
            httpList(false);
        } else {
            showToast("已全部加载完");
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight to mInfos, since the list view shows exactly the adapter's
        // rows.
        SearchInfo info = mInfos.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("id", info.id);
        changeView(HouseDetailActivity.class, bundle);
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard's search action reloads. Returning false lets the default editor
            // handling continue.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                keywords = et_keywords.getText().toString();
                postRefresh();
            }
            return false;
        }

    };

    /**
     * A button-triggered search that, like the keyboard action, rereads the field and reloads from
     * page one.
     */
    public void onSearch(View v) {
        keywords = et_keywords.getText().toString();
        postRefresh();
    }

}
