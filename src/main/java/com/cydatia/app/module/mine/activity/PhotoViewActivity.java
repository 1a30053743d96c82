/*
 * Shows a list of image paths in a swipeable pager that opens at a given index, with a position
 * title such as 2/5 and a right button whose label and behaviour come from an ActionType passed as
 * an int extra. For EDIT the right button returns RESULT_OK at once; for DELET it sends a delete
 * request for the current picture, and onMessage removes the returned URL from mPathList, records
 * it in mDeleteList and refreshes the pager. Leaving by back or the left button returns RESULT_OK
 * only if at least one deletion succeeded, and removing the last picture returns RESULT_OK and
 * closes.
 */
package com.cydatia.app.module.mine.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.mine.data.LifePictureData;
import com.base.common.module.mine.message.DeleteLifePictureMessage;
import com.base.common.view.photoview.PhotoView;
import com.base.common.view.progress.rotate.ProgressView;
import com.base.common.view.progress.rotate.RotateLoadingRenderer;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.cydatia.app.R;
import com.cydatia.app.view.TitleBar;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewActivity extends BaseCommonActivity implements
		TitleBar.OnTitleBarClickListener {

	/**
	 * Each constant pairs the int sent through the intent with the right-button label; NONE has an
	 * empty label and onRightBtnClick does nothing for it.
	 */
	public enum ActionType {
		NONE(0, ""), EDIT(1, "重选"), DELET(2, "删除");

		private String action;
		private int index;

		ActionType(int index, String action) {
			this.action = action;
			this.index = index;
		}

		/**
		 * Linear search over values(); returns null when no constant has the index, for example
		 * fromIndex(3).
		 */
		public static ActionType fromIndex(int index) {
			for (ActionType type : ActionType.values()) {
				if (index == type.getIndex()) {
					return type;
				}
			}

			return null;
		}

		public String getAction() {
			return action;
		}

		public int getIndex() {
			return index;
		}
	}

	private static final String PATHS_KEY = "paths";

	private static final String PATH_INDEX_KEY = "index";

	private static final String ACTION_TYPE_KEY = "action";

	/**
	 * Copy of the launch paths that the adapter reads for both its count and its images; a
	 * deletion removes an entry, so later pages shift down by one position.
	 */
	private List<String> mPathList = new ArrayList<String>();

	private int mIndex;

	private PagerAdapter mPagerAdapter;

	private ViewPager mPager;

	private TitleBar mTitleBar;
	
	/**
	 * URLs from successful delete replies; once it is non-empty, every exit path returns RESULT_OK
	 * so the caller knows pictures were removed.
	 */
	private ArrayList<String> mDeleteList = new ArrayList<String>();

	public static void start(Activity context, ArrayList<String> pathList,
			int index, ActionType actionType) {
		// Request code -1 makes startActivityForResult behave like startActivity, so the caller
		// gets no onActivityResult from this launcher.
		startForResult(context, pathList, index, actionType, -1);
	}

	public static void startForResult(Activity context,
			ArrayList<String> pathList, int index, ActionType actionType,
			int requestCode) {
		Intent starter = new Intent(context, PhotoViewActivity.class);
		starter.putExtra(PATHS_KEY, pathList);
		starter.putExtra(PATH_INDEX_KEY, index);
		// Only the enum's int index is stored; getCurrentType reads it back from the intent on
		// each call instead of keeping a field.
		starter.putExtra(ACTION_TYPE_KEY, actionType.getIndex());
		context.startActivityForResult(starter, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getIntent() != null) {
			List<String> list = getIntent().getStringArrayListExtra(PATHS_KEY);
			for (String path : list) {
				mPathList.add(path);
			}
			// Missing index defaults to the first page.
			mIndex = getIntent().getIntExtra(PATH_INDEX_KEY, 0);
		}

		setContentView(R.layout.activity_photo_view);

		mTitleBar = (TitleBar) findViewById(R.id.titleBar);
		mTitleBar.setRightBtnText(getCurrentType().getAction());
		mTitleBar.setOnTitleBarClickListener(this);

		mPager = (ViewPager) findViewById(R.id.pager);
		// Gap of 15dp between pages: at density 2.0 that is 30 pixels, with any fraction dropped
		// by the int cast.
		mPager.setPageMargin((int) (getResources().getDisplayMetrics().density * 15));
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps the title in step with the page the user swiped to.
				mTitleBar.setTitleText(getTitleName());
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		mPagerAdapter = new PagerAdapter() {

			@Override
			public int getCount() {
				// Read live from mPathList, so a removal shows up on the next
				// notifyDataSetChanged.
				return mPathList.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Inflated without a parent and then added to the container here; the returned
				// view itself is the page key, which isViewFromObject matches by identity and
				// destroyItem removes.
				View v = LayoutInflater.from(PhotoViewActivity.this).inflate(R.layout.photo_view_item, null);
				final ProgressView progressView = (ProgressView) v.findViewById(R.id.photoProgressBar);
				progressView.setLoadingRenderer(new RotateLoadingRenderer(PhotoViewActivity.this));
				
				PhotoView photoImageView = (PhotoView) v.findViewById(R.id.photoImageView);
				container.addView(v);
		
				Glide.with(PhotoViewActivity.this)
						.load(mPathList.get(position))
						.into(new GlideDrawableImageViewTarget(photoImageView)
						{
							  @Override
							  public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation)
							  {
								  super.onResourceReady(resource, glideAnimation);
								  progressView.stopAnimation();
								  progressView.setVisibility(View.GONE);
							  }
							  
							  @Override
							  public void onLoadFailed(Exception e,Drawable d){
								  super.onLoadFailed(e, d);
								  progressView.stopAnimation();
								  progressView.setVisibility(View.GONE);
								  ToastUtils.showToast("加载图片失败");
							  }
						});
				// The spinner is made visible after the load is queued; both the success and the
				// failure callbacks stop it and hide it.
				progressView.setVisibility(View.VISIBLE);
				progressView.startAnimation();
				
				return v;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}

			// recreate all pages after a picture is removed
			@Override
			public int getItemPosition(Object object) {
				return POSITION_NONE;
			}
		};
		mPager.setAdapter(mPagerAdapter);
		mPager.setCurrentItem(mIndex);

		// Set after the adapter and current item are in place; getTitleName returns an empty
		// string while either is missing.
		mTitleBar.setTitleText(getTitleName());

		mTitleBar.setRootBackground(Color.parseColor("#444444"));
		mTitleBar.setTitleLineColor(Color.parseColor("#444444"));
		mTitleBar.setLeftBtnIcon(R.drawable.back_white);
		mTitleBar.setRightBtnTextColor(Color.WHITE);
		mTitleBar.setTitleColor(Color.WHITE);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.trackBeginPage(this, "photo_view_page_id");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.trackEndPage(this, "photo_view_page_id");
	}

	/**
	 * Builds current/total with a 1-based position: item 1 of 3 pages gives 2/3.
	 */
	private String getTitleName() {
		StringBuffer buffer = new StringBuffer();
		if (mPager != null && mPagerAdapter != null) {
			buffer.append(mPager.getCurrentItem() + 1).append("/")
					.append(mPagerAdapter.getCount());
		}

		return buffer.toString();
	}

	@Override
	public void onBackPressed() {
		// Any successful deletion makes the exit report RESULT_OK; otherwise the caller gets
		// RESULT_CANCELED.
		if (mDeleteList!=null&&mDeleteList.size()>0) {
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}
	
	private void sendDeleteLifePictureDataMessage(String picUrl){
		DeleteLifePictureMessage deleteMessage = new DeleteLifePictureMessage();
		// The URL sent is the current page's path; the reply's pictureUrl is later removed from
		// mPathList by equality, so it must match an entry exactly for the page to disappear.
		deleteMessage.addBodyParam("pictureUrl", picUrl);
		sendMessage(deleteMessage);
	}
	
	@Override
	public void onMessage(BaseResult result) {
		super.onMessage(result);
		if (result.isFailed()) {
			ToastUtils.showMessage(result.getMessage());
		} else {
			switch (result.getRequest().getCmd()) {
				// delete life picture
				case 11004:{
					DataResult<LifePictureData> dataResult = (DataResult<LifePictureData>) result;
					LifePictureData data = dataResult.getData();
					// A null payload changes nothing except the title refresh; remove(Object)
					// drops only the first equal entry, so a duplicated path keeps its other
					// pages.
					if (data!=null) {
						mDeleteList.add(data.getPictureUrl());
						mPathList.remove(data.getPictureUrl());
						mPagerAdapter.notifyDataSetChanged();
						// With no pictures left there is nothing to show, so the screen closes
						// with RESULT_OK.
						if (mPathList.size()==0) {
							setResult(RESULT_OK, new Intent());
							finish();	
						}
					}
					// Refreshed on every successful reply, since the count or current page may
					// have changed.
					mTitleBar.setTitleText(getTitleName());
				}
					break;
		
				default:
					break;
			}
		}
	}
	
	@Override
	public void onLeftBtnClick() {
		if (mDeleteList!=null&&mDeleteList.size()>0) {
			setResult(RESULT_OK, new Intent());
		}
		finish();
	}

	@Override
	public void onRightBtnClick() {
		// EDIT closes at once with RESULT_OK and an empty intent; DELET only sends the request and
		// waits for onMessage to apply it; NONE and other values do nothing.
		switch (getCurrentType()) {
		case EDIT:
			setResult(RESULT_OK, new Intent());
			finish();
			break;
		case DELET:
			sendDeleteLifePictureDataMessage(mPathList.get(mPager.getCurrentItem()));
			break;

		default:
			break;
		}
	}

	/**
	 * Read from the intent on every call, defaulting to NONE when the extra is absent.
	 */
	private ActionType getCurrentType() {
		return ActionType.fromIndex(getIntent().getIntExtra(ACTION_TYPE_KEY,
				ActionType.NONE.getIndex()));
	}

}
