/*
 * Takes the intent WeChat starts it with and lets the WeChat API route the reply to onResp, then
 * closes at once. Only pay replies are passed on, as an extra on an intent to
 * RealAuthApplyActivity.
 */
package com.cydatia.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cydatia.app.module.mine.activity.RealAuthApplyActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's pay callback screen: WeChat opens it with the pay result, which goes back to the open
 * RealAuthApplyActivity (onNewIntent) as its state, 0 paid, -1 failed, -2 cancelled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "APP_ID").handleIntent(getIntent(), this);
        // Finishing right after the hand-off keeps this screen from staying on top.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent(this, RealAuthApplyActivity.class);
            // Together the flags reuse a running RealAuthApplyActivity, clearing screens above it
            // and delivering the state to it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(RealAuthApplyActivity.STATE_KEY, resp.errCode);
            startActivity(intent);
        }
    }
}
