/*
 * The topic-detail "more" sheet, owned by TopicDetailActivity. show() plays the share_dialog_out
 * animation on share_layout, turns off window animations and stretches the window to full screen.
 * Every button except the edit button and the cover area logs a StatService event. WeChat targets
 * share through ShareUtils after an install check, while QQ and Qzone go through the activity's
 * requestSharePermission. Weibo shares without any check, and copy, report and edit call back into
 * the activity. Any click dismisses at once, except a tap on the cover. A cover tap or the back
 * key plays share_dialog_in and dismisses only when that animation ends.
 */
package com.cydatia.app.view

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import com.base.common.util.ToastUtils
import com.cydatia.app.R
import com.cydatia.app.module.topic.activity.TopicDetailActivity
import com.cydatia.app.utils.ShareUtils
import com.cydatia.app.utils.SystemUtils
import com.tencent.stat.StatService
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 分享的对话框
 */
class ShareDialog(activity: TopicDetailActivity, shareInfo: ShareUtils.ShareInfo) :
    Dialog(activity, R.style.dialog), View.OnClickListener {

    private val activity: TopicDetailActivity
    /**
     * Held for the dialog's lifetime; share() writes the chosen platform into it before each
     * share.
     */
    private var shareInfo: ShareUtils.ShareInfo
    private var shareView: View?
    private var shareLayout: View?

    init {
        this.activity = activity
        this.shareInfo = shareInfo
        shareView = View.inflate(context, R.layout.share_dialog, null)
        shareLayout = shareView?.findViewById<View>(R.id.share_layout)
        setContentView(shareView)
        setCancelable(true)
        bindClickListeners()
    }

    private fun bindClickListeners() {
        findViewById<View>(R.id.share_timeline).setOnClickListener(this)
        findViewById<View>(R.id.share_wechat).setOnClickListener(this)
        findViewById<View>(R.id.share_qzone).setOnClickListener(this)
        findViewById<View>(R.id.share_qq).setOnClickListener(this)
        findViewById<View>(R.id.share_weibo).setOnClickListener(this)
        findViewById<View>(R.id.share_copy).setOnClickListener(this)
        findViewById<View>(R.id.share_report).setOnClickListener(this)
        findViewById<View>(R.id.share_edit).setOnClickListener(this)
        findViewById<View>(R.id.cover).setOnClickListener(this)
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
     */
    fun hideEditButton() {
        val editButton = findViewById<View>(R.id.share_edit)
        editButton.visibility = View.INVISIBLE
    }

    /**
     * GONE removes the report slot entirely, and the placeholder view is shown in its place.
     */
    fun hideReportButton() {
        val reportButton = findViewById<View>(R.id.share_report)
        reportButton.visibility = View.GONE
        val placeHolder = findViewById<View>(R.id.place_holder)
        placeHolder.visibility = View.VISIBLE
    }

    override fun show() {
        // super.show() must run first so the window exists for the changes below.
        super.show()
        shareLayout?.startAnimation(createOutAnimation())
        // Zero removes the window's own transition, so only the view animation on share_layout is
        // seen.
        window.setWindowAnimations(0)
        val params = window.attributes
        // Both dimensions are set to MATCH_PARENT, so the window fills the screen.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = params
    }

    /**
     * 创建展开动画
     */
    private fun createOutAnimation(): Animation {
        val outAnimation = AnimationUtils.loadAnimation(context, R.anim.share_dialog_out)
        outAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        return outAnimation
    }

    /**
     * 创建关闭动画
     */
    private fun createInAnimation(): Animation {
        val inAnimation = AnimationUtils.loadAnimation(context, R.anim.share_dialog_in)
        inAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                dismiss()
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })
        return inAnimation
    }

    /**
     * Replaces the default immediate dismissal with the closing animation.
     */
    override fun onBackPressed() {
        startDismissAnimation()
    }

    private fun startDismissAnimation() {
        // 必须在动画结束之后再关闭dialog
        shareLayout?.startAnimation(createInAnimation())
    }

    /**
     * Every branch falls through to dismiss() at the end, including unmatched ids and a null view.
     * Only the cover branch returns early.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.share_wechat -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_weixin_friend_click", "topic_detail_more_weixin_friend_click")
                // When WeChat is missing, only a toast appears, and the dialog still closes.
                if (SystemUtils.isWeChatInstalled(context)) {
                    share(SHARE_MEDIA.WEIXIN)
                } else {
                    ToastUtils.showToast(context.resources.getString(R.string.share_not_install_weixin_tips))
                }
            }
            R.id.share_timeline -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_weixin_circle_click", "topic_detail_more_weixin_circle_click")
                if (SystemUtils.isWeChatInstalled(context)) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE)
                } else {
                    ToastUtils.showToast(context.resources.getString(R.string.share_not_install_weixin_tips))
                }
            }
            R.id.share_qq -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_qq_friend_click", "topic_detail_more_qq_friend_click")
                // QQ and Qzone are handed to the activity instead of calling share() here.
                if (SystemUtils.isQQInstalled(context)) {
                    activity.requestSharePermission(SHARE_MEDIA.QQ)
                } else {
                    ToastUtils.showToast(context.resources.getString(R.string.share_not_install_qq_tips))
                }
            }
            R.id.share_qzone -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_qq_zone_click", "topic_detail_more_qq_zone_click")
                if (SystemUtils.isQQInstalled(context)) {
                    activity.requestSharePermission(SHARE_MEDIA.QZONE)
                } else {
                    ToastUtils.showToast(context.resources.getString(R.string.share_not_install_qq_tips))
                }
            }
            R.id.share_weibo -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_weibo_click", "topic_detail_more_weibo_click")
                // Weibo is the only target shared with no install check.
                share(SHARE_MEDIA.SINA)
            }
            R.id.share_copy -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_copy_click", "topic_detail_more_copy_click")
                activity.onCopyLink()
            }
            R.id.share_report -> {
                StatService.trackCustomEvent(activity, "topic_detail_more_report_click", "topic_detail_more_report_click")
                activity.onReport()
            }
            // Edit logs no event, unlike the other actions.
            R.id.share_edit -> activity.onEdit()
            // The closing animation dismisses the dialog when it ends.
            R.id.cover -> return startDismissAnimation()
            else -> {
            }
        }
        // Runs right after the action starts, so the share, copy or report call has already been
        // made.
        dismiss()
    }

    fun share(media: SHARE_MEDIA?) {
        // Mutates the ShareInfo held by this dialog, so the last chosen platform stays set on that
        // object.
        shareInfo.setPlatform(media)
        ShareUtils.share(activity, shareInfo)
    }

}
