/*
 * Shows the item handed over by the caller and lets the user send a star rating and a written
 * review for it. initViews must run first, since it loads the RewordInfo whose id onCommit sends.
 * onCommit checks the text and posts the review with the logged-in user's token. On success it
 * broadcasts an update event and closes once the user confirms the dialog.
 */
package com.garlaza.qingsu.ui.mine;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.BindView;

import com.garlaza.qingsu.App;
import com.garlaza.qingsu.R;
import com.garlaza.qingsu.bean.Event;
import com.garlaza.qingsu.bean.RewordInfo;
import com.garlaza.qingsu.http.Http;
import com.garlaza.qingsu.http.HttpListener;
import com.garlaza.qingsu.ui.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.rbar)
    RatingBar rbar;
    @BindView(R.id.et_content)
    EditText et_content;

    private RewordInfo info;

    @Override
    public int getLayout() {
        return R.layout.layout_comment;
    }

    @Override
    public void initViews() {
        viewTitle("点评");
        // The starting intent must carry a RewordInfo under "info"; without it info is null and
        // the setText calls below throw.
        info = (RewordInfo) getIntent().getSerializableExtra("info");

        TextView fang_title = findView(R.id.fang_title);
        TextView fang_address = findView(R.id.fang_address);
        TextView fang_jiage = findView(R.id.fang_jiage);

        fang_title.setText(info.fang_title);
        fang_address.setText(info.fang_address);
        fang_jiage.setText("￥" + info.fang_jiage);

    }

    public void onCommit(View v) {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的意见或建议！");
        } else {

            // The cast drops any fraction, so a rating of 3.5 is sent as "3".
            final int star = (int) rbar.getRating();

            App app = (App) getApplication();

            Map<String, String> param = new HashMap<String, String>();
            param.put("token", app.getLoginUser().token);
            param.put("id", info.id);
            param.put("rewords", content);
            param.put("stars", String.valueOf(star));

            showProgress("点评中...");

            Http.post("https://www.homestay.example/api/addrewords.php", param, new HttpListener() {
                @Override
                public void onReturn(JSONObject ret) {
                    hideProgress();
                    try {
                        // msg is read before result is checked, so a reply without msg falls to
                        // the catch and shows the failure toast even when the result was a
                        // success.
                        String msg = ret.getString("msg");
                        // Any result string that contains "success" counts, not only an exact
                        // match.
                        if (ret.getString("result").contains("success")) {
                            // Posted before the dialog appears, so subscribers hear of the new
                            // comment even if the dialog is never confirmed; the screen closes
                            // only on confirm.
                            EventBus.getDefault().post(Event.EVT_UPDATE_COMMENT);
                            showSuccess("点评成功", new OnDialogListener() {
                                @Override
                                public void onConfirm() {
                                    finish();
                                }
                            });
                        } else {
                            showToast(msg);
                        }

                    } catch (Exception e) {
                        showToast("点评失败!");
                    }
                }
            });
        }
    }
}
