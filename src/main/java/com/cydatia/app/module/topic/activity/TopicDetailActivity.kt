/*
 * Shows one topic with a web view of its page in the list header, a like and dislike bar, a paged
 * list of hot and new comments, and a box for writing a comment. The topic id comes from the
 * launching intent, and requestData sends the detail request and the first comment page request.
 * Every reply arrives in onMessage, which branches on the command number and updates mTopic,
 * mShareInfo or the shared mAllList before telling mAdapter to redraw. Like, comment, delete,
 * nickname and report actions each send a request, and the screen changes only when that request's
 * reply comes back. On finish, the latest thumbs reply and the latest comment add or delete reply
 * are passed back to the caller as the activity result.
 */
package com.cydatia.app.module.topic.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import base.BaseCommonActivity
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.GetTopicCommentData
import com.base.common.module.data.Topic
import com.base.common.module.data.TopicComment
import com.base.common.module.data.TopicCommentsDealData
import com.base.common.module.data.TopicCommentsThumbsupData
import com.base.common.module.data.TopicDetailData
import com.base.common.module.data.TopicShareInfoData
import com.base.common.module.data.TopicThumbsData
import com.base.common.module.report.ReportRequest
import com.base.common.module.request.CommentThumbsupRequest
import com.base.common.module.request.DeleteCommentRequest
import com.base.common.module.request.GetTopicCommentsRequest
import com.base.common.module.request.TopicCommentDealRequest
import com.base.common.module.request.TopicDetailRequest
import com.base.common.module.request.TopicThumbsRequest
import com.base.common.permission.PermissionCallback
import com.base.common.system.imagepicker.GlideImgLoader
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView
import com.cydatia.app.MyApplication
import com.cydatia.app.R
import com.cydatia.app.module.topic.adapter.TopicCommentAdapter
import com.cydatia.app.utils.AppConfig
import com.cydatia.app.utils.MaxLengthInputFilter
import com.cydatia.app.utils.NicknameUtils
import com.cydatia.app.utils.ShareUtils
import com.cydatia.app.utils.SystemUtils
import com.cydatia.app.view.CommonWebView
import com.cydatia.app.view.NickNameDialog
import com.cydatia.app.view.ReportDialog
import com.cydatia.app.view.ShareDialog
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService
import com.umeng.socialize.bean.SHARE_MEDIA
import java.io.Serializable

/**
 * Implements the pull-to-refresh listener so that scrolling to the end of the list loads the next
 * comment page. It also implements the title bar listener, which handles the back button and the
 * settings button.
 */
class TopicDetailActivity : BaseCommonActivity(), IPullToRefresh.OnRefreshListener<ListView>, TitleBar.OnTitleBarClickListener {

    /**
     * Request code passed to checkPermission. permissionResult opens the share only when its
     * callback carries this same code.
     */
    private val SHARE_PERMITION_REQUEST_CODE = 1
    /**
     * Comment length limit. It is used by the input filter on the edit box and again by
     * checkTopicComment before sending.
     */
    private val COMMENT_MAX_LENGTH = 200

    /**
     * Section header strings stored in mAllList between comments. addComment and deleteComment
     * find the sections by comparing list items for equality with these strings.
     */
    private val mTitleHot = "热门评论"
    private val mTitleNew = "最新评论"

    private var mWebView: CommonWebView? = null
    private var mListView: PullToRefreshListView? = null
    private var mTitleBar: TitleBar? = null

    /**
     * Backing list shared with mAdapter. It holds header strings and TopicComment objects in
     * display order, for example [mTitleHot, hot1, mTitleNew, new1, new2]. Each change to it is
     * followed by notifyDataSetChanged.
     */
    private var mAllList: ArrayList<Any> = ArrayList()
    private var mAdapter: TopicCommentAdapter? = null
    private var mEmptyView: View? = null
    private var mErrorView: View? = null
    private var mHeaderView: View? = null

    private var mEditText: EditText? = null
    private var mSendButton: View? = null
    private var mAnonymousCheck: CheckBox? = null
    private var mLikeLayout: View? = null
    private var mLikeText: TextView? = null
    private var mDislikeText: TextView? = null

    /**
     * Cursor for the next comment page, taken from each successful list reply. checkHasMore treats
     * -1 as the last page having been reached and turns loading off.
     */
    private var mNextId = -1
    private var mTopicId: Int? = null
    /**
     * 1 when the anonymous box is checked, otherwise 0. It is sent as a string with each new
     * comment.
     */
    private var isAnonymous: Int = 0

    private var mTopic: Topic? = null
    private var mShareInfo: TopicShareInfoData? = null
    private var mShareDialog: ShareDialog? = null
    private var mPlatform: SHARE_MEDIA? = null
    private var mTopicThumbData: TopicThumbsData? = null //返回给列表的数据,目的是更新所点击的项
    private var mTopicCommentsDealData: TopicCommentsDealData? = null//返回给列表的数据,目的是更新所点击的项
    private var mEmptyTips: View? = null
    private var mNickNameDialog: NickNameDialog? = null
    private var mReportDialog: ReportDialog? = null

    /**
     * Nickname typed into the nickname dialog. It is saved locally with NicknameUtils only after
     * the nickname reply succeeds.
     */
    private var mNickName: String? = null

    /**
     * Keys and type values for the launching intent and for the result intent built in finish.
     * Other code reads them through the getters below.
     */
    companion object {

        private var TOPIC_ID_KEY = "topic"
        private var DETAIL_RESULT_TYPE_KEY = "type_key"
        private var DETAIL_TYPE_EDIT = 1
        private val DETAIL_TYPE_THUMB_COMMENT = 0

        private var DETAIL_TYPE_THUMB_KEY = "thumb_key"
        private var DETAIL_TYPE_COMMENT_KEY = "comment_key"

        fun getTopicIdKey(): String {
            return TOPIC_ID_KEY
        }

        fun getDetailResultTypeKey(): String {
            return DETAIL_RESULT_TYPE_KEY
        }

        fun getDetailTypeThumbComment(): Int {
            return DETAIL_TYPE_THUMB_COMMENT
        }

        fun getDetailTypeEdit(): Int {
            return DETAIL_TYPE_EDIT
        }

        fun getDetailTypeThumbKey(): String {
            return DETAIL_TYPE_THUMB_KEY
        }

        fun getDetailTypeCommentKey(): String {
            return DETAIL_TYPE_COMMENT_KEY
        }


        // 封装启动TopicDetailActivity所需的参数
        fun start(context: Activity, topicId: Int?, requestCode: Int) {
            // Started for a result so that the caller receives the thumbs and comment changes that
            // finish puts into the result intent.
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(this.getTopicIdKey(), topicId as Serializable?)
            context.startActivityForResult(intent, requestCode)
        }

    }

    /**
     * initView must find the views before initData attaches listeners to them and sends the first
     * requests.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_detail)

        this.initView()
        this.initData()
    }

    private fun initView() {

        mTitleBar = this.findViewById(R.id.title_bar) as TitleBar

        // The header holds the web view and the empty view, so both scroll together with the
        // comments. It is added to the list here, before initData sets the adapter.
        mHeaderView = View.inflate(this, R.layout.topic_detail_header, null)
        mWebView = mHeaderView?.findViewById(R.id.webview) as CommonWebView
        mEmptyView = mHeaderView?.findViewById(R.id.empty_layout)
        mEmptyTips = mEmptyView?.findViewById(R.id.empty_tips)
        mErrorView = this.findViewById(R.id.error_layout)
        mListView = this.findViewById(R.id.listview) as PullToRefreshListView
        mListView?.refreshableView?.addHeaderView(mHeaderView)
        mListView?.refreshableView?.dividerHeight = 0
        mListView?.setOnRefreshListener(this)
        // Only loading on scroll to the end is on, because pulling in either direction is turned
        // off. As a result, later pages arrive through onPullUpToRefresh.
        mListView?.setScrollLoadEnabled(true)
        mListView?.setPullRefreshEnabled(false)
        mListView?.setPullLoadEnabled(false)

        mEditText = this.findViewById(R.id.edit) as EditText
        mLikeText = this.findViewById(R.id.like) as TextView
        mDislikeText = this.findViewById(R.id.dislike) as TextView
        mAnonymousCheck = this.findViewById(R.id.anonymous) as CheckBox
        mLikeLayout = this.findViewById(R.id.like_layout)
        mSendButton = this.findViewById(R.id.send)

    }

    /**
     * Page tracking. The begin call here and the end call in onPause use the same page name so the
     * two can be paired.
     */
    override fun onResume() {
        super.onResume()
        StatService.trackBeginPage(this, "topic_detail_page")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(this, "topic_detail_page")
    }

    private fun initData() {
        mTitleBar?.setRightBtnVisible(View.VISIBLE)
        mTitleBar?.setRightImage(R.drawable.setting_icon_black)
        mTitleBar?.setTitleText("")
        mTitleBar?.setOnTitleBarClickListener(this)

        mSendButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatService.trackCustomEvent(this@TopicDetailActivity, "topic_detail_comment_send_click", "topic_detail_comment_send_click")
                this@TopicDetailActivity.checkToSendTopicComment()
            }
        })
        // The text watcher and the layout listener are added before the filter. All three act on
        // the same edit box.
        this.setEditTextWather()
        this.setEditTextKeyboardState()

        // MaxLengthInputFilter limits typed text to COMMENT_MAX_LENGTH and is given the message
        // string shown here.
        mEditText?.filters = arrayOf<InputFilter>(MaxLengthInputFilter(COMMENT_MAX_LENGTH, "最多输入M字"))
        // These handlers use mTopic, which is set only by the topic detail response; until then a
        // tap does nothing.
        mLikeText?.setOnClickListener { mTopic?.let { handleTopicLikeClick(it) } }
        mDislikeText?.setOnClickListener { mTopic?.let { handleTopicDislikeClick(it) } }

        // The adapter is built on mAllList itself, so later edits to that list appear after
        // notifyDataSetChanged. mAllList is therefore only changed in place and never reassigned.
        mAdapter = TopicCommentAdapter(this, mAllList)
        mListView?.refreshableView?.setAdapter(mAdapter);
        mAnonymousCheck?.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                isAnonymous = if (isChecked) 1 else 0
            }
        })

        //重试按钮逻辑
        mErrorView?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requestData()
            }
        })

        // 启动时参数不能为空
        // 否则为不合法入口
        // 合法入口必须设置好参数
        mTopicId = intent.extras.getInt(getTopicIdKey())
        if (mTopicId != null) {
            requestData()
        }

    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {

    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Loads the page after the ones already shown, using mNextId from the previous list reply.
        // Any cursor other than 0 marks the request as a follow-on page.
        requestCommentList(mTopicId?.toString(), mNextId)
    }

    //从topic中获取相应的数据，更新界面
    private fun refreshView() {
        // Runs after each detail reply. It fills the like and dislike bar from the topic and loads
        // the topic's url into the header web view.
        if (mTopic != null) {
            refreshTopicThumbsNumber(isThumbUp = mTopic!!.thumbedUp, isTreaded = mTopic!!.treaded, thumbsUp = mTopic!!.thumbsUp!!, treadCount = mTopic!!.treadCount!!)
            mWebView?.loadUrl(mTopic!!.url)
        }
    }

    //当评论内容不为空时，才启用发送按钮
    private fun setEditTextWather() {
        mEditText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Keeps the send button disabled while the box is empty. checkToSendTopicComment still
            // checks for empty text, because it reads the text again itself.
            override fun afterTextChanged(s: Editable?) {
                mSendButton?.isEnabled = !TextUtils.isEmpty(s.toString())
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Runs on every layout pass. It subtracts the bottom of the visible frame from the root view
     * height, and a gap over 200 pixels is treated as the soft keyboard being open. In that case
     * the anonymous box and send button show and the like bar hides; otherwise the reverse
     * happens. For example, a root height of 1920 and a visible bottom of 1100 give 820, so the
     * writing controls show.
     */
    private fun setEditTextKeyboardState() {
        mEditText?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                val screenHeight = window.decorView.rootView.height
                val heightDifference = screenHeight - r.bottom

                if (heightDifference > 200) {
                    mAnonymousCheck?.visibility = View.VISIBLE
                    mLikeLayout?.visibility = View.GONE
                    mSendButton?.visibility = View.VISIBLE
                } else {
                    mAnonymousCheck?.visibility = View.GONE
                    mLikeLayout?.visibility = View.VISIBLE
                    mSendButton?.visibility = View.GONE
                }
            }
        })
    }

    /**
     * Sends the detail request and the first comment page request together. onMessage handles each
     * reply in its own branch.
     */
    private fun requestData() {
        requestTopicDetail(mTopicId.toString())
        requestCommentList(mTopicId.toString(), 0)
    }

    //获取评论列表
    private fun requestCommentList(topicId: String?, id: Int) {
        // hasMore is stored on the request and read back from the reply's request in onMessage. An
        // id of 0 means a first page that replaces the list, and any other id means a page that is
        // appended. Each page asks for 10 comments, starting at the given cursor id.
        val request = GetTopicCommentsRequest()
        request.hasMore = id != 0
        request.setFlags(16)
        request.addUrlParam(GetTopicCommentsRequest.countKey, "10")
        request.addUrlParam(GetTopicCommentsRequest.nextIdKey, "${id}")
        request.addUrlParam(GetTopicCommentsRequest.topicIdKey, topicId)

        sendMessage(request)


    }


    //获取帖子信息
    private fun requestTopicDetail(topicId: String) {
        val request = TopicDetailRequest()
        request.setFlags(16)
        request.addUrlParam(TopicDetailRequest.topicIdKey, topicId)
        sendMessage(request)
    }

    /**
     * Every network reply comes here. Success and failure each branch on the command number, and
     * the casts in each branch tie a code to its request and data type. On success an unlisted
     * command does nothing; on failure it shows a general network error toast.
     */
    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        if (!responsedMessage.isFailed) {

            when (responsedMessage.cmd) {
                16008 -> {
                    mListView?.onPullDownRefreshComplete()
                    mListView?.onPullUpRefreshComplete()

                    // Both lists are required to be non-null. mNextId is updated before the empty
                    // check so that checkHasMore sees the new cursor.
                    val commentResponse = responsedMessage as DataResult<*>
                    val newList = ((commentResponse.data) as GetTopicCommentData).newItems!!
                    val hotList = ((commentResponse.data) as GetTopicCommentData).hotItems!!
                    mNextId = ((commentResponse.data) as GetTopicCommentData).nextId
                    // An empty page hides the load-more footer and keeps the current list, so an
                    // empty later page does not clear what is shown; the empty view shows only
                    // while no comment is listed.
                    if (newList.size == 0 && hotList.size == 0) {
                        if (mAllList.isEmpty()) mEmptyView?.visibility = View.VISIBLE
                        checkHasMore(false)
                        return
                    } else {
                        mEmptyView?.visibility = View.GONE
                    }

                    checkHasMore(true)

                    // A first page (hasMore false) rebuilds the list: the hot header and hot
                    // comments are added only if there are hot comments, and the new header is
                    // always added. A later page appends only its new comments and leaves out any
                    // hot items. For example, a first page with hot [a] and new [b, c] gives [hot
                    // header, a, new header, b, c], and a next page with new [d] appends d at the
                    // end.
                    val request = commentResponse.request as GetTopicCommentsRequest
                    if (!request.hasMore) {
                        mAllList.clear()
                        if (hotList.size > 0) {
                            mAllList.add(mTitleHot)
                            mAllList.addAll(hotList)
                        }
                        mAllList.add(mTitleNew)
                    }
                    mAllList.addAll(newList)

                    mAdapter?.notifyDataSetChanged()
                }
            //获取帖子信息请求回包
                16011 -> {
                    // A successful detail reply hides the retry view and keeps the share data for
                    // the settings dialog. The share image is preloaded so that it is already
                    // loaded when a share uses it.
                    mErrorView?.visibility = View.GONE

                    val detailResponse = responsedMessage as DataResult<*>
                    mShareInfo = (detailResponse.data as TopicDetailData).share
                    GlideImgLoader.preload(this, mShareInfo?.image)

                    mTopic = (detailResponse.data as TopicDetailData).topic
                    this.refreshView()
                }
            //评论点赞请求回包
                16010 -> {
                    // Comment thumb reply. The comment with the returned id is updated in place.
                    val data = (responsedMessage as DataResult<*>).data as TopicCommentsThumbsupData

                    this.refreshCommentThumbsNumber(data)
                }
            //发布评论请求回包
                16009 -> {
                    //刷新列表显示
                    mEditText?.setText("")
                    // The edit box is cleared first. The reply is then kept for the activity
                    // result with the current topic id filled in, and its comment is placed at the
                    // top of the new section.
                    mTopicCommentsDealData = (responsedMessage as DataResult<*>).data as TopicCommentsDealData
                    mTopicCommentsDealData?.topicId = mTopicId!!
                    this.addComment(mTopicCommentsDealData?.comment!!)
                }

                16002 -> {
                    // Nickname reply. The nickname typed in the dialog is stored locally only once
                    // the server has accepted it.
                    mNickNameDialog?.dismiss()
                    ToastUtils.showToast("可在设置里更改昵称")
                    NicknameUtils.setNickname(mNickName!!)
                }

                16004 -> {
                    // Topic like or dislike reply. It is kept in mTopicThumbData for the activity
                    // result, and its counts and pressed states redraw the bar.
                    mTopicThumbData = (responsedMessage as DataResult<*>).data as TopicThumbsData
                    val data = mTopicThumbData!!
                    refreshTopicThumbsNumber(isThumbUp = data.thumbedUp, isTreaded = data.treaded, thumbsUp = data.thumbsUp!!, treadCount = data.treadCount!!)
                }


                12003 -> {
                    // Report reply. The report dialog is closed only on success, so a failure
                    // leaves it open next to the error toast.
                    mReportDialog?.dismiss()
                    ToastUtils.showToast("举报已经成功，我们会在24小时内处理")
                }

                16014 -> {
                    // Delete reply. Like an added comment, it is kept for the activity result, and
                    // then the comment with the returned id is removed from the list.
                    mTopicCommentsDealData = (responsedMessage as DataResult<*>).data as TopicCommentsDealData
                    mTopicCommentsDealData?.topicId = mTopicId!!
                    this.deleteComment((responsedMessage.data as TopicCommentsDealData).id)
                }
            }

        } else {
            when (responsedMessage.cmd) {
            //获取详情请求失败
                16011 -> {
                    // A failed detail request shows the error view, whose tap handler retries both
                    // requests.
                    mErrorView?.visibility = View.VISIBLE
                    ToastUtils.showToast(responsedMessage.message)
                }

                16008 -> {
                    mListView?.onPullDownRefreshComplete()
                    mListView?.onPullUpRefreshComplete()
                    // A failed follow-on page marks the footer as failed. A failed first page only
                    // shows a toast: the server's message when nothing is listed yet, and a
                    // general network message otherwise.
                    val request = responsedMessage.request as GetTopicCommentsRequest
                    if (request.hasMore) {
                        mListView?.setLoadDataFailed()
                    } else {
                        if (mAllList.size == 0) {
                            ToastUtils.showToast(responsedMessage.message)
                        } else {
                            ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                        }
                    }
                }

                16009 -> ToastUtils.showToast(responsedMessage.message)
                16010 -> ToastUtils.showToast(responsedMessage.message)

                12003 -> ToastUtils.showToast(responsedMessage.message)
                16002 -> ToastUtils.showToast(responsedMessage.message)
                16004 -> ToastUtils.showToast(responsedMessage.message)
                else -> {
                    ToastUtils.showToast(this.getString(R.string.unkown_net_error_msg))
                }
            }
        }
    }

    /**
     * Acts only when mNextId is -1, meaning the last page was reached. It then turns loading off
     * and shows or hides the footer according to visible. While more pages remain it changes
     * nothing, so scroll loading stays on.
     */
    private fun checkHasMore(visible: Boolean) {
        if (mNextId == -1) {
            mListView?.setPullLoadEnabled(false)
            mListView?.setFooterVisible(visible)
            mListView?.setHasMoreData(false)
        }
    }

    /**
     * Used by both the detail reply and the thumbs reply. Each flag picks the pressed or unpressed
     * icon, and the counts are shown exactly as the strings given.
     */
    private fun refreshTopicThumbsNumber(isThumbUp: Boolean, isTreaded: Boolean, thumbsUp: String, treadCount: String) {
        val likeIcon = if (isThumbUp) R.drawable.like_pressed else R.drawable.like_unpressed
        this.mLikeText?.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(likeIcon), null, null, null)
        this.mLikeText?.text = thumbsUp

        val dislikeIcon = if (isTreaded) R.drawable.dislike_pressed else R.drawable.dislike_unpressed
        this.mDislikeText?.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(dislikeIcon), null, null, null)
        this.mDislikeText?.text = treadCount
    }

    /**
     * Matches comments by id. Every matching TopicComment takes the new thumb state and count, and
     * the adapter is notified once for each match.
     */
    private fun refreshCommentThumbsNumber(data: TopicCommentsThumbsupData) {

        mAllList.forEach {

            if (it is TopicComment && it.id == data.id) {
                it.isThumbUp = data.isThumbUp
                it.thumbsUp = data.thumbsUp

                mAdapter?.notifyDataSetChanged()

            }

        }

    }


    override fun onLeftBtnClick() {
        this.onBackPressed()
    }

    /**
     * A result is set only if a thumbs reply or a comment add or delete reply arrived. Each field
     * holds only its latest reply, because every new reply overwrites it. Without any of these
     * replies the caller gets the default canceled result.
     */
    override fun finish() {
        if (mTopicThumbData != null || mTopicCommentsDealData != null) {
            val intent = Intent()
            intent.putExtra(getDetailResultTypeKey(), getDetailTypeThumbComment())
            intent.putExtra(getDetailTypeThumbKey(), mTopicThumbData as Serializable?)
            intent.putExtra(getDetailTypeCommentKey(), mTopicCommentsDealData as Serializable?)
            this.setResult(Activity.RESULT_OK, intent)
        }

        super.finish()
    }

    override fun onRightBtnClick() {
        // The settings button opens the share dialog, which also offers copy link, edit or report.
        StatService.trackCustomEvent(this, "topic_detail_more_click", "topic_detail_more_click")
        showDialog()
    }

    /**
     * Sends a thumb-up for the topic, and the bar changes only when the reply arrives. The dislike
     * handler below differs only in the type value.
     */
    private fun handleTopicLikeClick(topic: Topic) {
        StatService.trackCustomEvent(this, "topic_detail_agree_click", "topic_detail_agree_click")
        val request = TopicThumbsRequest()
        request.setFlags(16)
        request.addBodyParam(TopicThumbsRequest.typeKey, TopicThumbsRequest.thumbUpKey)
        request.addBodyParam(TopicThumbsRequest.idKey, "${topic.id}")
        sendMessage(request)
    }

    private fun handleTopicDislikeClick(topic: Topic) {
        StatService.trackCustomEvent(this, "topic_detail_disagree_click", "topic_detail_disagree_click")
        val request = TopicThumbsRequest()
        request.setFlags(16)
        request.addBodyParam(TopicThumbsRequest.typeKey, TopicThumbsRequest.thumbDownKey)
        request.addBodyParam(TopicThumbsRequest.idKey, "${topic.id}")
        sendMessage(request)
    }

    /**
     * Sends a thumb-up for one comment. The reply is matched back to that comment by id in
     * refreshCommentThumbsNumber.
     */
    fun handleCommentLikeClick(topicComment: TopicComment) {
        StatService.trackCustomEvent(this, "topic_detail_comment_agree_click", "topic_detail_comment_agree_click")
        val request = CommentThumbsupRequest()
        request.setFlags(16)
        request.addBodyParam(CommentThumbsupRequest.idKey, topicComment.id.toString())
        request.addBodyParam(CommentThumbsupRequest.typeKey, "thumbUp")
        sendMessage(request)
    }

    /**
     * Sends a delete for one comment along with the current topic id. The list changes only when
     * the reply returns the deleted id.
     */
    fun handleCommentDeleteClick(topicComment: TopicComment) {
        val request = DeleteCommentRequest()
        request.addBodyParam(DeleteCommentRequest.commentIdKey, topicComment.id.toString())
        request.addBodyParam(DeleteCommentRequest.topicIdKey, mTopicId.toString())
        sendMessage(request)
    }

    /**
     * A new comment goes right after the new-comments header. On an empty list the header is added
     * first, giving [new header, comment]. On [hot header, a, new header, b] the comment is
     * inserted at index 3, before b.
     */
    private fun addComment(comment: TopicComment) {

        if (mAllList.isEmpty()) {
            mAllList.add(mTitleNew)
        }
        val index = mAllList.indexOf(mTitleNew) + 1
        mAllList.add(index, comment)
        mAdapter?.notifyDataSetChanged()

        mEmptyView?.visibility = View.GONE
        checkHasMore(true)
    }

    /**
     * First removes every comment with this id, then tidies the headers. A hot header left
     * directly before the new header is dropped, and if no comment remains the leftover headers
     * are cleared so that the empty view shows.
     */
    private fun deleteComment(id: Int) {
        var iterator = mAllList.iterator()

        while (iterator.hasNext()) {
            val one = iterator.next()
            if (one is TopicComment) {
                if (one.id == id) {
                    iterator.remove()
                }
            }
        }

        // For example, deleting a from [hot header, a, new header] leaves [hot header, new
        // header], and this step drops the hot header.
        if (mAllList.size > 1) {
            if (mAllList[0] == mTitleHot && mAllList[1] == mTitleNew) {
                mAllList.removeAt(0)
            }
        }

        var all = true
        iterator = mAllList.iterator()

        while (iterator.hasNext()) {
            var one = iterator.next()
            if (one is TopicComment) {
                all = false
                break
            }
        }

        if (all) {
            mAllList.clear()
        }
        mAdapter?.notifyDataSetChanged()

        // checkHasMore acts only when the last page was already reached. When nothing is left the
        // footer is hidden.
        checkHasMore(!mAllList.isEmpty())

        if (mAllList.isEmpty()) {
            mEmptyView?.visibility = View.VISIBLE
            mEmptyTips?.visibility = View.VISIBLE
        }

    }

    /**
     * Needs the share info from the detail reply, so before that reply arrives the button does
     * nothing. The dialog is built once, and its buttons are set from the topic's editable flag at
     * that moment: an editable topic loses the report button, and any other topic loses the edit
     * button.
     */
    private fun showDialog() {
        if (mShareInfo != null) {
            val shareInfo = ShareUtils.ShareInfo(mShareInfo?.title!!, mShareInfo?.content!!, mShareInfo?.url!!, mShareInfo?.image!!, null)
            if (mShareDialog == null) {
                mShareDialog = ShareDialog(this, shareInfo)

                if (!mTopic?.editable!!) {
                    mShareDialog?.hideEditButton()
                }

                //如果是自己，就不能举报，只能删除和编辑
                if (mTopic?.editable!!) {
                    mShareDialog?.hideReportButton()
                }
            }

            mShareDialog?.show()
        }
    }

    //发送之前先检查昵称，再检查内容
    private fun checkToSendTopicComment() {
        // Without a nickname only the nickname dialog opens and nothing is sent. Once the nickname
        // is set, the user has to tap send again.
        if (this.checkNickName()) {
            val comment = mEditText?.editableText.toString()

            if (TextUtils.isEmpty(comment)) {
                ToastUtils.showToast("请填入回复内容")
            } else {
                sendTopicComment(mTopicId.toString() + "", isAnonymous.toString() + "", comment)

            }

        }

    }

    //检查昵称，没有昵称就弹框
    private fun checkNickName(): Boolean {

        val hasNickName = !TextUtils.isEmpty(MyApplication.getMyApplication().getNickName())
        if (!hasNickName) {
            this.showNickNameDialog()
        }

        return hasNickName
    }

    //提示设置昵称的对话框
    private fun showNickNameDialog() {
        // The dialog's result only sends the nickname to the server. The local save and the dialog
        // dismissal wait for the nickname reply in onMessage.
        mNickNameDialog = NickNameDialog(this, object : NickNameDialog.NickNameResultListener {
            override fun handleResult(nickName: String) {
                mNickName = nickName
                NicknameUtils.sendNickname(nickName, this@TopicDetailActivity)
            }
        }, "topic_comment_set_nickname_dialog_show", "topic_comment_set_nickname_dialog_sure", "topic_comment_set_nickname_dialog_cancel")

        mNickNameDialog?.show()
    }

    //发送评论
    private fun sendTopicComment(id: String, isAnonymous: String, content: String) {

        // Checks the length once more before building the request. The topic id and the anonymous
        // flag are sent as strings.
        if (checkTopicComment(content)) {
            val request = TopicCommentDealRequest()
            request.addBodyParam(TopicCommentDealRequest.topicIdKey, id)
            request.addBodyParam(TopicCommentDealRequest.isAnonymousKey, isAnonymous)
            request.addBodyParam(TopicCommentDealRequest.contentKey, content)
            sendMessage(request)
        }
    }

    //验证评论
    private fun checkTopicComment(content: String): Boolean {
        // Text longer than COMMENT_MAX_LENGTH shows a toast and returns false; anything within the
        // limit returns true.
        if (content.length > COMMENT_MAX_LENGTH)
            ToastUtils.showToast("评论不能超过" + COMMENT_MAX_LENGTH + "字")
        else
            return true

        return false
    }

    /**
     * Passes successful results to ShareUtils for the sharing flow. Other result codes are not
     * passed on.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            ShareUtils.handleActivityResult(this, requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Lets ShareUtils release what it holds for this activity once the activity is destroyed.
        ShareUtils.release(this)
    }

    fun requestSharePermission(platform: SHARE_MEDIA) {
        // Keeps the chosen platform because the share itself starts later, in permissionResult,
        // and only if storage permission is granted.
        mPlatform = platform
        this.checkPermission(SHARE_PERMITION_REQUEST_CODE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    fun onCopyLink() {
        SystemUtils.copyToClipboard(this, mTopic?.url)
    }

    fun onEdit() {
        // Opens the publish screen for this topic's id. It may be null before the detail reply
        // arrives.
        PublishTopicActivity.startWithTopicId(this, mTopic?.id?.toString())
    }

    fun onReport() {
        // The success reply for the report closes this dialog in onMessage.
        mReportDialog = ReportDialog(this, 2)
        mReportDialog?.show()
    }

    /**
     * The topic id goes in extra, so the report refers to this topic. A success reply closes the
     * report dialog.
     */
    fun sendReportMessage(type: String, typeDes: String, content: String) {
        val request = ReportRequest()
        request.addBodyParam("type", type)
        request.addBodyParam("content", content)
        request.addBodyParam("reportedUserId", "-1")
        request.addBodyParam("reportedAliId", AppConfig.getAliId())
        request.addBodyParam("typeDes", typeDes)
        request.addBodyParam("extra", mTopicId.toString())
        sendMessage(request)
    }

    override fun permissionResult(requestCode: Int, permissionResult: PermissionCallback.PermissionResult?) {
        //dealing with permission result
        super.permissionResult(requestCode, permissionResult)
        // Shares only for the share request code and a successful result. mShareDialog is non-null
        // here only if the settings dialog was opened earlier.
        if (requestCode == SHARE_PERMITION_REQUEST_CODE && permissionResult === PermissionCallback.PermissionResult.SUCESS) {
            mShareDialog?.share(mPlatform)
        }


    }


}
