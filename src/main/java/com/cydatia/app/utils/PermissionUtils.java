/*
 * Asks for one runtime permission at a time, from an activity or from a fragment, and offers the
 * system settings page once the user has refused. The callback is called here only when the
 * permission is already held. Otherwise the request code passed in is the key that the screen's
 * result handler must match to route the answer.
 */
package com.cydatia.app.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.base.common.permission.PermissionCallback;
import com.base.common.view.sweetAlert.SweetAlertDialog;

/**
 * Runtime permissions: a granted permission is reported at once, else the system asks and the
 * answer comes back through the screen's onRequestPermissionsResult.
 */
public class PermissionUtils {

    public static void requestPermission(Activity activity, int requestCode, String permission, PermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionResult(requestCode, PermissionCallback.PermissionResult.SUCESS);
        } else {
            // ActivityCompat routes the answer to the activity's onRequestPermissionsResult, with
            // the same request code.
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }

    public static void requestPermission(Fragment fragment, int requestCode, String permission, PermissionCallback callback) {
        // The check needs the fragment's activity, so the fragment must be attached when this
        // runs.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), permission) == PackageManager.PERMISSION_GRANTED) {
            callback.permissionResult(requestCode, PermissionCallback.PermissionResult.SUCESS);
        } else {
            // Asked through the fragment, the answer arrives at the fragment's own
            // onRequestPermissionsResult, not the activity's.
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    /**
     * After a denial: offers the app's page of the system settings, where the permission can be turned on.
     */
    public static void showSettingsDialog(final Activity activity) {
        new SweetAlertDialog(activity)
                .setContentText("权限被拒绝，请在设置中打开所需权限")
                .setConfirmButtonText("去设置")
                .setCancelButtonText("取消")
                .setConfirmBold(true)
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismiss();
                        // A package: URI naming this app opens its own details page rather than
                        // the general settings list.
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .show();
    }
}
