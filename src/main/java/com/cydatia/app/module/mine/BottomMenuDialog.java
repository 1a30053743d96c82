/*
 * Shows a full-screen dialog built from a layout chosen by the caller, with a dark title bar and a
 * white back icon. That layout must contain the photo button, cancel button and TitleBar ids
 * looked up here. The back button and the cancel button close the dialog, while photo clicks go to
 * the caller's listener. Each instance keeps one Dialog object and reuses it across calls.
 */
package com.cydatia.app.module.mine;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.cydatia.app.R;
import com.cydatia.app.view.TitleBar;

public class BottomMenuDialog {
    private Dialog dialog;

    public void showBottomMenu(Context context, String menuTitle, int layoutId, View.OnClickListener listener) {
        // A fresh view is inflated on each call, so the title and listeners reflect the latest
        // arguments.
        View view = View.inflate(context, layoutId, null);
        Button photoButton = (Button) view.findViewById(R.id.bottomMenuPhotoButton);
        Button cancelButton = (Button) view.findViewById(R.id.bottomMenuCancelButton);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titleBar);
        titleBar.setTitleText(menuTitle);
        titleBar.setTitleLineColor(Color.parseColor("#21262f"));
        titleBar.setRootBackground(Color.parseColor("#21262f"));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setLeftBtnIcon(R.drawable.back_white);
        titleBar.setLeftBtnVisible(View.VISIBLE);
        titleBar.setRightBtnVisible(View.GONE);
        titleBar.setOnTitleBarClickListener(new TitleBar.OnTitleBarClickListener() {
            @Override
            public void onLeftBtnClick() {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onRightBtnClick() {

            }
        });
        // Clicks on the photo button go only to the caller's listener, and this class does not
        // close the dialog on that click.
        photoButton.setOnClickListener(listener);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No null check is needed, because the button can only be clicked after this
                // method has assigned and shown the dialog.
                dialog.dismiss();
            }
        });
        // The dialog is created on the first call only. Later calls give the same dialog this
        // call's view and show it again.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.alert_dialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            // Stretching the window to match parent makes the dialog cover the whole screen. The
            // window is reused, so this is set only once.
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        } else {
            dialog.setContentView(view);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
