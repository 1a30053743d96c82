/*
 * Base fragment with the same request, progress and permission flow as BaseCommonActivity, plus a
 * visibility flag that lifecycle callbacks keep current. mIsVisiable is set on create, on resume
 * when the fragment is visible or already flagged, and on unhide; it is cleared on hide and on
 * stop, and isActive reports it. sendMessage and onMessage share one reference-counted loading
 * dialog built on the host activity, shown only while that activity exists and is not finishing.
 * The polling and priority methods return fixed defaults for subclasses to override.
 */
package base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;

import com.norreza.message.BaseResult;
import com.norreza.message.Message2;
import com.base.BaseFragment;
import com.base.common.permission.PermissionCallback;
import com.cydatia.app.MyApplication;
import com.cydatia.app.utils.PermissionUtils;
import com.cydatia.app.view.LoadingDialog;

public abstract class BaseCommonFragment extends BaseFragment implements RequestListener, PermissionCallback {
    protected LoadingDialog loadingDialog;
    /**
     * True from onCreate until onStop or a hide; read by onResume and returned by isActive.
     */
    protected boolean mIsVisiable = false;
    /**
     * Counts open flagged requests sharing loadingDialog, under the same rules as in
     * BaseCommonActivity.
     */
    protected int progressCount = 0;

    /**
     * No-op hook; nothing in this class calls it.
     */
    public void initTitleBar(Activity rootActivity) {
    }

    protected void onVisiable() {
        mIsVisiable = true;
    }

    protected void onHidden() {
        mIsVisiable = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here so the first onResume calls onVisiable even if isVisible() is not yet true.
        mIsVisiable = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // After onStop has cleared the flag, only isVisible() can make the fragment active again
        // on the next resume.
        if (isVisible() || mIsVisiable) {
            onVisiable();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHidden();
        } else {
            onVisiable();
        }
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop, so isActive already reads false while the stop runs.
        onHidden();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A loading dialog still up would outlive its window.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    public boolean isActive() {
        return mIsVisiable;
    }

    /**
     * Defaults for subclasses: no background polling and behindPriority true; nothing in this
     * class reads them.
     */
    public boolean needBackgroundPoll() {
        return false;
    }

    public boolean behindPriority() {
        return true;
    }

    public void onPollMessage(BaseResult baseResult) {
    }

    public void onBeginNet() {
    }

    @Override
    public void onRequestStart(BaseResult baseResult) {
    }

    @Override
    public void onRequestEnd(BaseResult baseResult) {

    }

    @Override
    public void onNetError(BaseResult baseResult) {

    }

    @Override
    public void onRequestSuccess(BaseResult baseResult) {

    }

    @Override
    public void onRequestFail(BaseResult baseResult) {

    }

    @Override
    public void sendMessage(Message2 msg) {
        super.sendMessage(msg);
        if (msg.isFlag2Set()) {
            // Only the call that creates the dialog takes its cancelability from isFlag4Set; later
            // calls just raise progressCount.
            onShowProgress(msg.isFlag4Set());
        }
    }

    @Override
    public void onMessage(BaseResult baseResult) {
        // Released before the status check, so a result with status 1000, which returns early,
        // still gives back its count.
        if (baseResult.getRequest().isFlag2Set()) {
            onCloseProgress();
        }
        if (baseResult.getStatus() == 1000) {
            // This path skips onRequestFail, onRequestSuccess and onRequestEnd.
            MyApplication.getMyApplication().showReloginDialog(getActivity(), true);
            return;
        }

        if (baseResult.isFailed()) {
            onRequestFail(baseResult);
        } else {
            onRequestSuccess(baseResult);
        }
        onRequestEnd(baseResult);
    }

    public void checkPermission(int requestCode, String permission) {
        PermissionUtils.requestPermission(this, requestCode, permission, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an interrupted request (empty arrays) counts
        // as a denial. A denial also opens the settings dialog on the host activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionResult(requestCode, PermissionResult.SUCESS);
        } else {
            permissionResult(requestCode, PermissionResult.FAILED);
            PermissionUtils.showSettingsDialog(getActivity());
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void permissionResult(int requestCode, PermissionResult result) {

    }

    private void onShowProgress(boolean isCancelable) {
        // With no host activity, or a finishing one, nothing is shown and no count is added, so
        // the matching close just keeps progressCount at zero.
        if (null != getActivity() && !getActivity().isFinishing()) {
            if (loadingDialog == null) {
                Activity toSetWindow;
                // When the host is embedded in a parent activity, the parent's window is activated
                // instead of the host's.
                if (this.getActivity().getParent() != null) {
                    toSetWindow = this.getActivity().getParent();
                } else {
                    toSetWindow = this.getActivity();
                }

                Window tmpWindow = toSetWindow != null ? toSetWindow.getWindow() : this.getActivity()
                        .getWindow();
                if (tmpWindow != null) {
                    tmpWindow.makeActive();// 显示对话框前激活宿主窗体
                }

                loadingDialog = new LoadingDialog(getActivity());
                loadingDialog.setCancelable(isCancelable);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling drops every pending count; results that arrive later find no
                        // dialog and leave the count at zero.
                        progressCount = 0;

                        if (loadingDialog != null) {
                            loadingDialog.hideLoading();
                        }

                        loadingDialog = null;
                    }
                });
                loadingDialog.showLoading();
            }
            // Example: two flagged sends bring the count to 1 then 2 with a single dialog; their
            // results bring it to 1 and then 0, hiding the dialog only at 0.
            progressCount++;
        }
    }

    private void onCloseProgress() {

        // Without a dialog there is nothing to release, so the count is reset; the clamp below
        // keeps surplus results from pushing it negative.
        if (loadingDialog == null) {
            progressCount = 0;
        } else {
            progressCount--;
            if (progressCount <= 0) {
                progressCount = 0;

                if (loadingDialog != null) {
                    loadingDialog.hideLoading();
                }

                loadingDialog = null;
            }
        }
    }
}
