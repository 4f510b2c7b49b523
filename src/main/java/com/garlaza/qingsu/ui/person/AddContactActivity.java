/*
 * Screen that lists the logged-in account's saved guest contacts and lets them be added, edited or
 * deleted through server calls. On start it fetches the list into customers, which is shared with
 * CustomerAdapter. The add/edit dialog collects the fields and writes a sex code into an activity
 * field. confirm then posts to the add or modify endpoint and, on success, updates the local list
 * instead of fetching it again. Deletion acts on the adapter's selected index, and the item
 * listener shows or hides the delete button based on that selection.
 */
package com.garlaza.qingsu.ui.person;

import android.content.DialogInterface;
import android.support.annotation.IdRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.adapter.CustomerAdapter;
import com.garlaza.qingsu.bean.Customer;
import com.garlaza.qingsu.bean.User;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;
import com.garlaza.qingsu.util.LogUtil;
import com.garlaza.qingsu.widget.DiyDialog;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AddContactActivity extends BaseActivity {

    @BindView(R.id.mlist) ListView mlist;
    @BindView(R.id.btn_delete) Button btn_delete;

    /**
     * Same list instance the adapter displays; each change made to it here is followed by
     * notifyDataSetChanged so the ListView matches.
     */
    private List<Customer> customers;
    private CustomerAdapter adapter;
    private User user;
    /**
     * Sex code for the open dialog: "1" for the man button, "0" for the woman button, and empty
     * until one is checked. confirm reads this field rather than taking it as a parameter, so it
     * must be set before the request is built.
     */
    private String sex = "";

    @Override
    public int getLayout() {
        return R.layout.layout_addcontact;
    }
    @Override
    public void initViews() {
        viewTitle("添加入住人");

        customers = new ArrayList<>();
        // Adapter is created and attached before httpCustomer runs, because that request's
        // callback notifies it.
        adapter = new CustomerAdapter(this, customers);
        adapter.setListener(listener);
        mlist.setAdapter(adapter);

        App app = (App) getApplication();
        // Every request below sends user.token, so this screen relies on a logged-in user being
        // available here.
        user = app.getLoginUser();
        httpCustomer();

    }
    public void onAddContact(View v){
        // A null customer means add mode; position -1 is never used because only edits write back
        // by position.
        showDialog(null, -1);
    }
    private void showDialog(Customer customer, final int pos){
        // Reset so a choice from an earlier dialog is not carried over. In add mode the save check
        // then demands a fresh pick.
        sex = "";
        final DiyDialog diyDialog = new DiyDialog(this, R.layout.layout_dialog_edit_contact);
        diyDialog.findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diyDialog.dismiss();
            }
        });
        final EditText et_name = findView(diyDialog, R.id.et_name);
        RadioGroup rg = findView(diyDialog, R.id.rg);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                if(checkedId == R.id.rb_man)
                    sex = "1";
                else if(checkedId == R.id.rb_woman)
                    sex = "0";
            }
        });
        final EditText et_phone = findView(diyDialog, R.id.et_phone);
        final TextView tv_cardtype = findView(diyDialog, R.id.tv_cardtype);
        final EditText et_cardNumber = findView(diyDialog, R.id.et_cardNumber);
        final Button btn_save = findView(diyDialog, R.id.btn_save);
        if(customer != null){
            et_name.setText(customer.realname);
            et_phone.setText(customer.phone);
            et_cardNumber.setText(customer.cardnum);
            tv_cardtype.setText(customer.cardtype);
            // rg.check fires the listener registered above, so sex is restored from the record.
            // Any value other than "1" selects the woman button; for example, sex "1" selects
            // rb_man and sets sex to "1".
            rg.check(customer.sex.equals("1") ? R.id.rb_man : R.id.rb_woman);
            btn_save.setText("修改");
        }else{
            btn_save.setText("添加");
        }

        RelativeLayout rl_cardtype = findView(diyDialog, R.id.rl_cardtype);
        rl_cardtype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen label itself is shown in tv_cardtype, and that text is what gets sent
                // as cardtype.
                final String[] items = {"身份证","护照"};
                AlertDialog dialog = new AlertDialog.Builder(AddContactActivity.this)
                        .setTitle("请选择")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                tv_cardtype.setText(items[which]);
                            }
                        })
                        .setNegativeButton("取消",null)
                        .create();
                dialog.show();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String name = et_name.getText().toString();
                final String phone = et_phone.getText().toString();
                final String number = et_cardNumber.getText().toString();
                final String type = tv_cardtype.getText().toString();

                // Fields are checked in a fixed order and only the first missing one is reported.
                // The dialog stays open until every check passes.
                if(TextUtils.isEmpty(name)){
                    showToast("请输入姓名");
                }else if(TextUtils.isEmpty(sex)){
                    showToast("请选择性别");
                }else if(TextUtils.isEmpty(phone)){
                    showToast("请输入手机号");
                }else if(TextUtils.isEmpty(type)){
                    showToast("请选择证件类型");
                }else if(TextUtils.isEmpty(number)){
                    showToast("请输入证件号码");
                }else {
                    // The dialog is dismissed before submitting; the values have already been
                    // copied into final locals, so the request no longer reads the dialog views.
                    diyDialog.dismiss();
                    //提交
                    if(customer == null)
                        confirm("", pos, name, type, number, phone);
                    else
                        confirm(customer.id, pos, name, type, number, phone);
                }
            }
        });

        diyDialog.show();
    }
    /**
     * An empty id means add, which posts without an id to the add endpoint; otherwise the record
     * with that id is modified. On success a Customer is built from the submitted values. For an
     * add, its id comes from the reply's "id" and it is appended to the list. For an edit, it
     * replaces the entry at pos.
     */
    private void confirm(final String id, final int pos, final String realname, final String cardtype,  final String cardnum, final String phone){
        showProgress("提交中...");
        Map<String,String> param = new HashMap<>();
        param.put("token", user.token);
        param.put("realname", realname);
        param.put("sex", sex);
        param.put("cardtype", cardtype);
        param.put("cardnum", cardnum);
        param.put("phone", phone);
        if(!TextUtils.isEmpty(id))
            param.put("id", id);

        String url = TextUtils.isEmpty(id) ? "https://www.lodging.example/api/addcustomer.php"
                : "https://www.lodging.example/api/modifycustomer.php";
        Http.post(url, param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    // Both msg and result are read before the success test, so a reply lacking
                    // either key goes to the catch and shows the generic failure toast. Success is
                    // a substring match on result.
                    String message = ret.getString("msg");
                    String result = ret.getString("result");
                    if(result.contains("success")) {
                        Customer customer = new Customer();
                        customer.cardnum = cardnum;
                        customer.cardtype = cardtype;
                        customer.phone = phone;
                        customer.sex = sex;
                        customer.realname = realname;
                        // The display label is derived locally: "1" becomes 男 and anything else
                        // becomes 女.
                        customer.sex_cn = sex.equals("1") ? "男" : "女";

                        if(TextUtils.isEmpty(id)){
                            customer.id = ret.getString("id");
                            customers.add(customer);
                        }else{
                            customer.id = id;
                            customers.set(pos, customer);
                        }
                        adapter.notifyDataSetChanged();
                    }else {
                        showToast(message);
                    }
                } catch (Exception e) {
                    showToast("提交失败!");
                }
            }
        });
    }
    /**
     * The list is cleared before the request goes out. The callback then fills it from the reply's
     * "info" array, parsed as Customer objects with fastjson.
     */
    private void httpCustomer(){
        showProgress("获取中...");
        Map<String,String> param = new HashMap<>();
        param.put("token", user.token);
        customers.clear();
        Http.post("https://www.lodging.example/api/getcustomer.php", param, new HttpListener() {
            @Override
            public void onReturn(JSONObject ret) {
                hideProgress();
                try {
                    LogUtil.e("=常用="+ret.toString());
                    List<Customer> temp = JSON.parseArray(ret.getString("info"), Customer.class);
                    // Guards against parseArray returning null, which leaves the list empty.
                    if(temp != null)
                        customers.addAll(temp);
                } catch (Exception e) {
                    showToast("加载失败!");
                }
                // Runs whether or not parsing succeeded, so after a failed load the list is shown
                // empty.
                adapter.notifyDataSetChanged();
            }
        });
    }
    public void onDelete(View v){
        // A negative index means nothing is selected, and the method then does nothing.
        final int idex = adapter.getSelectIndex();

        if(idex >= 0){
            showProgress("删除中...");

            final Customer customer = customers.get(idex);

            Map<String,String> param = new HashMap<>();
            param.put("token", user.token);
            // The server identifies the record only by its id; the index is kept for removing the
            // local row on success.
            param.put("id", customer.id);
            Http.post("https://www.lodging.example/api/delcustomer.php", param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    hideProgress();
                    try {
                        String message = ret.getString("msg");
                        String result = ret.getString("result");
                        if(result.contains("success")) {
                            customers.remove(idex);
                            // Clears the adapter's selection after removal so the old index no
                            // longer marks whichever row moved into that position.
                            adapter.clearIndex();
                            adapter.notifyDataSetChanged();
                        }else {
                            showToast(message);
                        }
                    } catch (Exception e) {
                        showToast("删除失败!");
                    }
                }
            });
        }
    }
    /**
     * Callbacks from CustomerAdapter: an edit opens the dialog prefilled with that row, and a
     * selection change updates the delete button.
     */
    private CustomerAdapter.OnItemListener listener = new CustomerAdapter.OnItemListener() {
        @Override
        public void onItemEdit(int index) {
            Customer customer = customers.get(index);
            // Passing the index lets confirm replace exactly this row after a successful modify.
            showDialog(customer, index);
        }
        @Override
        public void onItemDeleite() {
            int index =  adapter.getSelectIndex();
            LogUtil.e("==index = "+index);
            // Reads the adapter's current selection and shows the delete button only when a row is
            // selected (index >= 0); otherwise the button is set to GONE.
            btn_delete.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
        }
    };
}
