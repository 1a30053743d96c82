/*
 * A LinearLayout base for custom views that need message-center requests and runtime permission
 * checks. The host attaches its Activity first, and also its Fragment for the fragment variant.
 * sendMessage passes this view to MessageCenter as the listener, so replies come back through
 * onMessage. Permission outcomes come back through permissionResult. Both callbacks are empty
 * here, so a subclass must override them to react.
 */
package com.cydatia.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.norreza.inter.IMessageListener;
import com.norreza.manager.MessageCenter;
import com.norreza.message.BaseResult;
import com.norreza.message.Message2;
import com.base.common.permission.PermissionCallback;
import com.cydatia.app.utils.PermissionUtils;

public class PermissionViewGroup extends LinearLayout implements
		IMessageListener ,PermissionCallback{

	/**
	 * Host references used for permission calls and, in subclasses, for starting activities; they
	 * stay null until attachActivity or attachFragment is called.
	 */
	public Activity mActivity;
	public Fragment mFragment;
	
	
	public PermissionViewGroup(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public PermissionViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PermissionViewGroup(Context context) {
		super(context);
	}

	public void attachActivity(Activity activity) {
		this.mActivity = activity;
	}
	
	public void attachFragment(Fragment fragment){
		this.mFragment = fragment;
	}

	/**
	 * Registers this view as the listener for the request, so the reply is delivered to onMessage.
	 */
	public void sendMessage(Message2 message) {
		MessageCenter.getInstance().sendRequest(message, this);
	}

	@Override
	public void onMessage(BaseResult result) {

	}
	

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	
	/**
	 * Hands the whole check-and-request flow to PermissionUtils with this view as the callback;
	 * mActivity must already be attached.
	 */
	public void checkPermission(int requestCode,String permission){
		PermissionUtils.requestPermission(mActivity, requestCode,permission,this);
	}
	
	/**
	 * Uses a default Chinese prompt asking the user to enable required permissions, with OK and
	 * CANCEL buttons.
	 */
	public void checkPermissionFragment(final int requestCode,final String permission){
		checkPermissionFragment(requestCode,permission,"需要必要的权限，请打开！","OK","CANCEL");
	}
	
	
	/**
	 * Checks the permission against mActivity but requests it through mFragment, so both must be
	 * attached and the system's answer goes to the fragment's onRequestPermissionsResult. An
	 * already granted permission is reported synchronously through permissionResult, with no
	 * dialog or request. When a rationale is due, the request waits until the user taps the
	 * positive button; the negative button only closes the dialog.
	 */
	public void checkPermissionFragment(final int requestCode,final String permission,String message,String positiveText,String negativeText){
		
		
		if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {  
			
			 if (ActivityCompat.shouldShowRequestPermissionRationale(mActivity, permission)) {
		          // Show an explanation to the user *asynchronously* -- don't block
		          // this thread waiting for the user's response! After the user
		          // sees the explanation, try again to request the permission.

		          new AlertDialog.Builder(mActivity)
		                  .setMessage(message)
		                  .setPositiveButton(positiveText,
		                          new DialogInterface.OnClickListener() {
		                              public void onClick(DialogInterface dialog,
		                                      int which) {

		                                  //Prompt the user once explanation has been shown
		                            	  mFragment.requestPermissions(new String[] {permission}, requestCode);
		                              }
		                          }
		                  )
		                  .setNegativeButton(negativeText, null)
		                  .create()
		                  .show();

		        } else {
		            // No explanation needed, we can request the permission.
		        	mFragment.requestPermissions(new String[] {permission}, requestCode);
		        }  
			 	
	       }else{
	    	   // Already granted: reply at once with the same request code, so callers handle both
	    	   // paths in permissionResult.
	    	   permissionResult(requestCode, PermissionCallback.PermissionResult.SUCESS);
	       }
		
	}
	

	/**
	 * Empty here; a subclass overrides it to act on the result for each request code.
	 */
	@Override
	public void permissionResult(int requestCode, PermissionResult result) {
		
	}  
	
}
