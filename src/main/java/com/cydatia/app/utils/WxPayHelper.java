/*
 * Starts a WeChat Pay request from a JSON string of server-supplied pay parameters, showing a
 * toast at each step.
 */
package com.cydatia.app.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付支付帮助类
 * @Title: WxPayHelper.java
 */
public class WxPayHelper {

    /**
     * Registers the app with the API, then parses payInfo. If the JSON has no retcode key, its
     * seven pay fields go into a PayReq that is sent; otherwise retmsg is shown as an error.
     */
    public void pay(Context context, String payInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, "APP_ID", false);
        api.registerApp("APP_ID");
        Toast.makeText(context, "获取订单中...", Toast.LENGTH_SHORT).show();

        try{
            String content = new String(payInfo);
            Log.e("get server pay params:",content);
            JSONObject json = new JSONObject(content);
            if(null != json && !json.has("retcode") ){
                PayReq req = new PayReq();
                req.appId			= json.getString("appid");
                req.partnerId		= json.getString("partnerid");
                req.prepayId		= json.getString("prepayid");
                req.nonceStr		= json.getString("noncestr");
                req.timeStamp		= json.getString("timestamp");
                req.packageValue	= json.getString("package");
                req.sign			= json.getString("sign");
                req.extData			= "app data"; // optional
                Toast.makeText(context, "正常调起支付", Toast.LENGTH_SHORT).show();
                api.sendReq(req);
            }else{
                Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
                Toast.makeText(context, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
            }
        }catch(Exception e){
            // A null payInfo, malformed JSON, or any missing key (retmsg included) lands here. The
            // exception message is logged and shown, and no request is sent.
            Log.e("PAY_GET", "异常："+e.getMessage());
            Toast.makeText(context, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
