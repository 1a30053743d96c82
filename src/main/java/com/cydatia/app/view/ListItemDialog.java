/*
 * Dialog with a title, a list of string items and one OK button. The views are built in the
 * constructor, so the chaining setters can fill them before show(). Each start plays the modal_in
 * animation on the content view. cancel plays modal_out and closes the dialog only when that
 * animation ends, with the cancelled flag choosing between the framework's cancel and dismiss. The
 * OK button calls dismiss, which is not overridden, so it closes without the out animation.
 */
package com.cydatia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.common.view.sweetAlert.AnimationLoader;
import com.cydatia.app.R;

import java.util.List;

public class ListItemDialog extends Dialog {
    private View contentView;
    private TextView titleView;
    private TextView okView;
    private ListView listView;

    private AnimationSet showAnimation;
    private AnimationSet dismissAnimation;
    private Animation alphaAnimation;
    /**
     * Set by dismissAnimated just before the out animation starts and read when it ends.
     */
    private boolean cancelled;

    public ListItemDialog(Context context) {

        super(context, R.style.alert_dialog);

        initViews();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        setContentView(R.layout.list_item_dialog_layout);
        // The window's content frame, rather than the whole decor view, is what the in and out
        // animations move.
        contentView = getWindow().getDecorView().findViewById(android.R.id.content);

        titleView = (TextView) findViewById(R.id.listItemDialogTitle);
        okView = (TextView) findViewById(R.id.listItemDialogOk);
        listView = (ListView) findViewById(R.id.listItemDialogListView);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Animations
        showAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_in);
        dismissAnimation = (AnimationSet) AnimationLoader.loadAnimation(getContext(), R.anim.modal_out);
        dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // These must be the super methods: calling this class's cancel would start the out
                // animation again instead of closing the dialog.
                if (cancelled) {
                    ListItemDialog.super.cancel();
                } else {
                    ListItemDialog.super.dismiss();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        alphaAnimation = new Animation() {
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                // Fades the window from opaque to transparent: at interpolatedTime 0.25 alpha is
                // 0.75, and at 1 it is 0.
                params.alpha = 1 - interpolatedTime;
                getWindow().setAttributes(params);
            }
        };

        alphaAnimation.setDuration(120);
    }

    public ListItemDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public ListItemDialog setOkText(String okText) {
        okView.setText(okText);
        return this;
    }

    /**
     * Replaces any earlier adapter; the items are handed to ListItemDialogAdapter as given.
     */
    public ListItemDialog setItems(List<String> items) {
        ListItemDialogAdapter adapter = new ListItemDialogAdapter(getContext(), items);
        listView.setAdapter(adapter);
        return this;
    }

    /**
     * Clicking an item does not close the dialog here; the listener must dismiss it if that is
     * wanted.
     */
    public ListItemDialog setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
        return this;
    }

    @Override
    protected void onStart() {
        // Runs on every show, so the in animation replays each time the dialog appears.
        contentView.startAnimation(showAnimation);
    }

    @Override
    public void cancel() {
        dismissAnimated(true);
    }

    private void dismissAnimated(boolean cancelled) {
        this.cancelled = cancelled;
        contentView.startAnimation(dismissAnimation);
    }
}
