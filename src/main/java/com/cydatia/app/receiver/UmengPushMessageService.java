package com.cydatia.app.receiver;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.base.common.module.push.data.Category;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.umeng.message.UmengMessageService;

import java.util.Map;

/**
 * Receives the Umeng push messages. Their "extra" key-values are a Category: a url opens the web page over
 * the current screen; a view name goes to MainActivity, which opens its tab or screen.
 */
public class UmengPushMessageService extends UmengMessageService {

    @Override
    public void onMessage(Context context, Intent intent) {
        JSONObject extra = JSON.parseObject(intent.getStringExtra(MESSAGE_BODY)).getJSONObject("extra");
        if (extra == null) {
            return;
        }
        Category category = extra.toJavaObject(Category.class);
        if (category.isUrlType()) {
            MyApplication.getMyApplication().handlePushUrl(category.getWebtitle(), category.getUrl());
        } else if (category.isViewType()) {
            Intent main = new Intent(context, MainActivity.class);
            for (Map.Entry<String, Object> entry : extra.entrySet()) {
                main.putExtra(entry.getKey(), String.valueOf(entry.getValue()));
            }
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        }
    }
}
