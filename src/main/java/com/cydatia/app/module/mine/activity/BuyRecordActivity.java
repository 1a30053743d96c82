/*
 * Lists purchase orders fetched from the server. onCreate builds the views and sends an order-list
 * request, and the onMessage callback fills the list view when the reply arrives. A failed reply
 * only shows a toast, leaving the list empty.
 */
package com.cydatia.app.module.mine.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.pay.message.GetOrderListMessage;
import com.base.common.module.pay.data.Order;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.adapter.BuyRecodeAdapter;
import com.cydatia.app.view.TitleBar;

/**
 * 购买记录activity
 */
public class BuyRecordActivity extends BaseCommonActivity {

    private TitleBar mTitleBar;
    private ListView mListView;

    public static void start(Context context) {
        Intent mIntent = new Intent(context, BuyRecordActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_record);

        initView();
        getOrderList();
    }

    private void initView(){
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("购买记录");
        mTitleBar.setRightBtnVisible(View.GONE);
        mListView = (ListView) findViewById(R.id.listview);

    }

    //获取订单列表
    private void getOrderList(){
        GetOrderListMessage message = new GetOrderListMessage();
        // All three paging parameters are sent as empty strings, so this screen chooses no page
        // size or offset itself.
        message.addUrlParam("count", "");
        message.addUrlParam("offset", "");
        message.addUrlParam("rows", "");

        sendMessage(message);
    }

    @Override
    public void onMessage(BaseResult ret) {
        super.onMessage(ret);
        // The failure check runs before the command switch, so any failed request ends here with
        // its message shown and no other change.
        if (ret.isFailed()) {
            ToastUtils.showToast(ret.getMessage());
        } else {
            switch (ret.getCmd()) {
                // Only replies with command 14006 are handled; any other command falls through the
                // switch with no effect.
                case 14006:
                    DataResult<Order> dataResult = (DataResult<Order>) ret;
                    Order order = dataResult.getData();
                    // A null payload leaves the list without an adapter, so the screen stays empty
                    // instead of throwing.
                    if(order != null) {
                        mListView.setAdapter(new BuyRecodeAdapter(this, order.getOrders()));
                    }
                    break;
            }

        }
    }



}
