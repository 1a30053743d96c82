/*
 * Shows a report dialog whose layout is chosen by report type: 0 for a profile, 1 for a chat, 2
 * for a topic. The constructor inflates and wires the views. Picking a radio button stores its
 * hint as the reason code and its text as the label. Submit refuses until a reason is picked, then
 * passes the reason, label and note to whichever of three activity types the context is. Cancel
 * dismisses the dialog; submit leaves it open.
 */
package com.cydatia.app.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil;
import com.base.common.util.ToastUtils;
import com.cydatia.app.R;
import com.cydatia.app.module.recommend.activity.AccountDetailActivity;
import com.cydatia.app.module.talk.activity.ContactSettingActivity;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;
import com.cydatia.app.utils.MaxLengthInputFilter;

public class ReportDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private int reportType;
	private String reportReason;
	private String reportReasonText;
	private EditText contentInput;
	public ReportDialog(Context context, int reportType) {
		super(context, R.style.alert_dialog);
		this.context = context;
		this.reportType = reportType;
		// The window feature has to be requested before setContentView, which setupViews calls
		// next.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupViews();
	}


	private void setupViews() {
		View contentView;
		switch (reportType) {
			// profile
			case 0:
				contentView = View.inflate(getContext(), R.layout.report_dialog_user, null);
				break;

			// chat
			case 1:
				contentView = View.inflate(getContext(), R.layout.report_dialog_chat, null);
				break;

			// topic
			case 2:
				contentView = View.inflate(getContext(), R.layout.report_dialog_topic, null);
				break;

			// For any other type the method returns before setting content, so the dialog has no
			// layout, no listeners and no contentInput.
			default:
				return;
		}

		setContentView(contentView);
		RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
				int checkId = radioGroup.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton) contentView.findViewById(checkId);
				// The hint supplies the reason code that is sent. The visible text is kept
				// separately as the label.
				reportReason = rb.getHint().toString();
				reportReasonText = rb.getText().toString();
			}
		});

		contentView.findViewById(R.id.report_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.report_submit).setOnClickListener(this);

		contentInput = (EditText) contentView.findViewById(R.id.content);
		// The filter is built with 50, the same limit the hint text states.
		contentInput.setFilters(new InputFilter[]{new MaxLengthInputFilter(50)});
		contentInput.setHint("添加备注...（限50个字）");
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart runs each time the dialog is shown, after its window exists. Here the window is
		// set to 270dp wide (810px at 3x density), wraps its height and is centered horizontally.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = DensityUtil.dip2px(getContext(), 270);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		getWindow().setAttributes(lp);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.report_cancel:
				dismiss();
				break;

			case R.id.report_submit:
				// reportReason stays null until a radio button is picked, and isEmpty treats both
				// null and "" as unpicked.
				if (TextUtils.isEmpty(reportReason)) {
					ToastUtils.showToast("请选择一种举报类型");
				} else {
					// The note may be empty and is passed on unchanged.
					String content = contentInput.getEditableText().toString();
					sendReport(reportReason, reportReasonText, content);
				}
				break;

			default:
				break;
		}

	}

	private void sendReport(String reportReason, String reportReasonText, String content) {
		// The checks are independent. If the context matches none of the three activity types,
		// nothing is sent and the user gets no feedback.
		if (context instanceof AccountDetailActivity)
			((AccountDetailActivity) context).sendReportMessage(reportReason, reportReasonText, content);

		if (context instanceof ContactSettingActivity)
			((ContactSettingActivity) context).sendReportMessage(reportReason, reportReasonText, content);

		if (context instanceof TopicDetailActivity)
			((TopicDetailActivity) context).sendReportMessage(reportReason, reportReasonText, content);
	}
}
