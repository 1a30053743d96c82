/*
 * A titleless dialog for editing the nickname. It is prefilled from MyApplication, and its input
 * is limited through MaxLengthInputFilter. Submit validates the text and, if it passes, dismisses
 * the dialog and hands the text to NickNameResultListener. Cancel only dismisses. Showing the
 * dialog, submitting and cancelling each report a StatService custom event whose name is given by
 * the caller. onStart sizes the window to 300dp wide and centers it horizontally.
 */
package com.cydatia.app.view

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import com.alibaba.mobileim.appmonitor.tiptool.DensityUtil
import com.base.common.util.ToastUtils
import com.cydatia.app.MyApplication
import com.cydatia.app.R
import com.cydatia.app.utils.MaxLengthInputFilter
import com.cydatia.app.utils.SystemUtils
import com.tencent.stat.StatService

class NickNameDialog(context: Context,
                     listener: NickNameResultListener,
                     showEvent: String,
                     sureEvent: String,
                     cancelEvent: String) :
    Dialog(context, R.style.alert_dialog) {

    private var resultListener: NickNameResultListener? = null
    private var showEvent: String? = null
    private var sureEvent: String? = null
    private var cancelEvent: String? = null

    interface NickNameResultListener {
        fun handleResult(nickName: String)
    }

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val view = View.inflate(this.context, R.layout.nickname_dialog, null)
        setContentView(view)
        val editText = view.findViewById<View>(R.id.nickname) as EditText
        val nickname = MyApplication.getMyApplication().getNickName()
        if (!TextUtils.isEmpty(nickname)) {
            editText.setText(nickname)
        }
        if (editText != null) {
            // The filter limit of 15 matches the length check on submit, which enforces 15 on its
            // own as well.
            editText.filters = arrayOf<InputFilter> (
                MaxLengthInputFilter(15, "不超过M位的中文、英文和数字")
            )
        }
        view.findViewById<View>(R.id.submit).setOnClickListener {
            // Reads the sureEvent field at click time; the field is assigned at the end of init,
            // so it is set before any click can happen.
            StatService.trackCustomEvent(this.context, this.sureEvent, this.sureEvent)

            val s = editText.editableText.toString()

            // Rejected text only shows a toast; the dialog stays open for correction.
            if (!SystemUtils.isAlphanumeric(s)) {
                ToastUtils.showToast("输入不超过15位的中文、英文和数字")
                return@setOnClickListener
            }
            // Empty text and text longer than 15 are rejected. For example, 16 characters fail and
            // exactly 15 pass.
            if (TextUtils.isEmpty(s) || s.length > 15) {
                ToastUtils.showToast("输入不超过15位的中文、英文和数字")
                return@setOnClickListener
            }
            // Dismisses before notifying, and the listener receives the text as typed, without
            // trimming.
            dismiss()
            resultListener?.handleResult(s)
        }

        view.findViewById<View>(R.id.cancel).setOnClickListener {
            StatService.trackCustomEvent(this.context, this.cancelEvent, this.cancelEvent)
            dismiss()
        }

        // Uses the constructor parameter because the showEvent field is not assigned until a few
        // lines below.
        StatService.trackCustomEvent(this.context, showEvent, showEvent)
        //store result listener
        resultListener = listener
        this.showEvent = showEvent
        this.sureEvent = sureEvent
        this.cancelEvent = cancelEvent
    }

    override fun onStart() {
        super.onStart()
        val attributes = window!!.attributes
        // The width is given as 300dp and converted to pixels; the height follows the content.
        attributes.width = DensityUtil.dip2px(context, 300f)
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        attributes.gravity = Gravity.CENTER_HORIZONTAL
        window!!.attributes = attributes
    }

}
