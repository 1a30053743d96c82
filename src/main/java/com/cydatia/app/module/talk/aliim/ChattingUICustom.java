/*
 * Customizes the IM SDK chat screen by overriding the page-UI hooks that the SDK calls. It picks
 * bubble backgrounds per message sub-type, reshapes image messages into bubble outlines, and
 * builds a title bar with back and contact-settings buttons. It also fixes sizes, colours and
 * flags for the input bar. The hooks keep no state of their own. The back key and the title's back
 * button both read MainActivity.isStart and, when it is false, start the main screen with
 * clear-top, so leaving a chat that was opened directly still lands in the app.
 */
package com.cydatia.app.module.talk.aliim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.aop.custom.IMChattingBizService;
import com.alibaba.mobileim.aop.custom.IMChattingPageUI;
import com.alibaba.mobileim.aop.model.YWInputViewPlugin;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.a_2;
import com.alibaba.mobileim.conversation.j;
import com.alibaba.mobileim.fundamental.widget.RecordButton;
import com.alibaba.mobileim.utility.l;
import com.alibaba.mobileim.utility.z;
import com.config.AppConfig;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.module.talk.activity.ContactSettingActivity;

import java.util.List;

/**
 * 
 * 定制聊天界面的控件元素，并且监听聊天界面button的点击事件
 *
 */
public class ChattingUICustom extends IMChattingPageUI {


	public ChattingUICustom(Pointcut pointcut) {
		super(pointcut);
	}

	// 返回时如果主界面还没有启动，则先启动主界面
	@Override
	public boolean onBackPressed(Fragment fragment) {
		// Checked before delegating so the main screen is started even when the superclass goes on
		// to close the chat; the superclass's return value is passed back unchanged.
		if (!MainActivity.isStart) {
			MainActivity.startClearTop(fragment.getActivity(), 2);
		}
		return super.onBackPressed(fragment);
	}

	/**
	 * 获取消息背景资源id<br/>
	 * 返回-1表示不使用气泡背景<br/>
	 * isLeft=true时使用左边的气泡，否则使用右边的气泡<br/>
	 */
	@Override
	public int getMsgBackgroundResId(a_2 conversation, YWMessage message,
			boolean isLeft) {
		int subType = message.getSubType();
		// Sub-types 66 and 17 get no bubble, the five listed sub-types share the app's own left or
		// right drawable, and any other sub-type keeps the SDK default, so adding a case here
		// overrides that default.
		switch (subType) {
        case 66:
        case 17:
            return -1;
        case 0:
        case 2:
        case 1:
        case 3:
        case 8:
            return isLeft ? R.drawable.chat_left_msg_bg : R.drawable.chat_right_msg_bg;
        default:
        	return super.getMsgBackgroundResId(conversation, message, isLeft);
        }
		
	}


	/**
	 * 是否对要显示到界面上的图片的Bitmap进行圆角处理<br/>
	 * 返回true表示Bitmap会做圆角处理<br/>
	 */
	@Override
	public boolean needRoundChattingImage() {
		return true;
	}

	/**
	 * 获取圆角处理的半径，单位dp<br/>
	 */
	@Override
	public float getRoundRadiusDps() {
		// Only takes effect because needRoundChattingImage returns true.
		return 2.0f;
	}

	/**
	 * 获取聊天界面的背景资源ID
	 */
	@Override
	public int getChattingBackgroundResId() {
		return R.color.white;
	}

	/**
	 * 此处的处理相当于给对方发的图片加气泡背景<br/>
	 */
	@Override
	public Bitmap processBitmapOfLeftImageMsg(Bitmap bitmap) {
		// The output has exactly the source's size, so the bubble is stretched to the picture
		// rather than the picture padded: a 300x200 image yields a 300x200 bubble-shaped result.
		Bitmap bbupdate = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bbubble = z.a(R.drawable.left_bubble);
		// The bitmap's nine-patch chunk keeps the corners and tail at their size while the middle
		// stretches; the drawable must be a nine-patch for the chunk to exist.
		NinePatch np = new NinePatch(bbubble, bbubble.getNinePatchChunk(), null);
		Canvas canvas = new Canvas(bbupdate);
		Paint paint = new Paint();

		Rect xform = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		np.draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		canvas.drawARGB(0, 0, 0, 0);
		// SRC_ATOP paints the picture only where the bubble already has alpha and keeps the
		// bubble's alpha, so pixels outside the bubble outline stay transparent and the image
		// takes the bubble's shape.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		canvas.drawBitmap(bitmap, xform, xform, paint);
		return bbupdate;
	}

	/**
	 * 此处的处理相当于给我自己发的图片加气泡背景
	 */
	@Override
	public Bitmap processBitmapOfRightImageMsg(Bitmap bitmap) {
		// Same steps as the left-side method, differing only in the bubble drawable, so a change
		// to one usually belongs in both.
		Bitmap bbupdate = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap bbubble = z.a(R.drawable.right_bubble);
		NinePatch np = new NinePatch(bbubble, bbubble.getNinePatchChunk(), null);
		Canvas canvas = new Canvas(bbupdate);
		Paint paint = new Paint();

		Rect xform = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		np.draw(canvas, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
		canvas.drawARGB(0, 0, 0, 0);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

		canvas.drawBitmap(bitmap, xform, xform, paint);
		return bbupdate;
	}

	/**
	 * 是否隐藏默认的Title，用于替换成自定义的title<br/>
	 */
	@Override
	public boolean needHideTitleView(Fragment fragment, a_2 conversation) {
		return false;
	}

	/**
	 * 获取自定义的Title<br/>
	 */
	@Override
	public View getCustomTitleView(final Fragment fragment, final Context context, LayoutInflater layoutInflater,
			final a_2 conversation) {
		// The RelativeLayout is only passed as parent so the inflated root's layout params are
		// resolved; with attachToRoot false the returned view is not added to it.
		ViewGroup root = new RelativeLayout(context);
		View titleView = layoutInflater.inflate(R.layout.demo_custom_chatting_title,
				root, false);

		TextView titleTextView = (TextView) titleView.findViewById(R.id.title);
		
		// For peer-to-peer chats the name falls back in order to the conversation contact's show
		// name, then the show name from the IM kit's contact service, then the raw user id; other
		// conversation types leave it null.
		String userName = null;
		if(conversation.getConversationType() == YWConversationType.P2P){
			j con = (j) conversation.i();
			if (!TextUtils.isEmpty(con.a().getShowName())) {
				userName = con.a().getShowName();
			} else {
				// When the kit is null the contact lookup is skipped and the user id is used.
				YWIMKit imKit = MyApplication.getMyApplication().getIMKit();
				if(imKit != null){
					IYWContact localContact = imKit
							.getContactService().d(con.a().getUserId(), con.a().getAppKey());
					if(localContact != null && !TextUtils.isEmpty(localContact.getShowName())){
						userName = localContact.getShowName();
					}
				}
			}
			if(TextUtils.isEmpty(userName)){
				userName = con.a().getUserId();
			}
		}
		
		titleTextView.setText(userName);
		
		TextView titleBack = (TextView) titleView.findViewById(R.id.back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The activity reference still works as a Context after finish(), which is why the
				// main screen can be started from it.
				fragment.getActivity().finish();
				if (!MainActivity.isStart) {
					MainActivity.startClearTop(fragment.getActivity(), 2);
				}
			}
		});

		ImageView titleButton = (ImageView) titleView.findViewById(R.id.title_button);
		// Only peer-to-peer chats get the settings listener and forced visibility; for other types
		// the button keeps what the layout declares and does nothing when tapped.
		if(conversation.getConversationType() == YWConversationType.P2P){
			titleButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the contact at click time instead of capturing it, so the intent
					// carries the conversation's current app key and user id.
					j con = (j)conversation.i();
					String appKey = con.a().getAppKey();
					String userID = con.a().getUserId();
					Intent intentContactSetting = ContactSettingActivity.getContactSettingActivityIntent(context, appKey, userID);
					context.startActivity(intentContactSetting);
				}
			});
			titleButton.setVisibility(View.VISIBLE);
			String fbaccount = l.b(IMChannel.c(),
					"FeedbackAccount", "");
			// When a FeedbackAccount value is set and matches the user id derived from the
			// conversation id, the settings button is hidden; an empty value leaves it visible for
			// every peer chat.
			if (!TextUtils.isEmpty(fbaccount)){
				String uid = com.alibaba.mobileim.channel.util.a_2.m(conversation.getConversationId());
				
				if (fbaccount.equals(uid)) {
					titleButton.setVisibility(View.GONE);
				} 
			}
		}

		return titleView;
	}

	/**
	 * 图片预览模式下titlebar button的点击回调<br/>
	 */
	@Override
	public boolean onImagePreviewTitleButtonClick(Fragment fragment, YWMessage msg) {
		// Only shows a fixed toast; no preview action is carried out here.
		Toast.makeText(fragment.getActivity(), "你点击了该按钮~", Toast.LENGTH_SHORT).show();
		
		return false;
	}
	

	/**
	 * 获取保存图片的路径
	 * 
	 * @return 保存图片的路径
	 */

	@Override
	public String getImageSavePath(Fragment fragment, YWMessage msg) {
		// Every saved image goes to the same directory, whatever the fragment or message.
		return AppConfig.pictureDirectory;
	}

	/**
	 * 
	 * 获取对话框的默认头像
	 */
	@Override
	public int getDefaultHeadImageResId(){
		return R.drawable.chat_user_default_icon;
	}
	
	@Override
	public boolean isNeedRoundRectHead() {
		return false;
	};
	
	@Override
	public int getRoundRectRadius(){
		return 10;
	}
	
	@Override
	public void modifyRightItemParentViewAfterSetValue(YWMessage msg, RelativeLayout layout,
			Fragment fragment, a_2 conversation) {
	}
	
	@Override
	public void modifyLeftItemParentViewAfterSetValue(YWMessage msg, RelativeLayout layout,
			Fragment fragment, a_2 conversation) {
	}
	
	/**
	 * 灵活控制是否隐藏回复栏
	 */
	@Override
	public boolean needHideChattingReplyBar(a_2 conversation) {
		return false;
	}
	/**
	 * 灵活控制是否隐藏表情按钮
	 */
	@Override
	public boolean needHideFaceView() {
		return false;
	}
	

	/**
	 * 灵活控制是否隐藏语音按钮
	 */
	@Override
	public boolean needHideVoiceView() {
		return false;
	}

	@Override
	public int getCustomChattingReplyBarHeight() {
		// Reply bar height; the input field height of 32 returned below sits within this 48.
		return 48;
	}

	@Override
	public int getCustomChattingInputEditTextHeight() {
		return 32;
	}

	@Override
	public int getCustomTextColor(a_2 conversation, boolean isReceivedMessage,
			int originalTextColour) {
		return super.getCustomTextColor(conversation, isReceivedMessage, originalTextColour);
	}

	@Override
	public int getFaceViewBgResId() {
		// Zero is not a valid Android resource id, so these background hooks supply no custom
		// drawable.
		return 0;
	}

	@Override
	public int getExpandViewCheckedBgResId() {
		
		return 0;
	}

	@Override
	public int getExpandViewUnCheckedBgResId() {
		return 0;
	}

	@Override
	public int getSendButtonBgId() {
		return 0;
	}

	@Override
	public int getVoiceViewBgResId() {
		return 0;
	}

	@Override
	public int getKeyboardViewBgResId() {
		return 0;
	}

	@Override
	public boolean onlySupportAudio() {
		return false;
	}

	@Override
	public void onCustomDrawRecordButton(Canvas canvas, RecordButton recordButton) {
	}

	@Override
	public void onSetAudioContentImage(ImageView imageview,
			int currentTimeLength, int progress) {
		
	}

	@Override
	public List<YWInputViewPlugin> adjustCustomInputViewPlugins(Fragment fragment, a_2 conversation, List<YWInputViewPlugin> customYWInputViewPlugins) {
		// Returns the supplied list unchanged, so the input bar keeps exactly the plugins passed
		// in.
		return customYWInputViewPlugins;
	}

	@Override
	public void onInitFinished(IMChattingBizService bizService) {
	}
}
