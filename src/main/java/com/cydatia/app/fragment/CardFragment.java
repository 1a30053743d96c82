/*
 * Renders a vertical list of profile cards into one LinearLayout and handles taps on them, with
 * different layouts and behaviour for the viewer's own cards versus another user's. The host
 * supplies cards through setData, which copies them into mCardList; rendering happens there when
 * the root view already exists, or later in initData. updateView picks a layout per card from
 * isSelf, isHasCreate and isCanOpen, then wires one item click listener that expands or collapses
 * the description, opens CardEditActivity, or shows a dialog explaining why the card is locked.
 * Only one card is expanded at a time, and each action is reported to StatService under an event
 * name chosen from the card's type.
 */
package com.cydatia.app.fragment;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseCommonFragment;

import com.base.common.module.global.data.CardData;
import com.base.common.view.sweetAlert.SweetAlertDialog;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.activity.CardEditActivity;
import com.cydatia.app.module.mine.fragment.MineFragment;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.tencent.stat.StatService;

import java.util.ArrayList;

public class CardFragment extends BaseCommonFragment {
    /**
     * Holds copies of the references passed to setData, so later changes to the caller's list do
     * not change what is rendered.
     */
    private ArrayList<CardData> mCardList = new ArrayList<>();
    private View mRootView;
    /**
     * True when the cards belong to the viewer; it selects the editable layouts and click
     * behaviour, and only setData with a non-empty list changes it.
     */
    private boolean isSelf;

    public CardFragment() {
    }

    @Override
    public View initView(LayoutInflater layoutInflater) {
        // The root view is inflated once and then reused, so the card_layout container and its
        // rendered children survive when the view is requested again.
        if (mRootView == null) {
            mRootView = layoutInflater.inflate(R.layout.card_fragment, null);
        }
        return mRootView;
    }

    @Override
    public void initData() {
        // Renders whatever setData stored before the view existed; with an empty list updateView
        // returns early and the container stays as inflated.
        updateView(mCardList);
    }

    public void setData(ArrayList<CardData> cardDatas, boolean self) {
        // A null or empty list is ignored entirely: the cards already shown stay on screen and
        // isSelf keeps its old value.
        if (cardDatas == null || cardDatas.size() == 0) return;
        mCardList.clear();
        mCardList.addAll(cardDatas);
        this.isSelf = self;
        // Before initView has run there is nothing to render into, so the stored list waits for
        // initData.
        if (mRootView != null) {
            updateView(mCardList);
        }
    }


    // 填充卡片
    private void updateView(ArrayList<CardData> cardDatas) {
        if (cardDatas == null || cardDatas.size() == 0) return;
        final LinearLayout cardLayout = (LinearLayout) mRootView.findViewById(R.id.card_layout);
        // Clears earlier cards so repeated setData calls replace the list instead of appending to
        // it.
        cardLayout.removeAllViews();
        for (final CardData cardItem : cardDatas) {
            View item;
            // Layout choice: own and created gets the see layout with an edit button; own and not
            // created gets the nothing layout; another user's created and openable card gets the
            // see layout without the edit button; created but locked gets the ok layout; not
            // created gets the ok layout with its image hidden.
            if (isSelf) {
                // 自己的卡片
                if (cardItem.isHasCreate()) {
                    // 自己，已编辑
                    item = View.inflate(getContext(), R.layout.card_layout_item_see, null);
                    TextView editTv = (TextView) item.findViewById(R.id.card_edit);
                    editTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses MineFragment's request code so the editor's result can be
                            // matched by whatever handles that code.
                            CardEditActivity.start(getActivity(), cardItem, MineFragment.SAVE_CARD_ACTIVITY_REQUEST_CODE);
                            StatService.trackCustomEvent(getContext(), getTrackEventEdit(cardItem));
                        }
                    });

                } else {
                    // 自己，未编辑
                    item = View.inflate(getContext(), R.layout.card_layout_item_nothing, null);
                }
            } else {
                // 别人的卡片
                if (cardItem.isHasCreate()) {
                    // 别人，已编辑
                    if (cardItem.isCanOpen()) {
                        item = View.inflate(getContext(), R.layout.card_layout_item_see, null);
                        // Other users cannot edit, so the edit button of the shared see layout is
                        // removed.
                        item.findViewById(R.id.card_edit).setVisibility(View.GONE);
                    } else {
                        item = View.inflate(getContext(), R.layout.card_layout_item_ok, null);
                    }
                } else {
                    // 别人，未编辑
                    item = View.inflate(getContext(), R.layout.card_layout_item_ok, null);
                    item.findViewById(R.id.card_image).setVisibility(View.GONE);
                }
            }

            final TextView cardTitle = (TextView) item.findViewById(R.id.card_title);
            final TextView cardContent = (TextView) item.findViewById(R.id.card_desc);
            final TextView actionTv = (TextView) item.findViewById(R.id.card_action);
            // Not every layout has card_action; when it is present, its tag stores the expanded
            // flag, starting as collapsed (false).
            if (actionTv != null) {
                actionTv.setTag(false);
                actionTv.setText("查看更多");
            }
            cardTitle.setText(cardItem.getOutSideTitle());

            // Only own cards and another user's openable cards get the one-line collapse.
            // Registering this before the setText below works because the layout listener runs at
            // the next layout pass, after the full description has been set.
            if (isSelf || ((cardItem.isHasCreate()) && (cardItem.isCanOpen()))) {
                doDesAndAction(cardContent, actionTv);
            }

            cardContent.setText(cardItem.getOutSideDes());
            cardLayout.addView(item);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expand and collapse only apply while the action label is visible;
                    // doDesAndAction hides it for single-line descriptions, so a tap on those
                    // cards does nothing here.
                    if (actionTv != null && actionTv.getVisibility() == View.VISIBLE) {
                        final boolean isOwnCreated = ((isSelf) && (cardItem.isHasCreate()));
                        final boolean isOthersOpenable = ((!isSelf) && (cardItem.isHasCreate()) && (cardItem.isCanOpen()));
                        // 本人已发布的卡片/别人的可见的卡片
                        if (isOwnCreated || isOthersOpenable) {
                            // Toggle trace: with tag false (collapsed), the label becomes 点击收起,
                            // lines become unlimited and the tag becomes true; a second tap
                            // restores one line and 查看更多.
                            boolean isExpanded = (boolean) actionTv.getTag();
                            actionTv.setText(isExpanded ? "查看更多" : "点击收起");
                            cardContent.setMaxLines(isExpanded ? 1 : Integer.MAX_VALUE);
                            actionTv.setTag(isExpanded ? false : true);
                            // Collapses every other card so only the tapped one can stay expanded.
                            closeOthers(cardLayout, v);
                            StatService.trackCustomEvent(getContext(), getTrackEventMore(cardItem));
                        }
                    }

                    // 本人未发布的卡片
                    if (isSelf && (!cardItem.isHasCreate())) {
                        CardEditActivity.start(getActivity(), cardItem, MineFragment.SAVE_CARD_ACTIVITY_REQUEST_CODE);
                        StatService.trackCustomEvent(getContext(), getTrackEventEdit(cardItem));
                    }

                    // 别人 别人没有发给我看的
                    if ((!isSelf) && (cardItem.isHasCreate()) && (!cardItem.isCanOpen())) {
                        // openErr 2 means the viewer must chat first and 3 means they must fill in
                        // their own card first; any other value does nothing.
                        switch (cardItem.getOpenErr()) {
                            case 2:
                                //	需要先聊天
                                showNeedReplayDialog(getActivity(), cardItem);
                                StatService.trackCustomEvent(getContext(), getTrackEventNoreplay(cardItem));
                                break;
                            case 3:
                                //	需要先填写自己的卡片
                                showNeedCreatCardDialog(getActivity(), cardItem);
                                StatService.trackCustomEvent(getContext(), getTrackEventNowrite(cardItem));
                                break;
                        }
                    }

                }
            });
        }
    }

    /**
     * Maps the card type to an analytics event name; an unrecognised type yields an empty string,
     * which is still passed to trackCustomEvent. The other getTrackEvent methods follow the same
     * pattern.
     */
    private String getTrackEventEdit(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "mine_ta_card_edit";
                break;
            case "selfIntroduction":
                trackEvent = "mine_myself_card_edit";
                break;
            case "familyIntroduction":
                trackEvent = "mine_family_card_edit";
                break;
        }
        return trackEvent;
    }

    /**
     * Event for confirming the chat-first dialog.
     */
    private String getTrackEventNoreplayOK(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "account_detail_ta_card_noreply_dialog_ok";
                break;
            case "selfIntroduction":
                trackEvent = "account_detail_myself_card_noreply_dialog_ok";
                break;
            case "familyIntroduction":
                trackEvent = "account_detail_family_card_noreply_dialog_ok";
                break;
        }
        return trackEvent;
    }

    /**
     * Event for confirming the fill-in-your-card dialog.
     */
    private String getTrackEventNowriteOK(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "account_detail_ta_card_nowrite_dialog_ok";
                break;
            case "selfIntroduction":
                trackEvent = "account_detail_myself_card_nowrite_dialog_ok";
                break;
            case "familyIntroduction":
                trackEvent = "account_detail_family_card_nowrite_dialog_ok";
                break;
        }
        return trackEvent;
    }

    /**
     * Event sent when the chat-first dialog is shown.
     */
    private String getTrackEventNoreplay(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "account_detail_ta_card_noreply_dialog_show";
                break;
            case "selfIntroduction":
                trackEvent = "account_detail_myself_card_noreply_dialog_show";
                break;
            case "familyIntroduction":
                trackEvent = "account_detail_family_card_noreply_dialog_show";
                break;
        }
        return trackEvent;
    }

    /**
     * Event sent when the fill-in-your-card dialog is shown.
     */
    private String getTrackEventNowrite(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "account_detail_ta_card_nowrite_dialog_show";
                break;
            case "selfIntroduction":
                trackEvent = "account_detail_myself_card_nowrite_dialog_show";
                break;
            case "familyIntroduction":
                trackEvent = "account_detail_family_card_nowrite_dialog_show";
                break;
        }
        return trackEvent;
    }

    /**
     * Sent on every toggle, both when expanding and when collapsing.
     */
    private String getTrackEventMore(CardData item) {
        String trackEvent = "";
        switch (item.getType()) {
            case "talkToHim":
                trackEvent = "account_detail_ta_card_expand";
                break;
            case "selfIntroduction":
                trackEvent = "account_detail_myself_card_expand";
                break;
            case "familyIntroduction":
                trackEvent = "account_detail_family_card_expand";
                break;
        }
        return trackEvent;
    }

    // 一次只查看一个卡片的详情，显示查看更多，查看更多时只显示1行
    private void closeOthers(ViewGroup root, View exclude) {
        // Resets every child except exclude to the collapsed state, skipping whichever of
        // card_action or card_desc a child lacks. Cards whose label was hidden also get maxLines
        // 1, which leaves one-line text unchanged.
        int childCount = root.getChildCount();
        View item;
        for (int i = 0; i < childCount; i++) {
            item = root.getChildAt(i);
            if (item != null && item != exclude) {
                TextView actionTv = (TextView) item.findViewById(R.id.card_action);
                if (actionTv != null) {
                    //tag赋值false
                    actionTv.setText("查看更多");
                    actionTv.setTag(false);
                }
                TextView cardContent = (TextView) item.findViewById(R.id.card_desc);
                if (cardContent != null) {
                    cardContent.setMaxLines(1);
                }
            }
        }
    }

    //处理卡片展开、收起的处理
    private void doDesAndAction(final TextView cardContent, final TextView actionTv) {
        // Without an action label there is no way to expand, so the description is left
        // untruncated.
        if (actionTv != null) {
            cardContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback so the check runs once per card.
                    cardContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    Layout layout = cardContent.getLayout();
                    // getLayout is null until the text has been laid out; then nothing changes,
                    // and because the listener is already removed, there is no retry.
                    if (layout != null) {
                        if (layout.getLineCount() == 1) {
                            //如果只有一行 则不显示查看更多
                            actionTv.setVisibility(View.GONE);
                        } else {
                            // Multi-line text is clamped to one line while the action label stays
                            // visible for expanding.
                            cardContent.setMaxLines(1);
                        }
                    }
                }
            });
        }
    }

    /**
     * Returns true as soon as any card is created but not openable; an empty list gives false, and
     * a null list throws NullPointerException in the for-each loop.
     */
    public boolean hasCreateButCannotOpenData(ArrayList<CardData> cards) {
        boolean hasCreate = false;
        for (CardData item : cards) {
            if (item.isHasCreate() && !item.isCanOpen()) {
                hasCreate = true;
                break;
            }
        }
        return hasCreate;
    }

    //　去写还没写的卡片
    private void showNeedCreatCardDialog(Context context, final CardData data) {
        // Tapping outside dismisses the dialog and the message comes from the card's openTips;
        // confirming dismisses it, switches the main screen to tab index 3 and records the confirm
        // event.
        SweetAlertDialog sweetAlertDialong = new SweetAlertDialog(context);
        sweetAlertDialong.setCloseOnTouchOutside(true).setContentText(data.getOpenTips())
                .setConfirmButtonText("去填写").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                MainActivity.jumpToMainTabWithIntent(getActivity(), 3, null);
                StatService.trackCustomEvent(getContext(), getTrackEventNowriteOK(data));
            }
        }).show();
    }

    //　聊完天才可以查看卡片
    private void showNeedReplayDialog(Context context, final CardData data) {
        SweetAlertDialog sweetAlertDialong = new SweetAlertDialog(context);
        sweetAlertDialong.setCloseOnTouchOutside(true).setContentText(data.getOpenTips())
                .setConfirmButtonText("去聊天").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.dismiss();
                FragmentActivity activity = getActivity();
                // A chat can only be started when the host is AccountDetailActivity; anywhere
                // else, confirming only dismisses the dialog and records the event.
                if (activity instanceof AccountDetailActivity) {
                    ((AccountDetailActivity) activity).goChat();
                }
                StatService.trackCustomEvent(getContext(), getTrackEventNoreplayOK(data));
            }
        }).show();
    }

}
