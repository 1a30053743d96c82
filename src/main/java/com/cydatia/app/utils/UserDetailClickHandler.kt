/*
 * Decides how the app opens another user's detail page. requestUserInfo sends a CanOpenUserRequest
 * for userId through MessageCenter, with this object as listener, and onMessage handles the reply.
 * A failure with status 20004 shows a real-name-auth prompt, and any other failure toasts the
 * server message. A success opens AccountDetailActivity directly when the user info reports
 * hasOpen, and otherwise goes through an optional confirmation dialog. The dialog's checkbox is
 * tracked in checked and decides whether later visits skip that dialog.
 */
package com.cydatia.app.utils

import android.app.Activity
import com.norreza.inter.IMessageListener
import com.norreza.manager.MessageCenter
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.module.data.TopicUserInfoData
import com.base.common.module.request.CanOpenUserRequest
import com.base.common.util.ToastUtils
import com.base.common.view.sweetAlert.SweetAlertDialog
import com.cydatia.app.module.mine.activity.RealAuthActivity
import com.cydatia.app.module.recommend.activity.AccountDetailActivity

/**
 * Dialog处理
 */
class UserDetailClickHandler(activity: Activity,
                             id: String) : IMessageListener {

    private val codeAccountDetail = 20001
    private val codeTopicUser = 20002
    private val codeOther = 20003
    private val codeNotRealAuth = 20004
    private val codeDeny = 20005  //暂时没有使用到
    private val activity: Activity
    private val userId: String
    /**
     * Mirrors the dialog checkbox and is read only when the confirm button is pressed.
     */
    private var checked = false

    init {
        this.activity = activity
        this.userId = id
    }

    fun requestUserInfo() {
        sendUserInfoRequest()
    }

    private fun showConfirmDialog() {
        if (AppConfig.isOpenDetailConfirmEnabled()) {
            val dialog = SweetAlertDialog(activity)
            dialog.setContentText("查看用户详情将消耗一次寻觅机会？")
                .setConfirmBold(true)
                .setConfirmButtonText("确定")
                .setCancelButtonText("取消")
                .setConfirmClickListener {
                    it.dismiss()
                    AccountDetailActivity.start(activity, userId, "", true)
                    // Stores the inverse of the checkbox. Ticking it (checked = true) saves false,
                    // so the next showConfirmDialog takes the else branch and opens the page
                    // without asking.
                    AppConfig.setOpenDetailConfirmEnabled(!checked)
                }
                .setCancelClickListener (DismissClickListener)
                .setCheckedChangeListener { _, isChecked ->
                    checked = isChecked
                }
                .show()
        } else {
            AccountDetailActivity.start(activity, userId, "", true)
        }
    }

    /**
     * 发送获取用户信息的消息
     */
    private fun sendUserInfoRequest() {
        var request = CanOpenUserRequest()
        request.addUrlParam(CanOpenUserRequest.userIdKey, userId)
        MessageCenter.getInstance().sendRequest(request, this)
    }

    private fun showRealAuthDialog() {
        val dialog = SweetAlertDialog(activity)
        dialog.setContentText("您尚未实名认证，不能查看对方信息或与对方聊天")
            .setCancelBold(true)
            .setConfirmButtonText("去认证")
            .setCancelButtonText("取消")
            .setConfirmClickListener{
                it.dismiss()
                RealAuthActivity.start(activity)
            }
            .show()
    }

    override fun onMessage(result: BaseResult?) {
        // A null result throws a NullPointerException here through !! before any branch runs.
        if (result!!.isFailed) {
            if (result.status == codeNotRealAuth) {
                showRealAuthDialog()
            } else {
                ToastUtils.showToast(result.message)
            }
        } else {
            // The success branch relies on the reply being a DataResult that carries
            // TopicUserInfoData; the generic type argument is not checked at runtime.
            val resultDto = result as DataResult<TopicUserInfoData>
            val userInfo = resultDto.data

            if (userInfo.hasOpen()) {   //如果用户已经查看过详情，直接调转
                // Passes false as the last argument, where both confirmation paths pass true.
                AccountDetailActivity.start(activity, userId, "", false)
            } else {
                showConfirmDialog()
            }
        }
    }
}
