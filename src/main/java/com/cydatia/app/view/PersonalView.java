/*
 * Shows the profile card: chips describing the user, chips describing the wanted partner, and
 * three verification rows for real-name, work and school. attachData is the only entry for data.
 * It stores the MineData, switches each section between its empty placeholder and its chip list,
 * and restyles each verification row from its state and count. Taps start edit or verification
 * screens through the inherited mActivity with request codes from MineFragment, so the host must
 * call attachActivity first. Work and school verification open only after real-name verification
 * has succeeded.
 */
package com.cydatia.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.common.util.DialogUtils;
import com.base.common.module.mine.data.MateInfo;
import com.base.common.module.mine.data.MineData;
import com.base.common.module.mine.data.MyselfInfo;
import com.base.common.module.mine.data.RealAuthInfo;
import com.base.common.module.mine.data.SchoolAuthInfo;
import com.base.common.module.mine.data.WorkAuthInfo;
import com.base.common.module.mine.summary.MineInfoHelper;
import com.util.DensityUtils;
import com.cydatia.app.R;
import com.cydatia.app.module.mine.activity.MateAccountEditActivity;
import com.cydatia.app.module.mine.activity.MyselfAccountEditActivity;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.module.mine.activity.SchoolAuthActivity;
import com.cydatia.app.module.mine.activity.WorkAuthActivity;
import com.cydatia.app.module.mine.fragment.MineFragment;
import com.tencent.stat.StatService;

import java.util.List;

public class PersonalView extends PermissionViewGroup  implements View.OnClickListener{
	
	private Context mContext;
	/**
	 * Containers that receive one generated TextView chip per description string.
	 */
	private FlowLayout personalMyselfInfo;
	private FlowLayout personalMateInfo;
	
	private View personalMyselfInfoLayout;
	private View personalMateInfoLayout;
	
	/**
	 * Whole verification rows, used only as click targets.
	 */
	private View mAccountInfoRealAuthLayout;
	private View mAccountInfoWorkAuthLayout;
	private View mAccountInfoSchoolAuthLayout;
	
	/**
	 * Labels that carry the state icon on their left side.
	 */
	private TextView mAccountInfoRealAuthTextLabel;
	private TextView mAccountInfoWorkAuthTextLabel;
	private TextView mAccountInfoSchoolAuthTextLabel;
	
	/**
	 * State text: grey for none or pending, red for failure, blue with the verified name on
	 * success.
	 */
	private TextView mAccountInfoRealAuthText;
	private TextView mAccountInfoWorkAuthText;
	private TextView mAccountInfoSchoolAuthText;
	
	/**
	 * Count hint such as (5人已认证), or empty when the count is 0.
	 */
	private TextView mAccountInfoRealAuthHint;
	private TextView mAccountInfoWorkAuthHint;
	private TextView mAccountInfoSchoolAuthHint;
	

	public PersonalView(Context context) {
		super(context);
		mContext = context;
		initView();
	}

	public PersonalView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}

	public PersonalView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initView();
	}

	/**
	 * Inflates the layout into this view itself, so each lookup below searches the inflated
	 * layout. It runs from every constructor before any data exists, and all five click targets
	 * route to onClick.
	 */
	private void initView(){
		
		LayoutInflater.from(mContext).inflate(R.layout.personal_view_layout, this);
		
		personalMyselfInfo = (FlowLayout) findViewById(R.id.personalMyselfInfo);
		personalMateInfo = (FlowLayout) findViewById(R.id.personalMateInfo);
		
		personalMyselfInfoLayout = findViewById(R.id.personalMyselfInfoLayout);
		personalMateInfoLayout = findViewById(R.id.personalMateInfoLayout);
		
		
		mAccountInfoRealAuthLayout = findViewById(R.id.accountInfoRealAuthLayout);
		mAccountInfoWorkAuthLayout = findViewById(R.id.accountInfoWorkAuthLayout);
		mAccountInfoSchoolAuthLayout = findViewById(R.id.accountInfoSchoolAuthLayout);
		
		mAccountInfoRealAuthText = (TextView) findViewById(R.id.accountInfoRealAuthText);
		mAccountInfoWorkAuthText = (TextView) findViewById(R.id.accountInfoWorkAuthText);
		mAccountInfoSchoolAuthText = (TextView) findViewById(R.id.accountInfoSchoolAuthText);
		
		mAccountInfoRealAuthHint = (TextView) findViewById(R.id.accountInfoRealAuthHint);
		mAccountInfoWorkAuthHint = (TextView) findViewById(R.id.accountInfoWorkAuthHint);
		mAccountInfoSchoolAuthHint = (TextView) findViewById(R.id.accountInfoSchoolAuthHint);
		
		mAccountInfoRealAuthTextLabel = (TextView) findViewById(R.id.accountInfoRealAuthTextLabel);
		mAccountInfoWorkAuthTextLabel = (TextView) findViewById(R.id.accountInfoWorkAuthTextLabel);
		mAccountInfoSchoolAuthTextLabel = (TextView) findViewById(R.id.accountInfoSchoolAuthTextLabel);
		
		mAccountInfoRealAuthLayout.setOnClickListener(this);
		mAccountInfoWorkAuthLayout.setOnClickListener(this);
		mAccountInfoSchoolAuthLayout.setOnClickListener(this);
		personalMyselfInfoLayout.setOnClickListener(this);
		personalMateInfoLayout.setOnClickListener(this);
	}
	
	
	/**
	 * Holds the last data passed to attachData; onClick reads it for the edit screens and
	 * isRealAuthSuccess reads it for gating, so before the first call both paths see null.
	 */
	private MineData mMineData;
	/**
	 * A null argument changes nothing and keeps the earlier data and views. Each verification row
	 * is updated only when its info object is non-null; otherwise the row keeps what the layout or
	 * an earlier call showed.
	 */
	public void attachData(MineData mineData){
		if(mineData != null){
			
			mMineData = mineData;
			//如果有我的个人信息 显示
			if(!MineInfoHelper.hasNoMyselfCondition(mineData.getMyselfInfo())){
				findViewById(R.id.personalMyselfNothingInfo).setVisibility(View.GONE);
				findViewById(R.id.personalMyselfInfo).setVisibility(View.VISIBLE);
				showMyselfView(mineData.getMyselfInfo());
			}else{
				findViewById(R.id.personalMyselfNothingInfo).setVisibility(View.VISIBLE);
				findViewById(R.id.personalMyselfInfo).setVisibility(View.GONE);
			}
			
			if(!MineInfoHelper.hasNoMateCondition(mineData.getMateInfo())){
				findViewById(R.id.personalMateNothingInfo).setVisibility(View.GONE);
				findViewById(R.id.personalMateInfo).setVisibility(View.VISIBLE);
				showMateView(mineData.getMateInfo());
			}else{
				findViewById(R.id.personalMateNothingInfo).setVisibility(View.VISIBLE);
				findViewById(R.id.personalMateInfo).setVisibility(View.GONE);
			}
			
			if(mineData.getRealAuthInfo()!=null){
				updateRealAuthView(mineData.getRealAuthInfo(),mineData.getRealAuthCount());
			}
			
			if(mineData.getSchoolAuthInfo()!=null){
				updateSchoolAuthView(mineData.getSchoolAuthInfo(),mineData.getSchoolAuthCount());
			}
			
			if(mineData.getWorkAuthInfo()!=null){
				updateWorkAuthView(mineData.getWorkAuthInfo(),mineData.getWorkAuthCount());
			}
		}
		
		
	}
	
	/**
	 * Rebuilds the chips from MineInfoHelper's strings; removeAllViews runs first so repeated
	 * attachData calls do not stack duplicate chips. A null info or an empty list hides the chip
	 * container, and the placeholder stays as attachData set it.
	 */
	private void showMyselfView(MyselfInfo myselfInfo){
		if(myselfInfo!= null){
			List<String> myselfList = MineInfoHelper.describeMyself(myselfInfo);
			
			if(myselfList!=null && myselfList.size()>0){
				personalMyselfInfo.setVisibility(View.VISIBLE);
				this.personalMyselfInfo.removeAllViews();
				for(String s : myselfList){
					TextView textView = getTextView(s,R.drawable.account_detail_item_mate_bg_shape);
					personalMyselfInfo.addView(textView);
				}
			}else{
				personalMyselfInfo.setVisibility(View.GONE);
			}
			
		}else{
			personalMyselfInfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Same rebuild as showMyselfView, using a different chip background.
	 */
	private void showMateView(MateInfo mateInfo){
		if(mateInfo != null){
			
			List<String> mateList= MineInfoHelper.describeMate(mateInfo);
			
			if(mateList!=null && mateList.size()>0){
				personalMateInfo.setVisibility(View.VISIBLE);
				this.personalMateInfo.removeAllViews();
				for(String s : mateList){
					TextView textView = getTextView(s,R.drawable.account_detail_item_bg_shape);
					personalMateInfo.addView(textView);
				}
			}else{
				personalMateInfo.setVisibility(View.GONE);
			}
			
		}else{
			personalMateInfo.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Builds one chip sized to its text, with a 6dp margin on every side, 8dp horizontal and 6dp
	 * vertical padding, and dark grey text at 12dp. The unit is dip, so the text size does not
	 * follow the user's font-scale setting.
	 */
	private TextView getTextView(String content,int resId){
		TextView textView = new TextView(mContext); 
		
		 FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		 //设置边距
        layoutParams.leftMargin = DensityUtils.dp2px(6.0f);  
        layoutParams.rightMargin = DensityUtils.dp2px(6.0f);
        layoutParams.topMargin = DensityUtils.dp2px(6.0f);
        layoutParams.bottomMargin = DensityUtils.dp2px(6.0f);
        
        textView.setLayoutParams(layoutParams); 
		textView.setTextColor(Color.parseColor("#444444"));
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		textView.setBackgroundResource(resId);
		
		textView.setPadding(DensityUtils.dp2px(8.0f), DensityUtils.dp2px(6.0f),
				DensityUtils.dp2px(8.0f), DensityUtils.dp2px(6.0f));
		textView.setText(content);
        
		return textView;
	}
	
	
	/**
	 * Starts from the failed icon and a right arrow, then overrides them by state. If none of the
	 * four state checks matches, the text and hint are left unchanged, but the icon and arrow are
	 * still reset. Only success drops the arrow on this row, matching onClick, which does not open
	 * real-name verification once it has succeeded.
	 */
	private void updateRealAuthView(RealAuthInfo realAuthInfo,int realAuthCount){
		Drawable authIcon = getResources().getDrawable(R.drawable.recomend_item_real_icon_fail);
		
		
		setTextViewIconVisble(mAccountInfoRealAuthText,true);
		
		if(realAuthInfo.isAuthNone()){
			// Example: a count of 0 gives an empty hint, and a count of 12 gives (12人已认证).
			mAccountInfoRealAuthHint.setText(realAuthCount==0?"":"("+realAuthCount+"人已认证)");
			mAccountInfoRealAuthText.setTextColor(Color.parseColor("#999999"));
			mAccountInfoRealAuthText.setText("尚未认证");
		}else if(realAuthInfo.isAuthing()){
			mAccountInfoRealAuthHint.setText(realAuthCount==0?"":"("+realAuthCount+"人已认证)");
			mAccountInfoRealAuthText.setTextColor(Color.parseColor("#999999"));
			mAccountInfoRealAuthText.setText("认证中");
		}else if(realAuthInfo.isAuthFail()){
			mAccountInfoRealAuthHint.setText(realAuthCount==0?"":"("+realAuthCount+"人已认证)");
			mAccountInfoRealAuthText.setTextColor(Color.parseColor("#ff6262"));
			mAccountInfoRealAuthText.setText("认证失败");
		}else if(realAuthInfo.isAuthSuccess()){
			mAccountInfoRealAuthText.setTextColor(Color.parseColor("#5d99ff"));
			// On success the verified name replaces the state text; the hint is not touched in
			// this branch.
			mAccountInfoRealAuthText.setText(realAuthInfo.getName());
			
			setTextViewIconVisble(mAccountInfoRealAuthText,false);
			authIcon = getResources().getDrawable(R.drawable.recomend_item_real_icon_success);
		}
		// setCompoundDrawables draws with the drawable's current bounds, so the bounds are set to
		// its minimum size first or the icon would not be drawn.
		authIcon.setBounds(0, 0, authIcon.getMinimumWidth(), authIcon.getMinimumHeight());
		mAccountInfoRealAuthTextLabel.setCompoundDrawables(authIcon, null, null, null);
		
	}
	
	
	/**
	 * Same state mapping as the real-name row, but success keeps the arrow, because onClick still
	 * opens work verification after success.
	 */
	private void updateWorkAuthView(WorkAuthInfo workAuthInfo,int workAuthCount){
		
		Drawable authIcon = getResources().getDrawable(R.drawable.recomend_item_work_icon_fail);
		setTextViewIconVisble(mAccountInfoWorkAuthText,true);
		
		
		if(workAuthInfo.isAuthNone()){
			mAccountInfoWorkAuthHint.setText(workAuthCount==0?"":"("+workAuthCount+"人已认证)");
			
			mAccountInfoWorkAuthText.setTextColor(Color.parseColor("#999999"));
			mAccountInfoWorkAuthText.setText("尚未认证");
		}else if(workAuthInfo.isAuthing()){
			mAccountInfoWorkAuthHint.setText(workAuthCount==0?"":"("+workAuthCount+"人已认证)");
			mAccountInfoWorkAuthText.setTextColor(Color.parseColor("#999999"));
			mAccountInfoWorkAuthText.setText("认证中");
		}else if(workAuthInfo.isAuthFail()){
			mAccountInfoWorkAuthHint.setText(workAuthCount==0?"":"("+workAuthCount+"人已认证)");
			mAccountInfoWorkAuthText.setTextColor(Color.parseColor("#ff6262"));
			mAccountInfoWorkAuthText.setText("认证失败");
		}else if(workAuthInfo.isAuthSuccess()){
			mAccountInfoWorkAuthText.setTextColor(Color.parseColor("#5d99ff"));
			mAccountInfoWorkAuthText.setText(workAuthInfo.getName());
			authIcon = getResources().getDrawable(R.drawable.recomend_item_work_icon_success);
		}
		authIcon.setBounds(0, 0, authIcon.getMinimumWidth(), authIcon.getMinimumHeight());
		mAccountInfoWorkAuthTextLabel.setCompoundDrawables(authIcon, null, null, null);
	}
	
	
	/**
	 * Same mapping for the school row; success keeps the arrow here as well.
	 */
	private void updateSchoolAuthView(SchoolAuthInfo schoolAuthInfo,int schoolAuthCount){
		Drawable authIcon = getResources().getDrawable(R.drawable.recomend_item_school_icon_fail);
		setTextViewIconVisble(mAccountInfoSchoolAuthText,true);
		
		if(schoolAuthInfo.isAuthNone()){
			mAccountInfoSchoolAuthHint.setText(schoolAuthCount==0?"":"("+schoolAuthCount+"人已认证)");
			mAccountInfoSchoolAuthText.setText("尚未认证");
			
			mAccountInfoSchoolAuthText.setTextColor(Color.parseColor("#999999"));
		}else if(schoolAuthInfo.isAuthing()){
			mAccountInfoSchoolAuthHint.setText(schoolAuthCount==0?"":"("+schoolAuthCount+"人已认证)");
			mAccountInfoSchoolAuthText.setText("认证中");
			
			mAccountInfoSchoolAuthText.setTextColor(Color.parseColor("#999999"));
		}else if(schoolAuthInfo.isAuthFail()){
			mAccountInfoSchoolAuthHint.setText(schoolAuthCount==0?"":"("+schoolAuthCount+"人已认证)");
			mAccountInfoSchoolAuthText.setText("认证失败");
			mAccountInfoSchoolAuthText.setTextColor(Color.parseColor("#ff6262"));
		}else if(schoolAuthInfo.isAuthSuccess()){
			mAccountInfoSchoolAuthText.setText(schoolAuthInfo.getName());
			
			mAccountInfoSchoolAuthText.setTextColor(Color.parseColor("#5d99ff"));
			authIcon = getResources().getDrawable(R.drawable.recomend_item_school_icon_success);
		}
		
		authIcon.setBounds(0, 0, authIcon.getMinimumWidth(), authIcon.getMinimumHeight());
		mAccountInfoSchoolAuthTextLabel.setCompoundDrawables(authIcon, null, null, null);
	}
	
	/**
	 * Puts a right arrow at the end of the given text view, or clears all four of its compound
	 * drawables.
	 */
	public void setTextViewIconVisble(TextView textViewAuth,boolean isVisble){
		if(isVisble){
			Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textViewAuth.setCompoundDrawables(null, null, drawable, null);
		}else{
			textViewAuth.setCompoundDrawables(null, null, null, null);
		}
	}

	/**
	 * Each tap logs a StatService custom event before acting, even when the action is then
	 * blocked.
	 */
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.personalMyselfInfoLayout: //完善个人信息
			StatService.trackCustomEvent(getContext(), "mine_myself_edit_click", "mine_myself_edit_click");
			// Passes the current info, or null before any data, to the edit screen; its result
			// returns to the host activity under the given request code.
			MyselfAccountEditActivity.startForResult(mActivity,mMineData!=null?mMineData.getMyselfInfo():null,MineFragment.SAVE_MYSELF_INFO_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.personalMateInfoLayout: //完善另一半信息
			StatService.trackCustomEvent(getContext(), "mine_mate_edit_click", "mine_mate_edit_click");
			MateAccountEditActivity.startForResult(mActivity, mMineData!=null?mMineData.getMateInfo():null,MineFragment.SAVE_MATE_INFO_ACTIVITY_REQUEST_CODE);
			break;
		case R.id.accountInfoRealAuthLayout: //实名认证
			StatService.trackCustomEvent(getContext(), "mine_real_auth_click", "mine_real_auth_click");
			// Real-name verification opens only while it has not yet succeeded; a tap after
			// success only logs the event.
			if(!isRealAuthSuccess()){
				RealAuthActivity.startForResult(mActivity,MineFragment.SAVE_REAL_AUTH_ACTIVITY_REQUEST_CODE);
			}
			break;
		case R.id.accountInfoWorkAuthLayout: // 工作认证
			StatService.trackCustomEvent(getContext(), "mine_work_auth_click", "mine_work_auth_click");
			// Without successful real-name verification the unverified dialog appears instead;
			// with it but no data, nothing opens.
			if(isRealAuthSuccess()){
				if(mMineData!=null){
					WorkAuthActivity.startForResult(mActivity,mMineData.getWorkAuthInfo(),MineFragment.SAVE_WORK_AUTH_ACTIVITY_REQUEST_CODE);
				}
			}else{
				DialogUtils.showUnverifiedDialog(mActivity);
			}
			break;
		case R.id.accountInfoSchoolAuthLayout: //学校认证
			StatService.trackCustomEvent(getContext(), "mine_school_auth_click", "mine_school_auth_click");
			if(isRealAuthSuccess()){
				if(mMineData!=null){
					SchoolAuthActivity.startForResult(mActivity,mMineData.getSchoolAuthInfo(),MineFragment.SAVE_SCHOOL_AUTH_ACTIVITY_REQUEST_CODE);
				}
			}else{
				DialogUtils.showUnverifiedDialog(mActivity);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true only when the data, its real-name info and a success state are all present; a
	 * null anywhere along the way counts as not verified.
	 */
	private boolean isRealAuthSuccess(){
		if(mMineData!=null && mMineData.getRealAuthInfo()!=null && mMineData.getRealAuthInfo().isAuthSuccess()){
			return true;
		}
		return false;
	}
	
}
