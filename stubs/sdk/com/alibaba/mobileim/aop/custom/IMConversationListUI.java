// Stand-in for the Ali IM SDK: the app's hook on the conversation list, with the SDK's defaults.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;

/**
 * WxConversationFragment asks the title, background, empty view, row (getCustomItemView, then getCustomView),
 * pinned colour and lifecycle hooks; the list has no network warning, pull-to-refresh or search.
 */
public abstract class IMConversationListUI {

    public IMConversationListUI(Pointcut pointcut) {
    }

    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    public boolean needHideNullNetWarn(Fragment fragment) {
        return false;
    }

    /** A colour such as "#e1f5fe" for pinned rows; null = none. */
    public String getCustomTopConversationColor() {
        return null;
    }

    public boolean getPullToRefreshEnabled() {
        return false;
    }

    /** null = the SDK's empty text. */
    public View getCustomEmptyViewInConversationUI(Context context) {
        return null;
    }

    public void onDestroy(Fragment fragment) {
    }

    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
    }

    public void setCustomTitleProgressBar(Fragment fragment, View customTitleView, boolean show) {
    }

    /** A row for the conversation; null = the SDK's row. */
    public View getCustomView(Context context, a_2 conversation, View convertView, ViewGroup parent) {
        return null;
    }

    public void onResume(Fragment fragment) {
    }

    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    /** 0 = none. */
    public int getCustomBackgroundResId() {
        return 0;
    }

    /** null = the SDK's title. */
    public View getCustomConversationListTitle(Fragment fragment, Context context, LayoutInflater inflater) {
        return null;
    }

    /** A row for the conversation at position; null = ask getCustomView. */
    public View getCustomItemView(Fragment fragment, a_2 conversation, View convertView, int position,
            YWContactHeadLoadHelper headLoadHelper, ViewGroup parent) {
        return null;
    }
}
