/*
 * Runs the real-name verification screen. It requests payment methods in onCreate and calls
 * CommonUtils.requestAuthPromotion on every resume. A command 14001 response picks which of three
 * cached step views sits below the container's first child: list price, promotion with countdown,
 * or free-code entry. Submit then activates a free code, creates a zero-price order, or opens a
 * pay dialog whose order string goes to the WeChat or Alipay helper. Pay results arrive through
 * mListener or onNewIntent and are uploaded, and a confirmed success updates the shared user data
 * and finishes with RESULT_OK. Fields such as mPayType, mOrderId, isFreeCode and isFreePrice carry
 * state between these asynchronous steps.
 */
package com.cydatia.app.module.mine.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.global.data.UserInitClientData;
import com.base.common.module.pay.message.ActiveFreeCodeMessage;
import com.base.common.module.pay.message.CreateOrderMessage;
import com.base.common.module.pay.message.GetPayMethodsMessage;
import com.base.common.module.pay.message.UploadOrderResultMessage;
import com.base.common.module.pay.data.CreateOrderData;
import com.base.common.module.pay.data.PayMethodsData;
import com.base.common.module.pay.data.PayMethodsItem;
import com.base.common.module.pay.data.ProductDetailData;
import com.base.common.module.pay.data.Promotion;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.util.DensityUtils;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.utils.AliPayUtils;
import com.cydatia.app.utils.AppConfig;
import com.cydatia.app.utils.CommonUtils;
import com.cydatia.app.utils.PromotionCountDownTimer;
import com.cydatia.app.utils.WxPayHelper;
import com.cydatia.app.view.TitleBar;

import java.util.ArrayList;

/**
 * 实名认证申请
 */
public class RealAuthApplyActivity extends BaseCommonActivity implements View.OnClickListener {
    private TitleBar mTitleBar;
    private Button mSubmitButton;
    private LinearLayout mContainerLayout;
    /**
     * Shows the product description, or the promotion content when opened from the promotion
     * scene.
     */
    private TextView mInfoText;
    // 三种状态视图
    private View mStep1View, mStep2View, mStep3View;
    /**
     * isFreeCode is true only while the free-code step view is shown; isFreePrice follows
     * promotion.isFree() from a 14001 response and is cleared when the countdown ends.
     */
    private boolean isFreeCode, isFreePrice;
    /**
     * Counts down the promotion; cancelled before being replaced and in onDestroy.
     */
    private PromotionCountDownTimer mTimer;
    private ProductDetailData mDetailData;
    /**
     * The raw 14001 response is kept because CommonUtils.getCountDownTime reads the countdown from
     * it, not from mDetailData.
     */
    private BaseResult mResponsedMessage;
    /**
     * Null until a 14002 response fills it; the paid submit path refuses to continue while it is
     * null or empty.
     */
    private ArrayList<PayMethodsItem> mPayMethodsList;
    /**
     * mPayType is chosen in the pay dialog, mOrderId comes from the 14003 response, and mPrice is
     * set when step view 1 or 2 is first inflated and is the amount shown in the pay dialog.
     */
    private String mPayType, mOrderId, mPrice;
    /**
     * Records whether the last handled pay result was state 0; the 14004 branch finishes the
     * screen only when it is true.
     */
    private boolean isPaySuccess;
    private boolean isFromPromotion;// 是否从开通特权场景跳转过来的
    /**
     * Read in onNewIntent; an intent without it defaults to 1, which matches no case in
     * handleResult.
     */
    public static final String STATE_KEY = "state";// 支付回调中返回的支付状态值的key
    public static final String FROM_PROMOTION_KEY = "promotion";// 是否从开通特权场景跳转过来的
    /**
     * Sent as payType by the submit path when the promotion is free.
     */
    public static final String PAY_METHOD_FREE = "zeroPrice";// 免费认证，payType = "zeroPrice"
    public static final String PAY_RESULT_SUCCESS = "success";
    public static final String PAY_RESULT_FAILED = "failed";
    public static final String PAY_RESULT_CANCEL = "cancel";

    /**
     * 带结果返回的跳转
     * @param context
     * @param isFromPromotion 是否从开通特权场景跳转过来的
     * @param requestCode
     */
    public static void startForResult(Activity context, boolean isFromPromotion, int requestCode) {
        Intent intent = new Intent(context, RealAuthApplyActivity.class);
        // Read back in initView; a missing extra counts as false.
        intent.putExtra(FROM_PROMOTION_KEY, isFromPromotion);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 带结果返回的跳转
     * @param context
     * @param requestCode
     */
    public static void startForResult(Activity context, int requestCode) {
        startForResult(context, false, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_auth_apply);
        // Views are bound before any request goes out, since the response handlers write to
        // mContainerLayout, mInfoText and mSubmitButton.
        initView();
        getPayMethods();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, with the auth product id from AppConfig.
        CommonUtils.requestAuthPromotion(this, AppConfig.getAuthProductId());
    }

    private void initView() {
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mTitleBar.setTitleText("实名认证申请");
        mTitleBar.setRightBtnVisible(View.GONE);
        mSubmitButton = (Button) findViewById(R.id.submit);
        mSubmitButton.setOnClickListener(this);
        mInfoText = (TextView) findViewById(R.id.info);
        mContainerLayout = (LinearLayout) findViewById(R.id.container);

        if (getIntent() != null) {
            isFromPromotion = getIntent().getBooleanExtra(FROM_PROMOTION_KEY, false);
            if (isFromPromotion) {
                // From the promotion scene the submit button is hidden and 20 dp are added to the
                // bottom padding, keeping the other three paddings as they are.
                mContainerLayout.setPadding(mContainerLayout.getPaddingLeft(), mContainerLayout.getPaddingTop(),
                        mContainerLayout.getPaddingRight(), mContainerLayout.getPaddingBottom() + DensityUtils.dp2px(20.0F));
                mSubmitButton.setVisibility(View.GONE);
            } else {
                mSubmitButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 获取支付方式
     */
    private void getPayMethods() {
        GetPayMethodsMessage message = new GetPayMethodsMessage();
        // Its result is stored in the 14002 branch of onMessageSuceess.
        sendMessage(message);
    }

    /**
     * 创建实名认证订单
     * @param mResponseMessage
     * @param mPayType
     */
    private void createOrder(ProductDetailData mResponseMessage, String mPayType) {
        CreateOrderMessage createOrderMessage = new CreateOrderMessage();
        createOrderMessage.addBodyParam("payType", mPayType);
        createOrderMessage.addBodyParam("productId", mResponseMessage.getProduct().getProductId());
        createOrderMessage.addBodyParam("productName", mResponseMessage.getProduct().getProductName());
        createOrderMessage.addBodyParam("productDes", mResponseMessage.getProduct().getProductDes());
        // With a promotion the order uses the promotion price and sends promotionId; without one
        // only the product price is sent. After the countdown clears the promotion, the next order
        // is therefore priced at the product price.
        if (mResponseMessage.getPromotion() != null) {
            // Appending "" turns the numeric price into the string the body param takes.
            createOrderMessage.addBodyParam("price", mResponseMessage.getPromotion().getPrice() + "");
            createOrderMessage.addBodyParam("promotionId", mResponseMessage.getPromotion().getId());
        } else {
            createOrderMessage.addBodyParam("price", mResponseMessage.getProduct().getPrice() + "");
        }
        sendMessage(createOrderMessage);
    }

    /**
     * 支付结果上传接口
     * @param orderId
     * @param payResult 支付结果 failed 失败 success 成功 cancel 用户取消
     */
    private void uploadOrderResult(String orderId, String payResult) {
        UploadOrderResultMessage uploadOrderResultMessage = new UploadOrderResultMessage();
        uploadOrderResultMessage.addBodyParam("orderId", orderId);
        // payResult is one of PAY_RESULT_SUCCESS, PAY_RESULT_FAILED or PAY_RESULT_CANCEL, as
        // passed by handleResult.
        uploadOrderResultMessage.addBodyParam("payResult", payResult);
        sendMessage(uploadOrderResultMessage);
    }

    /**
     * 免费实名认证
     * @param productId
     * @param freeCode
     */
    private void activeFreeCode(String productId, String freeCode) {
        ActiveFreeCodeMessage message = new ActiveFreeCodeMessage();
        // Unlike the order messages, these go as URL params rather than body params.
        message.addUrlParam("productId", productId);
        message.addUrlParam("freeCode", freeCode);
        sendMessage(message);
    }

    @Override
    public void onMessage(BaseResult message) {
        // After the base handling, every failed result goes to onMessageFail and every other
        // result to onMessageSuceess.
        super.onMessage(message);
        if (message.isFailed())
            onMessageFail(message);
        else
            onMessageSuceess(message);
    }

    /**
     * 请求结果回调成功
     * @param responseMessage
     */
    private void onMessageSuceess(BaseResult responseMessage) {
        // Dispatches on the request's command number; commands not listed are ignored.
        switch (responseMessage.getRequest().getCmd()) {
            case 14001: // 获取商品详情&特权期限
                mResponsedMessage = responseMessage;// 缓存响应，用于计算倒计时
                ProductDetailData detailData = (ProductDetailData) ((DataResult) responseMessage).getData();
                if (detailData != null) {
                    mDetailData = detailData;
                    Promotion promotion = detailData.getPromotion();
                    // isFreePrice changes only when a promotion is present, so a response without
                    // one leaves the earlier value.
                    if (promotion != null)
                        isFreePrice = promotion.isFree();
                    // Step 0 without a promotion, step 1 with one; isNeedCalTime is true so the
                    // countdown starts if step view 2 is inflated now.
                    setStepView(promotion == null ? 0 : 1, mContainerLayout, detailData, true);
                }
                break;
            case 14002: // 获取支付方式
                DataResult payMethodresult = (DataResult) responseMessage;
                // When data is missing the list keeps its earlier value, null at first, and submit
                // then shows the "cannot pay" toast.
                if (payMethodresult != null && payMethodresult.getData() != null)
                    mPayMethodsList = ((PayMethodsData) payMethodresult.getData()).getPayList();
                break;
            case 14003:// 创建订单
                DataResult orderResult = (DataResult) responseMessage;
                if (orderResult != null) {
                    mOrderId = ((CreateOrderData) orderResult.getData()).getOrderId();
                    // A free order needs no payment: the order id is kept and the screen finishes
                    // at once.
                    if (isFreePrice) {// 免费，直接认证成功
                        onPaySuccess();
                    } else {
                        String orderStr = ((CreateOrderData) orderResult.getData()).getOrderString();
                        // An empty order string stops here with a toast, and no payment is
                        // started.
                        if (TextUtils.isEmpty(orderStr)) {
                            ToastUtils.showToast("订单创建失败");
                            return;
                        }
                        // 调用微信&支付宝支付接口
                        if ("weixin".equals(((CreateOrderData) orderResult.getData()).getPayType())) {
                            WxPayHelper helper = new WxPayHelper();
                            helper.pay(this, orderStr);
                        } else if ("alipay".equals(((CreateOrderData) orderResult.getData()).getPayType())) {
                            AliPayUtils aliPayUtils = new AliPayUtils();
                            aliPayUtils.pay(this, orderStr, mListener);
                        }
                    }
                }
                break;
            case 14004:// 上传订单支付信息
                // The upload response finishes the screen only after a success, so failed or
                // cancelled payments leave it open for another try.
                if (isPaySuccess)
                    onPaySuccess();
                break;
            case 14005:// 免费认证成功
                // No order is created on this path, so the result carries whatever mOrderId holds,
                // null if no order was made.
                onPaySuccess();
                break;
        }
    }

    /**
     * 请求结果回调失败
     * @param responseMessage
     */
    private void onMessageFail(BaseResult responseMessage) {
        // Every case is empty; each failure ends in the toast of the server message below.
        switch (responseMessage.getRequest().getCmd()) {
            case 14001:// 获取商品详情&特权期限
                break;
            case 14002:// 获取支付方式
                break;
            case 14003:// 创建订单
                break;
            case 14004:// 上传订单支付信息
                break;
            case 14005:// 免费认证激活
                break;
        }
        ToastUtils.showToast(responseMessage.getMessage());
    }

    /**
     * 支付或实名认证成功
     */
    private void onPaySuccess() {
        // 更新本地用户数据，修改实名认证状态
        UserInitClientData mUserInitClientData = MyApplication.getMyApplication().getUserInitClientData();
        // Marks the shared application user data as verified with no pending promotion, so any
        // code reading the same object sees the change.
        if (mUserInitClientData != null) {
            mUserInitClientData.setHasPromotion(false);
            mUserInitClientData.setRealState(1);
        }
        // 返回支付&认证成功
        Intent intent = new Intent();
        // Lets the caller of startForResult read the order id from the result intent.
        intent.putExtra("order_id", mOrderId);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * 支付结果回调
     */
    private AliPayUtils.HandleReusltListener mListener = new AliPayUtils.HandleReusltListener() {
        @Override
        public void onResult(int state) {
            // Alipay reports the same state codes that onNewIntent reads: 0, -1 and -2.
            handleResult(state);
        }
    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The missing-extra default of 1 matches no case, so such an intent does nothing.
        if (intent != null)
            handleResult(intent.getIntExtra(STATE_KEY, 1));
    }

    /**
     * 支付结果
     * @param state 0 成功、-1 失败、-2 取消
     */
    private void handleResult(int state) {
        // Each handled state is uploaded with the mOrderId from the 14003 response; only state 0
        // leads to onPaySuccess, once the 14004 response arrives.
        switch (state) {
            case 0:
                isPaySuccess = true;
                uploadOrderResult(mOrderId, PAY_RESULT_SUCCESS);
                break;
            case -1:
                isPaySuccess = false;
                uploadOrderResult(mOrderId, PAY_RESULT_FAILED);
                // Failure also shows a dialog, while cancel only shows a toast.
                showPayFailDialog();
                break;
            case -2:
                ToastUtils.showToast("您取消了支付");
                isPaySuccess = false;
                uploadOrderResult(mOrderId, PAY_RESULT_CANCEL);
                break;
        }
    }

    // 支付失败提示弹窗
    private void showPayFailDialog() {
        SweetAlertDialog pAlertDialog = new SweetAlertDialog(this);
        pAlertDialog.setConfirmBold(true);
        pAlertDialog.setConfirmButtonText("我知道了")
                .setContentText("支付失败，请您重新支付完成实名认证。").show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // isFreeCode depends on which step view is shown, not on the price.
                if (isFreeCode) {// 输入免费码验证
                    EditText codeText = (EditText) findViewById(R.id.code);
                    String code = codeText.getEditableText().toString();
                    // Empty input stops with a toast; whitespace-only input is not empty and is
                    // sent.
                    if (TextUtils.isEmpty(code)) {
                        ToastUtils.showToast("请填写免费码");
                        return;
                    }
                    activeFreeCode("mita.realname", code);
                } else {
                    if (isFreePrice) {// 免费实名认证
                        // A free promotion still creates an order; the 14003 branch sees
                        // isFreePrice and finishes without paying.
                        createOrder(mDetailData, PAY_METHOD_FREE);
                    } else {// 支付
                        if (mPayMethodsList == null || mPayMethodsList.size() == 0) {
                            ToastUtils.showToast("暂时无法支付，请刷新本页面");
                            return;
                        }
                        // mPrice, set when step view 1 or 2 was inflated, becomes the amount in
                        // the dialog title.
                        showPayDialog(mPayMethodsList, mPrice);
                    }
                }
                break;
        }
    }

    /**
     * 确认支付对话框
     */
    private void showPayDialog(ArrayList<PayMethodsItem> data, String desc) {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        // AlertDialog builds its own content when first shown, so the custom layout is set after
        // show() to keep it from being replaced.
        dialog.show();
        dialog.setContentView(R.layout.pay_dialog);
        // Filling the list also sets mPayType to the recommended item's type before the user taps
        // anything.
        initPayListView(dialog, data);
        TextView desTxt = (TextView) dialog.findViewById(R.id.title);
        desTxt.setText("支付金额￥" + desc);
        dialog.findViewById(R.id.select_pay_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then creates the order with whatever mPayType the list
                // currently holds.
                dialog.dismiss();
                // 发起支付
                createOrder(mDetailData, mPayType);
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Width is the screen width minus 64 dp; if dp2px(64) gives 192 on a 1080-px-wide screen,
        // the dialog is 888 px wide.
        lp.width = DensityUtils.getScreenWidth() - DensityUtils.dp2px(64.0F);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * 填充支付方式
     * @param dialog
     * @param data
     */
    private void initPayListView(Dialog dialog, ArrayList<PayMethodsItem> data) {
        final LinearLayout container = (LinearLayout) dialog.findViewById(R.id.pay_type_container);
        for (final PayMethodsItem payMethodsItem : data) {
            final View itemView = View.inflate(this, R.layout.pay_item_view, null);
            TextView nameText = (TextView) itemView.findViewById(R.id.pay_name);
            nameText.setText(payMethodsItem.getPayDes());
            // The recommended item is preselected with its arrow shown; if several are recommended
            // the last one wins, and if none is, mPayType keeps its earlier value.
            if (payMethodsItem.isRecommend()) {
                itemView.findViewById(R.id.pay_type_arrow).setVisibility(View.VISIBLE);
                mPayType = payMethodsItem.getPayType();
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides every arrow first so that only the tapped row shows one.
                    clearArrow(container);
                    mPayType = payMethodsItem.getPayType();
                    itemView.findViewById(R.id.pay_type_arrow).setVisibility(View.VISIBLE);
                }
            });
            // Only weixin and alipay get icons here; other types keep the layout's image.
            if (payMethodsItem.getPayType().equals("weixin"))
                ((ImageView) itemView.findViewById(R.id.pay_image)).setImageResource(R.drawable.wxpay);
            else if (payMethodsItem.getPayType().equals("alipay"))
                ((ImageView) itemView.findViewById(R.id.pay_image)).setImageResource(R.drawable.alipay);
            container.addView(itemView);
        }
    }

    /**
     * 设置箭头为隐藏
     * @param container
     */
    private void clearArrow(ViewGroup container) {
        int childCount = container.getChildCount();
        // Walks every row of the pay list; rows without an arrow view are skipped by the null
        // check.
        for (int i = 0; i < childCount; i++) {
            View itemView = container.getChildAt(i);
            View arrowView = itemView.findViewById(R.id.pay_type_arrow);
            if (arrowView != null)
                arrowView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置三种不同状态下的视图
     * @param step          0表示无优惠价格、1表示有优惠价格未过期、2表示免费码认证
     * @param container
     * @param detailData
     * @param isNeedCalTime 是否需要启动优惠倒计时
     */
    private void setStepView(int step, final LinearLayout container, final ProductDetailData detailData, boolean isNeedCalTime) {
        // Info text comes from the promotion content in the promotion scene and is left unchanged
        // when there is no promotion.
        if (isFromPromotion) {// 开通特权场景跳转过来的
            if (detailData.getPromotion() != null)
                mInfoText.setText(detailData.getPromotion().getContent());
        } else {
            mInfoText.setText(detailData.getProduct().getProductDes());
        }
        // Index 0 of the container is kept and at most one step view sits at index 1. Removing it
        // first matters because the step views are cached, and adding a view that still has a
        // parent throws IllegalStateException.
        if (container.getChildCount() > 1)// 保留第一个子视图
            container.removeViewAt(1);
        // Any step other than 0, 1 or 2 adds no view.
        switch (step) {
            case 0:// 初始状态，没有优惠价格
                setStepView1(container, detailData);
                break;
            case 1:// 有优惠价格且未过期
                setStepView2(container, detailData, isNeedCalTime);
                break;
            case 2:// 输入免费码
                setStepView3(container, detailData);
                break;
        }
        // Runs after the step method has set isFreeCode, so the label matches the new step.
        updateSubmitButton();
    }

    /**
     * 设置第一步视图：无优惠定价
     * @param container
     * @param detailData
     */
    private void setStepView1(final LinearLayout container, final ProductDetailData detailData) {
        // Each step view is inflated only once; later calls reuse it, keeping the prices, mPrice
        // and listeners from the first detailData.
        if (mStep1View == null) {
            mStep1View = View.inflate(this, R.layout.auth_apply_view1, null);
            mPrice = detailData.getProduct().getYPrice();
            TextView auth_account = (TextView) mStep1View.findViewById(R.id.auth_account);
            auth_account.setText("￥" + detailData.getProduct().getYPrice());
            TextView useCodeText = (TextView) mStep1View.findViewById(R.id.use_code);
            // The free-code link is shown only when the product allows codes and the screen was
            // not opened from the promotion scene.
            if (detailData.getProduct().canUseFreeCode() && !isFromPromotion) {// 可使用免费码
                useCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                useCodeText.setVisibility(View.VISIBLE);
                useCodeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 使用免费码验证
                        setStepView(2, container, detailData, false);
                    }
                });
            } else {// 不可使用免费码
                useCodeText.setVisibility(View.GONE);
            }
        }
        // Cleared on every switch to this step so submit takes the price path.
        isFreeCode = false;
        container.addView(mStep1View);
    }

    /**
     * 设置第二步视图：有优惠定价且未过期
     * @param container
     * @param detailData
     * @param isNeedCalTime
     */
    private void setStepView2(final LinearLayout container, final ProductDetailData detailData, boolean isNeedCalTime) {
        if (mStep2View == null) {
            mStep2View = View.inflate(this, R.layout.auth_apply_view2, null);
            // Here mPrice is the promotion price rather than the product price.
            mPrice = detailData.getPromotion().getYPrice();
            // 原价
            TextView auth_account_origin = (TextView) mStep2View.findViewById(R.id.auth_account_origin);
            auth_account_origin.setText("原价： ￥" + detailData.getPromotion().getYOriginalPrice());
            // The original price is struck through next to the current one.
            auth_account_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            // 现价
            TextView auth_account_now = (TextView) mStep2View.findViewById(R.id.auth_account_now);
            if (detailData.getPromotion().isFree())
                auth_account_now.setText("免费");
            else
                auth_account_now.setText("￥" + detailData.getPromotion().getYPrice());
            // 剩余时间
            TextView remainingTimeText = (TextView) mStep2View.findViewById(R.id.remaining_time);
            // The timer is built only together with the view, and step switches pass false, so
            // switching never restarts it; any earlier timer is cancelled before being replaced.
            if (isNeedCalTime) {
                if (mTimer != null)
                    mTimer.cancel();
                mTimer = new PromotionCountDownTimer(CommonUtils.getCountDownTime(mResponsedMessage), remainingTimeText, remainingTimeText,
                        new PromotionCountDownTimer.OnTickFinishListener() {
                            @Override
                            public void onTickFinish() {
                                // 限时优惠已过期，更新UI
                                isFreePrice = false;
                                detailData.setPromotion(null);
                                setStepView(0, container, detailData, false);
                            }
                        });
                mTimer.start();
            }

            TextView useCodeText = (TextView) mStep2View.findViewById(R.id.use_code);
            // Same free-code rule as in step view 1.
            if (detailData.getProduct().canUseFreeCode() && !isFromPromotion) {// 可使用免费码
                useCodeText.setVisibility(View.VISIBLE);
                useCodeText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);// 下划线
                useCodeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 使用免费码验证
                        setStepView(2, container, detailData, false);
                    }
                });
            } else {// 不可使用免费码
                useCodeText.setVisibility(View.GONE);
            }
        }
        // Cleared so that returning from the free-code step restores the price path.
        isFreeCode = false;
        container.addView(mStep2View);
    }

    /**
     * 设置第三步视图：免费码
     * @param container
     * @param detailData
     */
    private void setStepView3(final LinearLayout container, final ProductDetailData detailData) {
        if (mStep3View == null) {
            mStep3View = View.inflate(this, R.layout.auth_apply_view3, null);
            TextView payNowText = (TextView) mStep3View.findViewById(R.id.online_pay);
            payNowText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            payNowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes back to step 1 while a promotion still exists, otherwise to step 0,
                    // without restarting the countdown.
                    setStepView(detailData.getPromotion() == null ? 0 : 1, container, detailData, false);
                }
            });
        }
        // From now on submit reads the code field and activates it instead of creating an order.
        isFreeCode = true;
        container.addView(mStep3View);
    }

    /**
     * 更新提交按钮文本
     */
    private void updateSubmitButton() {
        // For example, with a free promotion isFreePrice is true, so step 1 shows the free label
        // even though isFreeCode is false.
        mSubmitButton.setText(isFreeCode || isFreePrice ? "免费认证" : "付费认证");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTickFinish from calling setStepView on an activity that is already
        // destroyed.
        if (mTimer != null)
            mTimer.cancel();
    }

}
