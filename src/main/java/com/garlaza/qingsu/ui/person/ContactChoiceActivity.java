/*
 * Lets the user pick check-in guests from their saved contacts and returns the picks to the
 * calling screen. An earlier selection arrives in the intent and seeds choicesCustomers. The
 * contact list is reloaded on every onResume, so contacts added in AddContactActivity appear on
 * return. Row checkboxes add to and remove from choicesCustomers directly, and onConfirm hands
 * that list back as the result.
 */
package com.garlaza.qingsu.ui.person;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Customer;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.alibaba.fastjson.JSON;
import com.github.support.adapter.DataAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 常用入住人选择
 */

public class ContactChoiceActivity extends BaseActivity {


    @BindView(R.id.mlist)
    ListView mlist;
    @BindView(R.id.rl_info)
    RelativeLayout rl_info;
    @BindView(R.id.tv_empty)
    TextView tv_empty;


    /**
     * customers mirrors the latest server list and is refilled on each load; choicesCustomers
     * holds the selection and persists across reloads.
     */
    private ContactChoiceAdapter adapter;
    private List<Customer> customers;

    private List<Customer> choicesCustomers;


    @Override
    public int getLayout() {
        return R.layout.layout_contact_choice;
    }

    @Override
    public void initViews() {
        viewTitle("选择入住人");


        customers = new ArrayList<>();

        choicesCustomers = new ArrayList<>();
        // The intent must carry a "bundle" extra, or getBundleExtra returns null and this line
        // throws. An absent "contact" entry just starts the selection empty.
        List<Customer> tem = (List<Customer>) getIntent().getBundleExtra("bundle").getSerializable("contact");
        if (tem != null) {
            choicesCustomers.addAll(tem);
        }
    }

    public void onAddContact(View view) {
        changeView(AddContactActivity.class);
    }


    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first display too, so this is the only place the list gets loaded.
        httpCustomer();
    }

    private void httpCustomer() {
        showProgress("获取中...");

        final App app = (App) getApplication();
        Map<String, String> param = new HashMap<>();
        param.put("token", app.getLoginUser().token);


        // Cleared before each request so a reload replaces the entries instead of appending
        // duplicates.
        customers.clear();

        Http.post("https://www.lodging-app.example/api/getcustomer.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    LogUtil.e("=常用=" + ret.toString());

                    // A reply without "info" or with unparsable JSON throws, shows the failure
                    // toast, and falls through to the empty state.
                    List<Customer> temp = JSON.parseArray(ret.getString("info"), Customer.class);
                    if (temp != null) {
                        customers.addAll(temp);
                    }

                } catch (Exception e) {
                    showToast("加载失败!");
                }

                if (customers.size() == 0) {
                    tv_empty.setVisibility(View.VISIBLE);
                    rl_info.setVisibility(View.GONE);
                } else {
                    tv_empty.setVisibility(View.GONE);
                    rl_info.setVisibility(View.VISIBLE);

                    // A fresh adapter is built on every load, bound to the refilled customers
                    // list.
                    adapter = new ContactChoiceAdapter(ContactChoiceActivity.this, customers);
                    mlist.setAdapter(adapter);
                }
            }
        });
    }


    /**
     * Needs at least one guest. The list goes back under "contact" with result code 200, which is
     * the code the caller has to test for.
     */
    public void onConfirm(View view) {

        if (choicesCustomers.size() == 0) {
            showToast("请至少选择一个入住人");
        } else {
            Intent intent = new Intent();
            intent.putExtra("contact", (Serializable) choicesCustomers);
            setResult(200, intent);
            finish();
        }
    }


    /**
     * Each row's checkbox reflects and edits choicesCustomers. contains and remove match entries
     * with Customer.equals.
     */
    private class ContactChoiceAdapter extends DataAdapter<Customer> {

        public ContactChoiceAdapter(Context mContext, List<Customer> mList) {
            super(mContext, mList);
        }

        @Override
        protected View makeView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.layout_contact_list_choice_item, null);
            }

            TextView cardnum = getViewById(convertView, R.id.cardnum);
            TextView cardtype = getViewById(convertView, R.id.cardtype);
            TextView phone = getViewById(convertView, R.id.phone);
            TextView sex_cn = getViewById(convertView, R.id.sex_cn);
            TextView realname = getViewById(convertView, R.id.realname);


            final Customer customer = mList.get(position);
            realname.setText(customer.realname);
            sex_cn.setText(customer.sex_cn);
            phone.setText(customer.phone);
            cardtype.setText(customer.cardtype);
            cardnum.setText(customer.cardnum);

            CheckBox cb = getViewById(convertView, R.id.cb_check);
            // a recycled view still carries the listener of its previous customer
            cb.setOnCheckedChangeListener(null);
            cb.setChecked(choicesCustomers.contains(customer));

            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        choicesCustomers.add(customer);
                    } else {
                        choicesCustomers.remove(customer);
                    }
                    // Redraws the rows so the checkbox states are set again from choicesCustomers.
                    notifyDataSetChanged();
                }
            });


            return convertView;
        }
    }
}
