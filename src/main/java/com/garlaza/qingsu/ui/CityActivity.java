/*
 * Lists the cities fetched from the server, marks the one saved under the "cityid" preference, and
 * when one is tapped saves its id and name, posts EVT_ADDRESS on the EventBus and closes. cities
 * and names run in parallel: names is the adapter's data, and index i in it is the city at index i
 * in cities, which onItemClick relies on.
 */
package com.garlaza.qingsu.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.SimpleTextSelectAdapter;
import com.garlaza.qingsu.bean.City;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.alibaba.fastjson.JSON;
import com.github.support.util.Preference;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CityActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private SimpleTextSelectAdapter adapter;
    private List<City> cities;
    private List<String> names;

    @Override
    public int getLayout() {
        return R.layout.layout_city;
    }

    @Override
    public void initViews() {
        viewTitle("选择城市");
        cities = new ArrayList<>();
        names = new ArrayList<>();
        adapter = new SimpleTextSelectAdapter(this, names);
        ListView mlist = findView(R.id.mlist);
        mlist.setAdapter(adapter);
        mlist.setOnItemClickListener(this);
        httpCity();
    }

    private void httpCity() {
        showProgress("加载中...");
        Http.get("https://www.homestay.example/api/city.php", null, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    // A null ret or a missing "list" lands in the catch, leaving cities empty; the
                    // loop below then adds nothing and the list stays blank.
                    cities.addAll(JSON.parseArray(ret.getString("list"), City.class));
                } catch (Exception e) {
                    showToast("加载失败!");
                }
                // Falls back to "1" when no city was ever chosen; if no fetched city has that id,
                // selectIndex stays -1.
                String cityid = Preference.get(CityActivity.this, "cityid", "1");
                int selectIndex = -1;
                for (int i = 0; i < cities.size(); i++) {
                    names.add(cities.get(i).title);
                    if (cities.get(i).id.equals(cityid)) {
                        selectIndex = i;
                    }
                }
                adapter.setSelectIndex(selectIndex);
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes cities directly because names was filled in the same order in httpCity.
        City city = cities.get(position);
        Preference.save(this, "cityid", city.id);
        Preference.save(this, "cityName", city.title);
        EventBus.getDefault().post(Event.EVT_ADDRESS);
        finish();
    }
}
