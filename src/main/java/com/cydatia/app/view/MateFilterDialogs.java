/*
 * Shows the match filter card in a full-screen dialog, placed just below an anchor view, and
 * animates the card in and out. showMateFilter records a show event and inflates the layout. It
 * positions the card from the anchor's screen position, then binds the fragment's activity and the
 * MateInfo to the edit view. Taps and back-cancel share one close path. That path notifies a
 * RecommendFragment host, plays the pop-out animation and dismisses the dialog when the animation
 * ends.
 */
package com.cydatia.app.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import base.BaseCommonFragment;

import com.base.common.module.mine.data.MateInfo;
import com.util.DensityUtils;
import com.cydatia.app.R;
import com.cydatia.app.module.recommend.fragment.RecommendFragment;
import com.tencent.stat.StatService;

public class MateFilterDialogs {
	/**
	 * Shows the filter card under the anchor view. A tap anywhere on the full-screen content plays
	 * the pop-out animation and then dismisses the dialog; back dismisses it at once. Either way
	 * the fragment is told.
	 */
	public static void showMateFilter(final BaseCommonFragment fragment, View view, MateInfo mateInfo) {
		StatService.trackCustomEvent(fragment.getContext(), "recommend_mate_filter_show", "recommend_mate_filter_show");
		final Dialog dialog = new AlertDialog.Builder(fragment.getContext(), R.style.dialog).create();
		int mPopLocation[] = new int[2];
		// getLocationOnScreen fills the array as [x, y], and only the y value is used below.
		view.getLocationOnScreen(mPopLocation);

		final View contentView = View.inflate(fragment.getContext(), R.layout.mateinfo_select_dialog, null);
		final MateAccountEditView accountEditView = (MateAccountEditView) contentView.findViewById(R.id.mate_info);
		final View cover = contentView.findViewById(R.id.cover);

		final View cardContainer = contentView.findViewById(R.id.container);
		LinearLayout.LayoutParams cardParam = (LinearLayout.LayoutParams) cardContainer.getLayoutParams();
		// The card's top edge is the anchor's bottom edge raised by 25dp, so the card overlaps the
		// anchor. For example, an anchor at y=300 with height 120 at 3x density gives 300 + 120 -
		// 75 = 345px.
		cardParam.topMargin = mPopLocation[1] + view.getHeight() - DensityUtils.dp2px(25);

		accountEditView.attachActivity(fragment.getActivity());
		accountEditView.attatchData(mateInfo);

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the listener first makes the close path run once, so later taps or a
				// back-cancel cannot notify the fragment twice or restart the animation.
				contentView.setOnClickListener(null);
				// Only a RecommendFragment host gets the dismiss callback and the close event.
				// Other fragments still get the animation and the dismissal.
				if (fragment instanceof RecommendFragment) {
					((RecommendFragment) fragment).handleMateInfoSelectDialogDismiss();
					StatService.trackCustomEvent(fragment.getContext(), "recommend_mate_filter_close", "recommend_mate_filter_close");
				}
				Animation pop_out = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.mate_pop_out);
				pop_out.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						// Dismissal waits for the end of the animation so the card stays visible
						// while it animates out.
						dialog.dismiss();
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				accountEditView.startAnimation(pop_out);
			}
		});

		dialog.setCancelable(true);
		// Back goes through the tap's handler too, so the fragment is told of the close.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// performClick reaches the handler only while the listener is still set. After a
				// tap has already cleared it, this call does nothing.
				contentView.performClick();
			}
		});
		dialog.show();
		// AlertDialog builds its own layout during show(). Setting the content afterwards replaces
		// that layout with the inflated view.
		dialog.setContentView(contentView);
		Animation pop_in = AnimationUtils.loadAnimation(fragment.getContext(), R.anim.mate_pop_in);
		pop_in.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		accountEditView.startAnimation(pop_in);

		Window window = dialog.getWindow();
		// Passing 0 turns off the window's enter and exit animations, so only the card's view
		// animations play.
		window.setWindowAnimations(0);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Matching the parent in both directions makes the tappable content cover the whole
		// screen.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
	}
}
