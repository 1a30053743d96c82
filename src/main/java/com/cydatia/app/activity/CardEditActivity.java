/*
 * Edits the text of a single card passed in through the intent and reports RESULT_OK to the caller
 * once the server saves it. initView fills the screen from CardData, and a text watcher keeps
 * mContent and the counter current and enables save only for changed, non-empty text. Save checks
 * the minimum length, locks the field and sends SaveCardMessage. A success reply with command
 * 11019 finishes the screen, while failure status 60002 highlights the rejected words and unlocks
 * the field.
 */
package com.cydatia.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import base.BaseCommonActivity;

import com.norreza.message.BaseResult;
import com.norreza.message.DataResult;
import com.base.common.util.ToastUtils;
import com.base.common.module.global.data.CardData;
import com.base.common.module.mine.data.SaveCardData;
import com.base.common.module.mine.message.SaveCardMessage;
import com.cydatia.app.R;
import com.cydatia.app.utils.MaxLengthInputFilter;

import java.util.ArrayList;

/**
 * 卡片编辑界面
 */
public class CardEditActivity extends BaseCommonActivity implements View.OnClickListener{
	private static final String CARD_DATA_KEY = "card_data";
	
	private View mSaveView;
	private CardData mCardData;
	private EditText mEditText;
	private String mContent;
	private InputMethodManager mInputManager;
	
	/**
	 * The caller receives RESULT_OK only after a successful save; closing finishes without setting
	 * a result.
	 */
	public static void start(Activity activity, CardData card, int requestCode) {
		Intent intent = new Intent(activity, CardEditActivity.class);
		intent.putExtra(CARD_DATA_KEY, card);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_edit);
		mInputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The extra is required, because initView dereferences the card right away.
		mCardData = (CardData) getIntent().getSerializableExtra(CARD_DATA_KEY);
		initView(mCardData);
	}
	
	private void initView(final CardData card) {
		findViewById(R.id.close).setOnClickListener(this);
		mSaveView = findViewById(R.id.save);
		mSaveView.setOnClickListener(this);
		// Stays disabled until the text watcher sees a real change.
		mSaveView.setEnabled(false);
		// 标题
		((TextView) findViewById(R.id.title)).setText(card.getTitle());
		// 数字
		final TextView numView = (TextView) findViewById(R.id.num);
		// 内容
		mEditText = (EditText) findViewById(R.id.content);
		// This runs before the watcher is attached, so mContent remains null until the first edit.
		mEditText.setText(card.getContent());
		mEditText.setHint(card.getContentTint());
		mEditText.setFilters(new InputFilter[]{new MaxLengthInputFilter(card.getTextMaxLength())});
		
		// For example, content "abc" with a maximum of 50 shows "3/50" and puts the cursor at the
		// end.
		if (card.isHasCreate()) {
			numView.setText(card.getContent().length() + "/" + card.getTextMaxLength());
			mEditText.setSelection(card.getContent().length());
		} else {
			numView.setText("0/" + card.getTextMaxLength());
		}
		
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable editable) {
				mContent = editable.toString();
				// Clearing the text or restoring the original content disables save again.
				mSaveView.setEnabled(!TextUtils.isEmpty(mContent) && !mContent.equals(mCardData.getContent()));
				numView.setText(mContent.length() + "/" + card.getTextMaxLength());
			}
		});
		
		mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Setting the same text again fires the watcher, which fills mContent and
					// refreshes the counter.
					mEditText.setText(mEditText.getText().toString());
				}
			}
		});
		
		findViewById(R.id.root_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft,
					int oldTop, int oldRight, int oldBottom) {
				// Drops focus when the root's bottom edge grows by more than 300 px. For example,
				// a bottom going from 1200 to 1800 gives 600, which is over the limit.
				if (bottom - oldBottom > 300) {
					mEditText.clearFocus();
				}
			}
		});
		
		// Asks for the soft keyboard to be shown when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			finish();
			break;
		case R.id.save:
			int minLength = mCardData.getTextMinLength();
			// The null check covers the case where no edit has happened yet. For example, a
			// minimum of 10 with 6 characters typed shows a toast and sends nothing.
			if (mContent == null || mContent.length() < minLength) {
				ToastUtils.showToast("最少输入" + minLength + "字");
				return;
			}
			saveCard();
			break;
		}
	}
	
	private void saveCard() {
		// Locks editing while the request runs. Only refreshCardData unlocks it, so after any
		// other failure the field stays locked.
		mEditText.setFocusable(false);
		mEditText.setFocusableInTouchMode(false);
		mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		SaveCardMessage message = new SaveCardMessage();
		// The id is left out of the request when the card has none.
		if (!TextUtils.isEmpty(mCardData.getId())) {
			message.addBodyParam("id", mCardData.getId());
		}
		message.addBodyParam("type", mCardData.getType());
		message.addBodyParam("content", mContent);
		sendMessage(message);
	}
	
	@Override
	public void onMessage(BaseResult result) {
		super.onMessage(result);
		if (result.isFailed()) {
			// 60002: the server rejected some words, highlight them
			if (result.getStatus() == 60002) {
				// Assumes a 60002 failure is a DataResult that carries SaveCardData.
				SaveCardData data = (SaveCardData) ((DataResult) result).getData();
				if (data != null) {
					refreshCardData(data.words);
				}
			}
			ToastUtils.showToast(result.getMessage());
		} else {
			switch (result.getCmd()) {
			// Only this command is handled; any other success reply is ignored.
			case 11019:
				ToastUtils.showToast("保存卡片成功");
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	}

	private void refreshCardData(ArrayList<String> words) {
		final SpannableString ss = new SpannableString(mContent);
		for (String word : words) {
			// Colours only the first occurrence of each word in red and skips words that are not
			// found. For example, "abcab" with the word "ab" colours only positions 0 to 2.
			int start = mContent.indexOf(word);
			if (start >= 0) {
				ss.setSpan(new ForegroundColorSpan(Color.RED), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// Replacing the text fires the watcher, which recomputes mContent and the save button's
		// state.
		mEditText.setText(ss);
		// Undoes the lock that saveCard applied so the user can edit the highlighted text.
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
	}
	
}
