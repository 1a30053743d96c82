/*
 * Custom title bar that inflates layout_title into itself and offers setters for the title, the
 * left button and the right control. Clicks on all three buttons go through one shared listener,
 * which forwards them to an optional OnTitleBarClickListener. The right side holds a text button
 * and an image button; setRightBtnText and setRightImage each show one and hide the other, so only
 * the one set last is visible. Every constructor runs init, so the child views exist before any
 * setter is called.
 */
package com.cydatia.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydatia.app.R;

@SuppressLint("InflateParams")
public class TitleBar extends RelativeLayout {
	private View rootView;
	private View titleLine;
	private Button leftTitleBtn;
	private TextView rightTitleBtn;
	private ImageView rightImageBtn;
	private TextView titleText;

	/**
	 * Optional. When it is null, the left button finishes the host Activity and clicks on the
	 * right buttons are ignored.
	 */
	private OnTitleBarClickListener onTitleBarClickListener = null;

	private OnClickListener titleBtnListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btnTilteLeft:
				if (onTitleBarClickListener != null)
					onTitleBarClickListener.onLeftBtnClick();
				else {
					((Activity) getContext()).finish();
				}
				break;
			case R.id.btnTitleRight:
			// The text and image buttons on the right share the one onRightBtnClick callback, so
			// the listener cannot tell them apart.
			case R.id.btnImageRight:
				if (onTitleBarClickListener != null) {
					onTitleBarClickListener.onRightBtnClick();
				}
				break;
			}
		}
	};

	public TitleBar(Context context) {
		super(context);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {

		// Inflating with this as the root attaches the layout's views as children of the bar,
		// which is why findviews can find them right after.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_title, this);
		findviews();
	}

	void findviews() {
		rootView = findViewById(R.id.rootView);
		titleLine = findViewById(R.id.titleLine);
		leftTitleBtn = (Button) findViewById(R.id.btnTilteLeft);
		rightTitleBtn = (TextView) findViewById(R.id.btnTitleRight);
		rightImageBtn = (ImageView) findViewById(R.id.btnImageRight);
		titleText = (TextView) findViewById(R.id.titleName);

		leftTitleBtn.setOnClickListener(titleBtnListener);
		rightTitleBtn.setOnClickListener(titleBtnListener);
		rightImageBtn.setOnClickListener(titleBtnListener);

		// The default colour of the right text is the black colour state list;
		// setRightBtnBlueColor swaps in the blue list, and setRightBtnTextColor replaces it with
		// one colour.
		rightTitleBtn.setTextColor(getResources().getColorStateList(
				R.color.title_right_button_textcolor_black));
	}

	public void setRootBackground(int color) {
		rootView.setBackgroundColor(color);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
	 */
	public void setLeftBtnVisible(int visible) {
		leftTitleBtn.setVisibility(visible);
	}

	public void setRightBtnVisible(int visible) {
		rightTitleBtn.setVisibility(visible);
	}

	public void setLeftBtnIconVisble(boolean isVisble) {
		if (isVisble) {
			Drawable arrow = getResources().getDrawable(R.drawable.title_back);
			// setCompoundDrawables draws within the drawable's own bounds, so the bounds must be
			// set first; here they are its minimum size.
			arrow.setBounds(0, 0, arrow.getMinimumWidth(),
					arrow.getMinimumHeight());
			leftTitleBtn.setCompoundDrawables(arrow, null, null, null);
		} else {
			// Passing nulls removes the back arrow, and also any icon set by setLeftBtnIcon.
			leftTitleBtn.setCompoundDrawables(null, null, null, null);
		}
	}

	public void setLeftBtnIcon(int iconResId) {
		Drawable arrow = getResources().getDrawable(iconResId);
		arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
		leftTitleBtn.setCompoundDrawables(arrow, null, null, null);
	}

	public void setDividerVisiable(int visible) {
		titleLine.setVisibility(visible);
	}

	public void setTitleLineColor(int color) {
		titleLine.setBackgroundColor(color);
	}

	public void setTitleSize(int size) {
		// TextView.setTextSize(float) reads the value in scaled pixels (sp).
		titleText.setTextSize(size);
	}

	public void setTitleBold() {
		// Fake bold makes the paint thicken the glyphs instead of switching to a bold typeface.
		titleText.getPaint().setFakeBoldText(true);
	}

	public void setTitleColor(int color) {
		titleText.setTextColor(color);
	}

	public void setLeftBtnEnabled(boolean enable) {
		leftTitleBtn.setEnabled(enable);
	}

	public void setRightBtnEnabled(boolean enable) {
		rightTitleBtn.setEnabled(enable);
	}

	public void setLeftBtnText(String leftText) {
		leftTitleBtn.setText(leftText);
	}

	public String getLeftBtnText() {
		return leftTitleBtn.getText().toString();
	}

	public void setLeftBtnTextColor(int color) {
		leftTitleBtn.setTextColor(color);
	}

	public void setRightBtnTextColor(int color) {
		rightTitleBtn.setTextColor(color);
	}

	public void setRightBtnBlueColor() {
		rightTitleBtn.setTextColor(getResources().getColorStateList(
				R.color.title_right_button_textcolor_blue));
	}

	public void setRightBtnText(String rightText) {
		// Hides the image button so that the right side shows only the text.
		rightImageBtn.setVisibility(View.GONE);
		rightTitleBtn.setVisibility(View.VISIBLE);
		rightTitleBtn.setText(rightText);
	}

	public String getRightBtnText() {
		return rightTitleBtn.getText().toString();
	}

	public void setLeftBtnBackgroundResource(int resId) {
		leftTitleBtn.setBackgroundResource(resId);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setOnTitleBarClickListener(
			OnTitleBarClickListener onTitleBarClickListener) {
		this.onTitleBarClickListener = onTitleBarClickListener;
	}

	public void setRightImage(int drawableId) {
		rightTitleBtn.setVisibility(View.GONE);
		rightImageBtn.setVisibility(View.VISIBLE);
		rightImageBtn.setImageResource(drawableId);
	}

	public interface OnTitleBarClickListener {
		public void onRightBtnClick();

		public void onLeftBtnClick();
	}
}
