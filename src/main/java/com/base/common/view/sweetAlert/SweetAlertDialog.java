/*
 * A modal alert dialog with a title, a message, confirm and cancel buttons, and an optional check
 * box. Setters can be called before or after the dialog is created: they store the value and also
 * update the view once it exists, and onCreate applies the stored values again. Each start plays
 * an entry animation on the window content. Closing runs an exit animation and a window fade, then
 * calls Dialog's own cancel or dismiss, depending on which path started it.
 */
package com.base.common.view.sweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import base.library.common.res.R;

/**
 * 功能：警告框
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

    //标题
    private String title;
    //内容
    private String content;
    //确认按钮的文字
    private String confirmButtonText;
    //取消按钮的文字
    private String cancelButtonText;
    //对话框
    private View contentView;
    /**
     * Divider that setShowCancelButton shows and hides together with the cancel button.
     */
    private View buttonLine;
    //标题，内容，确认按钮，取消按钮，复选框
    private TextView titleText, contentText, confirmButton, cancelButton;
    private CheckBox checkBox;

    //判断内容是否显示？
    private boolean showContent;
    //确认按钮监听器 取消按钮监听器
    private OnSweetClickListener confirmClickListener, cancelClickListener;
    //触发CheckBox
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    //是否显示取消按钮
    private boolean showCancelButton = false;
    //标志
    private boolean showing = false;
    /**
     * Set by playDismissAnimation and read once the exit animation ends: true closes through
     * cancel, false through dismiss.
     */
    private boolean cancelOnEnd;
    /**
     * The bold flags are read only when the matching button text is applied, so set them before
     * setting the text.
     */
    private boolean confirmBold;
    private boolean cancelBold;

    //对话框进入-退出动画
    private AnimationSet modalInAnim;
    private AnimationSet modalOutAnim;

    //渐变动画
    private Animation fadeAnim;


    /**
     * Callback for either button; it gets the dialog so the handler can decide whether and how to
     * close it, for example with dismissWithAnimation.
     */
    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);
    }


    public SweetAlertDialog(Context context) {
        super(context, R.style.alert_dialog);
        // The back key cancels, which goes through the animated cancel override below; touching
        // outside does nothing unless setCloseOnTouchOutside enables it.
        setCancelable(true);
        setCanceledOnTouchOutside(false);

        //动画
        modalInAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        modalOutAnim = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        // The window closes only when this animation ends, so every animated close waits for it to
        // finish.
        modalOutAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Keeps the content hidden between the end of the animation and the actual close.
                contentView.setVisibility(View.GONE);
                // Defers the close to a later pass of the main thread, after this animation
                // callback has returned.
                contentView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelOnEnd) {
                            // Calls Dialog's implementations directly, because this class's cancel
                            // would only start the exit animation again.
                            SweetAlertDialog.super.cancel();
                        } else {
                            SweetAlertDialog.super.dismiss();
                        }
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Fades the whole window by setting its alpha to 1 minus the progress, e.g. alpha 0.5
        // halfway; the view it is started on only supplies the timing.
        fadeAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(lp);
            }
        };
        // 120 ms, so the fade ends quickly while the exit animation is still running.
        fadeAnim.setDuration(120);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // The window's content root, on which the entry and exit animations run.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        buttonLine = findViewById(R.id.buttonLine);
        titleText = (TextView) findViewById(R.id.title_text);
        contentText = (TextView) findViewById(R.id.content_text);
        confirmButton = (TextView) findViewById(R.id.confirm_button);
        cancelButton = (TextView) findViewById(R.id.cancel_button);

        checkBox = (CheckBox) findViewById(R.id.checkbox);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // The check box is wired only here, so a listener set after creation never shows it.
        if (null != checkedChangeListener) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
        }

        // Applies values set before the views existed, since each setter skipped the view while it
        // was null.
        setTitleText(title);
        setContentText(content);
        setCancelButtonText(cancelButtonText);
        setConfirmButtonText(confirmButtonText);
    }

    /**
     * The real Dialog.show() 真实的显示对话框
     */
    @Override
    public void show() {
        // Any exception from Dialog.show is ignored, and showing becomes true only if show returns
        // normally.
        try {
            super.show();
            showing = true;
        } catch (Exception e) {
        }
    }

    /**
     * The real Dialog.dismiss() 真实的取消对话框
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            showing = false;
        } catch (Exception e) {

        }

    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @return
     */
    public SweetAlertDialog setTitleText(String title) {
        this.title = title;
        // Before onCreate only the value is stored; an empty or null title hides the title view.
        if (titleText != null) {
            if (!TextUtils.isEmpty(this.title)) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(this.title);
            } else {
                titleText.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * 按旁边区域可取消对话框
     *
     * @param close
     * @return
     */
    public SweetAlertDialog setCloseOnTouchOutside(boolean close) {
        setCanceledOnTouchOutside(close);
        return this;
    }

    /**
     * 设置内容文本
     *
     * @param text
     * @return
     */
    public SweetAlertDialog setContentText(String text) {
        this.content = text;
        // An empty text, or a call made before the view exists, marks the content hidden; onCreate
        // calls this again with the stored text.
        if (null != contentText && !TextUtils.isEmpty(content)) {
            setShowContent(true);
            contentText.setText(this.content);
        } else {
            setShowContent(false);
        }
        return this;
    }

    /**
     * Set "Cancel" button visibility
     *
     * @param isShow
     * @return
     */
    public SweetAlertDialog setShowCancelButton(boolean isShow) {
        showCancelButton = isShow;
        // Before onCreate only the flag is stored.
        if (null != cancelButton) {
            cancelButton.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
            buttonLine.setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * Set "Content" visibility
     *
     * @param isShow
     * @return
     */
    public SweetAlertDialog setShowContent(boolean isShow) {
        showContent = isShow;
        if (null != contentText) {
            contentText.setVisibility(showContent ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public SweetAlertDialog setConfirmBold(boolean confirmBold) {
        this.confirmBold = confirmBold;
        return this;
    }

    public SweetAlertDialog setCancelBold(boolean cancelBold) {
        this.cancelBold = cancelBold;
        return this;
    }

    /**
     * 设置"Cancel"按钮文本
     *
     * @param text
     * @return
     */
    public SweetAlertDialog setCancelButtonText(String text) {
        cancelButtonText = text;
        // A non-empty text always shows the cancel button and its divider, while an empty one
        // hides them both, overriding an earlier setShowCancelButton.
        if (null != cancelButton && !TextUtils.isEmpty(cancelButtonText)) {
            setShowCancelButton(true);
            cancelButton.setText(cancelButtonText);
            if (cancelBold){
                cancelButton.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
            }else {
                cancelButton.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
            }
        } else {
            setShowCancelButton(false);
        }
        return this;
    }

    /**
     * 设置"Confirm"按钮文本
     *
     * @param text
     * @return
     */
    public SweetAlertDialog setConfirmButtonText(String text) {
        confirmButtonText = text;
        // An empty text leaves the button with whatever text it already has.
        if (null != confirmButton && !TextUtils.isEmpty(confirmButtonText)) {
            if (confirmBold){
                confirmButton.setTypeface(Typeface.MONOSPACE,Typeface.BOLD);
            }else {
                confirmButton.setTypeface(Typeface.MONOSPACE,Typeface.NORMAL);
            }
            confirmButton.setText(confirmButtonText);
        }
        return this;
    }

    /**
     * CheckBox触发
     * @param listener
     * @return
     */
    public SweetAlertDialog setCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        // Must be set before the dialog is created to have any effect.
        this.checkedChangeListener = listener;
        return this;
    }

    /**
     * 取消按钮点击触发
     * @param listener
     * @return
     */
    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        this.cancelClickListener = listener;
        return this;
    }

    /**
     * 确认按钮点击触发
     * @param listener
     * @return
     */
    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        this.confirmClickListener = listener;
        return this;
    }

    @Override
    protected void onStart() {
        // The entry animation plays every time the dialog starts. A dialog shown again after its
        // exit animation first gets back the content and the window alpha that animation took.
        contentView.setVisibility(View.VISIBLE);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1;
        getWindow().setAttributes(lp);
        contentView.startAnimation(modalInAnim);
    }

    /**
     * 'Cancel' the dialog.
     */
    @Override
    public void cancel() {
        // Replaces an immediate cancel with the animated close; the cancel itself runs only when
        // the exit animation ends.
        playDismissAnimation(true);
    }

    public void dismissWithAnimation() {
        playDismissAnimation(false);
    }

    private void playDismissAnimation(boolean isCanceled) {
        cancelOnEnd = isCanceled;
        // Both animations need the views from onCreate, so this may run only after the dialog has
        // been created.
        confirmButton.startAnimation(fadeAnim);
        contentView.startAnimation(modalOutAnim);
    }


    @Override
    public void onClick(View v) {
        // A registered listener replaces the default close, so the dialog stays open unless the
        // listener closes it itself.
        if (v.getId() == R.id.cancel_button) {
            if (cancelClickListener != null) {
                cancelClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismissWithAnimation();
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmClickListener != null) {
                confirmClickListener.onClick(SweetAlertDialog.this);
            } else {
                dismissWithAnimation();
            }
        }

    }

}
