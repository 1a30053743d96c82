// Stand-in for the Ali IM SDK: the app's hook on the chat screen, with the SDK's defaults.
package com.alibaba.mobileim.aop.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.fundamental.widget.RecordButton;

import java.util.List;

/**
 * The text-only ChattingFragment asks the title, background, bubble, text colour, head, reply bar, send button and
 * back hooks; the picture, voice and face hooks have nothing to act on there.
 */
public abstract class IMChattingPageUI {

    public IMChattingPageUI(Pointcut pointcut) {
    }

    /** true when the hook handled back itself. */
    public boolean onBackPressed(Fragment fragment) {
        return false;
    }

    /** -1 = no bubble, 0 = the SDK's bubble. */
    public int getMsgBackgroundResId(a_2 conversation, YWMessage message, boolean isLeft) {
        return 0;
    }

    public boolean needRoundChattingImage() {
        return false;
    }

    public float getRoundRadiusDps() {
        return 0;
    }

    /** 0 = none. */
    public int getChattingBackgroundResId() {
        return 0;
    }

    public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
        return bitmap;
    }

    public boolean needHideTitleView(Fragment fragment, a_2 conversation) {
        return false;
    }

    /** null = the SDK's title. */
    public View getCustomTitleView(Fragment fragment, Context context, LayoutInflater inflater, a_2 conversation) {
        return null;
    }

    public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage message) {
        return false;
    }

    public String getImageSavePath(Fragment fragment, YWMessage message) {
        return null;
    }

    /** 0 = the SDK's head. */
    public int getDefaultHeadImageResId() {
        return 0;
    }

    public boolean isNeedRoundRectHead() {
        return false;
    }

    public int getRoundRectRadius() {
        return 0;
    }

    public void modifyRightItemParentViewAfterSetValue(YWMessage message, RelativeLayout layout, Fragment fragment,
            a_2 conversation) {
    }

    public void modifyLeftItemParentViewAfterSetValue(YWMessage message, RelativeLayout layout, Fragment fragment,
            a_2 conversation) {
    }

    public boolean needHideChattingReplyBar(a_2 conversation) {
        return false;
    }

    public boolean needHideFaceView() {
        return false;
    }

    public boolean needHideVoiceView() {
        return false;
    }

    /** dp; 0 = the SDK's height. */
    public int getCustomChattingReplyBarHeight() {
        return 0;
    }

    /** dp; 0 = the SDK's height. */
    public int getCustomChattingInputEditTextHeight() {
        return 0;
    }

    public int getCustomTextColor(a_2 conversation, boolean isReceivedMessage, int originalTextColor) {
        return originalTextColor;
    }

    public int getFaceViewBgResId() {
        return 0;
    }

    public int getExpandViewCheckedBgResId() {
        return 0;
    }

    public int getExpandViewUnCheckedBgResId() {
        return 0;
    }

    /** 0 = the SDK's button. */
    public int getSendButtonBgId() {
        return 0;
    }

    public int getVoiceViewBgResId() {
        return 0;
    }

    public int getKeyboardViewBgResId() {
        return 0;
    }

    public boolean onlySupportAudio() {
        return false;
    }

    public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
    }

    public void onSetAudioContentImage(ImageView imageView, int currentTimeLength, int progress) {
    }

    public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, a_2 conversation,
            List<YWInputViewPlugin> plugins) {
        return plugins;
    }

    public void onInitFinished(IMChattingBizService bizService) {
    }
}
