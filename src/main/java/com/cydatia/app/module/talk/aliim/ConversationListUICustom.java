/*
 * Customizes the IM SDK's conversation list by overriding IMConversationListUI hooks. It keeps the
 * title bar, hides the no-network warning and disables pull-to-refresh and search. It also
 * supplies a white background, a color for top conversations, an empty-state text, a custom row
 * view and a custom title bar. The title bar's right button lives in a static field, which ties
 * every instance to the most recent title bar. OpenConversationFragment reaches that button
 * through setRightButtonVisible.
 */
package com.cydatia.app.module.talk.aliim;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMConversationListUI;
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper;
import com.alibaba.mobileim.lib.presenter.conversation.e;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.utils.AppConfig;
import com.xdandroid.hellodaemon.IntentWrapper;

/**
 * 定制化会话列表ui
 */
public class ConversationListUICustom extends IMConversationListUI {

    private static final String TAG = "ConversationListUICustomSample";
    /**
     * Holds the button from the most recently built title bar so setRightButtonVisible can reach
     * it. It stays null until getCustomConversationListTitle has run, and again once that list
     * is destroyed.
     */
    private static TextView rightButton;

    public ConversationListUICustom(Pointcut pointcut) {
        super(pointcut);
    }

    @Override
    public boolean needHideTitleView(Fragment fragment) {
        return false;
    }

    @Override
    public boolean needHideNullNetWarn(Fragment fragment) {
        return true;
    }

    @Override
    public String getCustomTopConversationColor() {
        return "#e1f5fe";
    }

    @Override
    public boolean getPullToRefreshEnabled() {
        return false;
    }

    @Override
    public View getCustomEmptyViewInConversationUI(Context context) {
        TextView empty = new TextView(context);
        empty.setText("还没有会话哦，快去找人聊聊吧!");
        empty.setGravity(Gravity.CENTER);
        empty.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        empty.setTextColor(Color.parseColor("#dddddd"));
        return empty;

    }

    /**
     * Dropping the static reference stops the destroyed list's title view, and the context it
     * holds, from being retained. It also turns later setRightButtonVisible calls into no-ops.
     */
    @Override
    public void onDestroy(Fragment fragment) {
        super.onDestroy(fragment);
        rightButton = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState, Fragment fragment) {
        super.onActivityCreated(savedInstanceState, fragment);
    }

    /**
     * Empty override: whatever the base class does with a progress bar in the custom title is not
     * done.
     */
    @Override
    public void setCustomTitleProgressBar(Fragment fragment,
                                          View customTitleView, boolean show) {

    }

    @Override
    public View getCustomView(Context context,
                              final com.alibaba.mobileim.conversation.a_2 conversation,
                              View convertView, ViewGroup parentView) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ConversationViewHolder holder = null;
        // A recycled row already carries its holder as the view tag, so only a freshly inflated
        // row gets a new one.
        if (convertView == null) {
            holder = new ConversationViewHolder();
            convertView = inflater.inflate(
                    R.layout.demo_conversation_custom_view_item, parentView,
                    false);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        holder.conversationName = (TextView) convertView
                .findViewById(R.id.conversation_name);

        holder.conversationContent = (TextView) convertView
                .findViewById(R.id.conversation_content);

        // The cast assumes every conversation passed here is an e. Any other a_2 implementation
        // throws ClassCastException.
        e imConversation = (e) conversation;
        // A conversation with a null or empty name shows the fixed placeholder text instead.
        if (TextUtils.isEmpty(imConversation.getConversationName())) {
            holder.conversationName.setText("可自定义View布局的会话");
        } else {
            holder.conversationName.setText(imConversation
                    .getConversationName());
        }

        holder.conversationContent.setText(imConversation
                .d());

        return convertView;
    }

    @Override
    public void onResume(Fragment fragment) {
        super.onResume(fragment);
    }

    @Override
    public boolean enableSearchConversations(Fragment fragment) {
        return false;
    }

    @Override
    public int getCustomBackgroundResId() {
        return R.color.white;
    }

    @Override
    public View getCustomConversationListTitle(final Fragment fragment, Context context, LayoutInflater inflater) {
        // The throwaway RelativeLayout is passed as root with attachToRoot false only so the
        // inflated view gets RelativeLayout layout params. Nothing is attached to it.
        RelativeLayout titleView = (RelativeLayout) inflater.inflate(R.layout.demo_custom_conversation_title_bar, new RelativeLayout(context), false);
        TextView title = (TextView) titleView.findViewById(R.id.title_txt);
        title.setText("最近联系人");

        // The title switches to the not-logged-in text when the kit exists but either value read
        // from its IM core is null or empty. With no kit, the default title stays.
        YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
        if(imKit != null){
            String uid = imKit.getIMCore().b();
            String avator = imKit .getIMCore().q();
            if(TextUtils.isEmpty(uid) || TextUtils.isEmpty(avator)){
                title.setText("未登录");
            }
        }

        // The button's starting visibility follows the whitelist-button flag saved in AppConfig. A
        // click calls IntentWrapper.whiteListMatters with the fragment's activity.
        rightButton = (TextView) titleView.findViewById(R.id.right_button);
        rightButton.setVisibility(AppConfig.isWhiteListButtonVisible()?View.VISIBLE:View.GONE);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentWrapper.whiteListMatters(fragment.getActivity(), "为保障您与Ta的畅聊 ");
            }
        });
        return titleView;
    }

    /**
     * Only ever shows the button, never hides it. Does nothing before a title bar is built or
     * after onDestroy.
     */
    public static void setRightButtonVisible(){
        if(rightButton != null){
            rightButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getCustomItemView(Fragment fragment, com.alibaba.mobileim.conversation.a_2 conversation,
                                  View convertView, int position, YWContactHeadLoadHelper contactHeadHelper, ViewGroup parentView) {

        return super.getCustomItemView(fragment, conversation, convertView, position, contactHeadHelper, parentView);
    }

    /**
     * Travels with each row view as its tag, so getCustomView can reach the row's two text views.
     */
    static class ConversationViewHolder {
        TextView conversationName;
        TextView conversationContent;
    }
}
