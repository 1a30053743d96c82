// Stand-in for the Ali IM SDK: the points where an app's hooks are bound (see AdviceBinder).
package com.alibaba.mobileim.aop;

public enum PointCutEnum implements Pointcut {
    /** an IMChattingPageUI */
    CHATTING_UI,
    /** an IMConversationListUI */
    CONVERSATION_LIST_UI,
    /** an IMConversationListOperation */
    CONVERSATION_LIST_OPERATION,
    /** an IMNotification */
    NOTIFICATION,
    /** an aop.custom.YWSDKGlobalConfig */
    GLOBAL_CONFIG
}
