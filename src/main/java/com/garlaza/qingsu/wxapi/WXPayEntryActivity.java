/*
 * Receives WeChat Pay's result. The SDK's handleIntent parses the incoming intent and calls back
 * onResp, which posts one of three payment events on the default EventBus and then closes this
 * activity.
 */
package com.garlaza.qingsu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.garlaza.qingsu.bean.Event;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current and hands the new intent to the SDK, because a reused instance
        // receives results here instead of in onCreate.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // In the SDK, 0 is the success code and -2 is user cancel; every other code counts as
        // failure.
        if (resp.errCode == 0) {
            EventBus.getDefault().post(Event.EVT_WX_PAYSUCCESS);
        } else if (resp.errCode == -2) {
            EventBus.getDefault().post(Event.EVT_WX_PAYCANCEL);
        } else {
            EventBus.getDefault().post(Event.EVT_WX_PAYFAIL);
        }
        finish();
    }
}
