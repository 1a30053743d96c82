/*
 * Static helpers that build and show SweetAlertDialog prompts on a given activity. The first is a
 * plain notice with a single confirm button. The second is a blocking re-login prompt that the
 * user can leave only through its confirm button.
 */
package com.base.common.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.base.common.view.sweetAlert.SweetAlertDialog;

public class DialogUtils {

    public static void showUnverifiedDialog(Activity activity) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(activity).setConfirmBold(true).setConfirmButtonText("我知道了").setContentText("尚未实名认证，请前去实名认证");
        sweetDialog.show();
    }

    /**
     * The listener may be null; in that case confirming just closes the dialog.
     */
    public static void showReloginDialog(Activity activity, SweetAlertDialog.OnSweetClickListener listener) {
        SweetAlertDialog sweetDialog = new SweetAlertDialog(activity);
        sweetDialog.setContentText("账号已失效，请重新登录");
        sweetDialog.setConfirmButtonText("重新登录");
        // With cancelable false, the dialog cannot be closed by cancelling it, so the confirm
        // button is the intended way out.
        sweetDialog.setCancelable(false);
        sweetDialog.setConfirmBold(true);
        sweetDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true for the first back press (repeat count 0) marks that key as
                // handled, which keeps the dialog open even apart from the cancelable setting.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
            }
        });
        sweetDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The dialog is dismissed before the caller's listener runs, so the listener
                // receives a dialog that is already closing and must not expect it to stay
                // visible.
                sweetAlertDialog.dismiss();
                if (listener != null)
                    listener.onClick(sweetAlertDialog);
            }
        });

        sweetDialog.show();
    }
}
