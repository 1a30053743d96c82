package com.cydatia.app.utils;

import com.base.BaseActivity;
import com.base.BaseFragment;
import com.base.common.module.pay.data.ProductDetailData;
import com.base.common.module.pay.data.Promotion;
import com.base.common.module.pay.message.GetProductDetailMessage;
import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;

/**
 * The auth product's promotion: the 14001 request a screen sends, and the countdown and text read
 * from its reply.
 */
public class CommonUtils {

    public static void requestAuthPromotion(BaseActivity activity, String productId) {
        activity.sendMessage(createProductDetailMessage(productId));
    }

    public static void requestAuthPromotion(BaseFragment fragment, String productId) {
        fragment.sendMessage(createProductDetailMessage(productId));
    }

    private static GetProductDetailMessage createProductDetailMessage(String productId) {
        GetProductDetailMessage message = new GetProductDetailMessage();
        message.addUrlParam("productId", productId);
        return message;
    }

    /**
     * Milliseconds left of the promotion in a 14001 reply; 0 when the reply holds none.
     */
    public static long getCountDownTime(BaseResult result) {
        Promotion promotion = getPromotion(result);
        return promotion == null ? 0 : promotion.getRemainTime();
    }

    /**
     * The promotion's text in a 14001 reply; empty when the reply holds none.
     */
    public static String getPromotionInfo(BaseResult result) {
        Promotion promotion = getPromotion(result);
        return promotion == null || promotion.getContent() == null ? "" : promotion.getContent();
    }

    private static Promotion getPromotion(BaseResult result) {
        ProductDetailData data = (ProductDetailData) ((DataResult) result).getData();
        return data == null ? null : data.getPromotion();
    }
}
