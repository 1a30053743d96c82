/*
 * Base activity that wires a ParallaxBackHelper into the lifecycle and routes outgoing messages
 * and their results through one reference-counted loading dialog. onCreate must create the helper
 * before onPostCreate, onDestroy, the back-layout methods and back presses use it. sendMessage
 * shows the dialog, or adds to its count, for messages whose isFlag2Set is true. onMessage
 * releases one count for the matching result and then dispatches to the fail, success and end
 * hooks, which are empty here for subclasses to override. Permission requests go through
 * PermissionUtils and report back through permissionResult.
 */
package base;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;

import com.norreza.message.BaseResult;
import com.norreza.message.Message2;
import com.base.BaseActivity;
import com.base.common.permission.PermissionCallback;
import com.base.common.view.parallaxbacklayout.ParallaxBackHelper;
import com.base.common.view.parallaxbacklayout.ParallaxBackLayout;
import com.cydatia.app.MyApplication;
import com.cydatia.app.utils.PermissionUtils;
import com.cydatia.app.view.LoadingDialog;

public abstract class BaseCommonActivity extends BaseActivity implements RequestListener, PermissionCallback {

    /**
     * Number of open flagged requests sharing loadingDialog; the dialog is hidden only when this
     * falls back to zero, and a cancel resets it to zero.
     */
    protected int progressCount = 0;
    /**
     * Created by the first flagged request and set back to null once hidden through
     * onCloseProgress or a cancel.
     */
    protected LoadingDialog loadingDialog;

    /**
     * Null until onCreate runs; every helper-backed method except findViewById assumes it is set.
     */
    private ParallaxBackHelper mHelper;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @NonNull
    @Override
    public View findViewById(int id) {
        // mHelper is still null if a view is looked up during super.onCreate, so only the
        // activity's own views are searched then; afterwards a view the activity lacks is looked
        // for through the helper.
        View v = super.findViewById(id);
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHelper.onDestroy();
        // A loading dialog still up would outlive its window.
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
    }

    public ParallaxBackLayout getBackLayout() {
        return mHelper.getBackLayout();
    }

    public void setBackEnable(boolean enable) {
        mHelper.setBackEnable(enable);
    }

    public void scrollToFinishActivity() {
        mHelper.scrollToFinishActivity();
    }

    @Override
    public void onBackPressed() {
        // Back presses never reach the default handling; the helper's scrollToFinishActivity
        // decides how the activity closes.
        scrollToFinishActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created right after super.onCreate, so it exists before onPostCreate and before subclass
        // code that runs once this returns.
        mHelper = new ParallaxBackHelper(this);
    }

    @Override
    protected void onResume() {
        //设置为竖屏
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Portrait is requested before super.onResume runs, and only when the current request
        // differs, so an activity already in portrait skips the call.
        super.onResume();
    }

    @Override
    public void sendMessage(Message2 msg) {
        super.sendMessage(msg);
        // isFlag4Set decides cancelability only when this call creates the dialog; while it is
        // already showing, the call just adds one to progressCount.
        if (msg.isFlag2Set()) {
            onShowProgress(msg.isFlag4Set());
        }
    }

    @Override
    public void onMessage(BaseResult baseResult) {
        // Released before the status check, so a result with status 1000, which returns early,
        // still gives back its share of the dialog.
        if (baseResult.getRequest().isFlag2Set()) {
            onCloseProgress();
        }
        if (baseResult.getStatus() == 1000) {
            // This path skips onRequestFail, onRequestSuccess and onRequestEnd.
            MyApplication.getMyApplication().showReloginDialog(this, true);
            return;
        }

        if (baseResult.isFailed()) {
            onRequestFail(baseResult);
        } else {
            onRequestSuccess(baseResult);
        }
        // Runs after either hook, so subclasses can put cleanup shared by both outcomes here.
        onRequestEnd(baseResult);
    }

    public void checkPermission(int requestCode, String permission) {
        PermissionUtils.requestPermission(this, requestCode, permission, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; an interrupted request (empty arrays) counts
        // as a denial. A denial also opens the settings dialog after the subclass hook.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionResult(requestCode, PermissionResult.SUCESS);
        } else {
            permissionResult(requestCode, PermissionResult.FAILED);
            PermissionUtils.showSettingsDialog(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * The empty methods below are defaults; onMessage calls only onRequestFail, onRequestSuccess
     * and onRequestEnd, and nothing in this class calls onRequestStart or onNetError.
     */
    @Override
    public void permissionResult(int requestCode, PermissionResult result) {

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

    private void onShowProgress(boolean isCancelable) {
        // A finishing activity shows nothing and does not count the request, so its later close
        // finds no dialog and just keeps progressCount at zero.
        if (!isFinishing()) {
            if (loadingDialog == null) {
                Activity toSetWindow;
                // When this activity is embedded in a parent, the parent's window is the one
                // activated.
                if (this.getParent() != null) {
                    toSetWindow = this.getParent();
                } else {
                    toSetWindow = this;
                }

                Window tmpWindow = toSetWindow != null ? toSetWindow.getWindow()
                        : getWindow();
                if (tmpWindow != null) {
                    tmpWindow.makeActive();// 显示对话框前激活宿主窗体
                }

                loadingDialog = new LoadingDialog(this);
                loadingDialog.setCancelable(isCancelable);
                loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling drops every pending count at once; results that arrive later
                        // see a null dialog and leave progressCount at zero.
                        progressCount = 0;

                        if (loadingDialog != null) {
                            loadingDialog.hideLoading();
                        }

                        loadingDialog = null;
                    }
                });
                loadingDialog.showLoading();
            }
            // Example: two flagged messages bring the count to 1 and then 2 with one dialog; the
            // first result takes it to 1 and keeps the dialog, the second to 0 and hides it.
            progressCount++;
        }
    }

    private void onCloseProgress() {

        // No dialog means it was cancelled or never shown, so the count is reset instead of
        // decremented; the clamp below keeps surplus results from driving it negative.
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
