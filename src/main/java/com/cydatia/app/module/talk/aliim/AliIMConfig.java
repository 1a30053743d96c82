package com.cydatia.app.module.talk.aliim;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

/**
 * Binds the app's IM hooks to the SDK; runs before the SDK init and before each IM login.
 */
public class AliIMConfig {

    public static void init() {
        AdviceBinder.bindAdvice(PointCutEnum.CHATTING_UI, ChattingUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_LIST_UI, ConversationListUICustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.CONVERSATION_LIST_OPERATION, ConversationListOperationCustom.class);
        AdviceBinder.bindAdvice(PointCutEnum.NOTIFICATION, NotificationInitHelper.class);
        AdviceBinder.bindAdvice(PointCutEnum.GLOBAL_CONFIG, YWSDKGlobalConfig.class);
        // The avatar tap goes to the kit of the saved IM id, the one about to log in.
        ContactHeadHelper.registerHeadClickListener();
    }
}
