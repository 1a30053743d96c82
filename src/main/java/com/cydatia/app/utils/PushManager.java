/*
 * Registers the app with several push services and collects the device tokens they return so they
 * can be uploaded to the server. registerPush starts Xinge, Mi and Huawei setup only in the main
 * process, and Umeng registration in every process. The Xinge and Umeng success callbacks call
 * saveToken, which files each token under a channel key in one shared map. reportTokens later
 * walks that map and sends one upload request per channel through the given activity, so it only
 * reports tokens whose callbacks have already fired. Huawei tokens are requested separately
 * through connectHuawei.
 */
package com.cydatia.app.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.wxlib.util.SysUtil;
import com.base.BaseActivity;
import com.base.common.module.push.upload.DeviceTokenUploadRequest;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.cydatia.app.MyApplication;
import com.cydatia.app.receiver.UmengPushMessageService;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class PushManager {

    /**
     * Created eagerly at class load, so every getInstance call returns the same object and all
     * tokens land in one map.
     */
    private static PushManager instance = new PushManager();
    private PushManager() {}
    public static PushManager getInstance() {return instance;}

    /**
     * Maps a channel key such as xinge_channel or umeng_channel to its token. Saving the same
     * channel again replaces the old token, so at most one token per channel is kept, and nothing
     * here ever clears the map.
     */
    private HashMap<String, String> channelTokens = new HashMap<>();

    /**
     * Set by connectHuawei and read by the token thread once the connection succeeds.
     */
    private HuaweiApiClient huaweiClient;

    public void registerPush() {
        if (SysUtil.isMainProcess()) {
            registerXinge();
            registerMi();
            initHuawei();

        }
        registerUmeng();
    }

    private void registerXinge() {
        XGPushManager.registerPush(MyApplication.getContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // The token is only stored here; reportTokens uploads it later.
                saveToken("xinge_channel", data.toString());
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("push_debug", "获取信鸽token失败: " + msg);
            }
        });
    }

    private void registerMi(){
        // No callback here feeds saveToken, so Mi tokens never reach channelTokens through this
        // method.
        MiPushClient.registerPush(MyApplication.getContext(),"MIPUSH_APP_ID","MIPUSH_APP_KEY");
    }

    private void initHuawei() {
        HMSAgent.init(MyApplication.getMyApplication());

    }

    private void registerUmeng() {
        PushAgent pushAgent = PushAgent.getInstance(MyApplication.getContext());
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String data) {
                saveToken("umeng_channel", data);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e("push_debug", "获取友盟token失败: " + code + message);
            }
        });

        pushAgent.setPushIntentServiceClass(UmengPushMessageService.class);
    }

    public void connectHuawei(Context context) {
        // The token request starts only after onConnected fires. A failed connection is only
        // logged and leaves no Huawei token.
        huaweiClient = new HuaweiApiClient.Builder(context)
                .addApi(HuaweiPush.PUSH_API)
                .addConnectionCallbacks(new HuaweiApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected() {
                        // A new thread runs the token fetch so that the blocking await call does
                        // not run on the callback's thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 获取token
                                HuaweiPush.HuaweiPushApi.getToken(huaweiClient).await();

                            }
                        }).start();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                })
                .addOnConnectionFailedListener(new HuaweiApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult connectionResult) {
                        Log.e("push_debug", "获取华为token失败: " + connectionResult.getErrorCode());
                    }
                })
                .build();
        huaweiClient.connect();
    }

    public void saveToken(String channel, String token) {
        channelTokens.put(channel, token);
    }

    /**
     * Sends one request per stored channel and sends nothing if no token has been saved yet. The
     * map is kept afterwards, so a second call sends every token again.
     */
    public void reportTokens(BaseActivity baseActivity) {
        Set<Map.Entry<String, String>> tokens = channelTokens.entrySet();
        for(Map.Entry<String, String> entry : tokens) {
            final String token = entry.getValue();
            Log.e("push_debug", "channel: " + entry.getKey() + " token: " + token);
            DeviceTokenUploadRequest deviceTokenUploadRequest = new DeviceTokenUploadRequest();
            // The channel name is stored as the request's token and is also sent as the pushChannel parameter.
            deviceTokenUploadRequest.setToken(entry.getKey());
            deviceTokenUploadRequest.setDeviceId(token);
            deviceTokenUploadRequest.addUrlParam("pushChannel", entry.getKey());
            deviceTokenUploadRequest.addUrlParam("deviceToken", token);
            deviceTokenUploadRequest.addUrlParam("from", "android");
            deviceTokenUploadRequest.addUrlParam("env", "release");
            baseActivity.sendMessage(deviceTokenUploadRequest);
        }
    }
}
