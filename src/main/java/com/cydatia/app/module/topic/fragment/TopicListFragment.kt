/*
 * Shows a paged, pull-to-refresh list of topics under a header of entry buttons, and turns replies
 * from the base fragment's message channel into list and header updates. Requests go out through
 * sendMessage and come back in onMessage, which dispatches on the reply's cmd: one reply sets the
 * nickname and unread-message dot, one fills or extends the list, and one updates a single topic's
 * thumb counts. mTopicList is shared with the adapter, so each change to it is followed by
 * notifyDataSetChanged. mNextId carries the paging cursor from one list reply to the next
 * load-more request, and results from the detail screen either patch counts in place or reload the
 * first page.
 */
package com.cydatia.app.module.topic.fragment

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import base.BaseCommonFragment
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.InitTopicData
import com.base.common.module.data.Topic
import com.base.common.module.data.TopicCommentsDealData
import com.base.common.module.data.TopicListData
import com.base.common.module.data.TopicThumbsData
import com.base.common.module.request.InitTopicRequest
import com.base.common.module.request.TopicListRequest
import com.base.common.module.request.TopicThumbsRequest
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView
import com.cydatia.app.MyApplication
import com.cydatia.app.R
import com.cydatia.app.module.topic.activity.PublishTopicActivity
import com.cydatia.app.module.topic.activity.PublishedTopicActivity
import com.cydatia.app.module.topic.activity.TopicDetailActivity
import com.cydatia.app.module.topic.activity.TopicMessageActivity
import com.cydatia.app.module.topic.adapter.TopicListAdapter
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService

/**
 * The fragment is its own item-click and refresh listener, and the adapter is built with a
 * reference to it.
 */
class TopicListFragment : BaseCommonFragment(), AdapterView.OnItemClickListener,
        IPullToRefresh.OnRefreshListener<ListView> {

    private var mRootView: View? = null
    private var mListView: PullToRefreshListView? = null
    /**
     * This same list instance is handed to the adapter, so it is only changed in place (clear,
     * addAll, field edits); assigning a new list would leave the adapter showing the old one.
     */
    private val mTopicList = ArrayList<Topic>()
    private var mAdapter: TopicListAdapter? = null
    /**
     * Paging cursor copied from each list reply; sending 0 asks for the first page, and a reply
     * value of -1 turns loading more off.
     */
    private var mNextId = 0
    private var mHeader: View? = null
    private var mErrorView: View? = null
    private var mTitleBar: TitleBar? = null

    override fun initView(inflater: LayoutInflater?): View {
        // The view tree is built once and cached, so a later initView call returns the same root
        // without inflating again or attaching listeners twice.
        if (mRootView == null) {
            mRootView = inflater!!.inflate(R.layout.fragment_topic_list, null)
            mTitleBar = mRootView!!.findViewById(R.id.titleBar) as TitleBar
            mTitleBar!!.setTitleText("话题")
            mTitleBar!!.setLeftBtnVisible(View.GONE)
            mTitleBar!!.setRightBtnVisible(View.GONE)
            mListView = mRootView!!.findViewById(R.id.listview) as PullToRefreshListView
            mErrorView = mRootView!!.findViewById(R.id.error_view)
            // The header stays hidden until the first successful list reply, and it is added
            // before the adapter is set, which older ListView versions require.
            mHeader = inflater.inflate(R.layout.topic_list_header, null)
            mHeader?.visibility = View.GONE
            mListView?.refreshableView?.addHeaderView(mHeader)
            mListView?.refreshableView?.divider = null
            mListView?.refreshableView?.onItemClickListener = this
            mAdapter = TopicListAdapter(context!!, mTopicList, this)
            mListView?.refreshableView?.adapter = mAdapter
            mListView?.setOnRefreshListener(this)
            // More items load by scrolling rather than by a pull-up gesture, while pull-down
            // refresh stays on.
            mListView?.setScrollLoadEnabled(true)
            mListView?.setPullRefreshEnabled(true)
            mListView?.setPullLoadEnabled(false)
            //去掉listview_divider
            mListView?.refreshableView?.dividerHeight = 0
            setHeaderListener()
        }
        return mRootView!!
    }

    /**
     * Each of the three header buttons logs a custom stats event and then opens its screen;
     * activity!! throws if the fragment is no longer attached.
     */
    private fun setHeaderListener() {
        mHeader?.let { it.findViewById<View>(R.id.publish)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatService.trackCustomEvent(context, "topic_add_entry_click", "topic_add_entry_click")
                PublishTopicActivity.start(activity!!)
            }
        }) }
        mHeader?.let { it.findViewById<View>(R.id.published)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatService.trackCustomEvent(context, "topic_added_entry_click", "topic_added_entry_click")
                PublishedTopicActivity.launch(activity!!)
            }
        }) }

        mHeader?.let { it.findViewById<View>(R.id.message)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                StatService.trackCustomEvent(context, "topic_message_entry_click", "topic_message_entry_click")
                // The dot is cleared on tap; the next init reply, requested each time the fragment
                // becomes visible, sets it again from msgCount.
                mHeader?.findViewById<View>(R.id.message_dot)?.visibility = View.GONE
                TopicMessageActivity.launch(activity!!)
            }
        }) }
    }

    /**
     * Left empty, so a tap on the row itself does nothing here; opening a topic goes through
     * handleViewClick.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    fun handleViewClick(topic: Topic) {
        StatService.trackCustomEvent(context, "topic_item_click", "topic_item_click")
        // The request code lets onActivityResult recognise the return from the detail screen and
        // patch that topic's counts.
        TopicDetailActivity.start(activity!!, topic.id, requestCodeDetail)
    }

    companion object {
        private var REQUEST_CODE_DETAIL = 1

        fun newInstance(): TopicListFragment {
            return TopicListFragment()
        }

        val requestCodeDetail: Int
            get() = REQUEST_CODE_DETAIL
    }

    /**
     * No count is changed here; the list row only changes when the reply with cmd 16004 arrives
     * and refreshThumbsNumber applies its values. For a topic with id 42, the id body param is the
     * string "42".
     */
    fun handleLikeClick(topic: Topic) {
        StatService.trackCustomEvent(context, "topic_item_agree_click", "topic_item_agree_click")
        var req = TopicThumbsRequest()
        req.setFlags(16)
        req.addBodyParam(TopicThumbsRequest.typeKey, TopicThumbsRequest.thumbUpKey)
        req.addBodyParam(TopicThumbsRequest.idKey, "" + topic.id)
        sendMessage(req)
    }

    /**
     * Same flow as handleLikeClick, but with thumbDownKey as the type.
     */
    fun handleDislikeClick(topic: Topic) {
        StatService.trackCustomEvent(context, "topic_item_disagree_click", "topic_item_disagree_click")
        var req = TopicThumbsRequest()
        req.setFlags(16)
        req.addBodyParam(TopicThumbsRequest.typeKey, TopicThumbsRequest.thumbDownKey)
        req.addBodyParam(TopicThumbsRequest.idKey, "" + topic.id)
        sendMessage(req)
    }

    override fun onResume() {
        super.onResume()
        StatService.trackBeginPage(activity,"topic_list_page")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(activity,"topic_list_page")
    }

    /**
     * Asks for init data on every visibility change, so the nickname and the message dot are
     * refreshed each time the page is shown again.
     */
    override fun onVisiable() {
        super.onVisiable()
        var req = InitTopicRequest()
        sendMessage(req)
    }

    override fun initData() {
        refresh()
    }

    /**
     * Reloads from the first page; the reply then replaces the list instead of extending it.
     */
    fun refresh() {
        requestList(0)
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestList(0)
    }

    /**
     * Continues from the cursor stored by the last successful list reply.
     */
    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestList(mNextId)
    }

    /**
     * The id decides the mode: 0 makes hasMore false, so the reply clears the list first; any
     * other id appends. For example, after a reply with nextId 57, loading more sends nextId=57
     * with hasMore true. Each page asks for 10 items.
     */
    private fun requestList(id: Int) {
        val req = TopicListRequest()
        req.hasMore = id != 0
        req.addUrlParam(TopicListRequest.countKey, "" + 10)
        req.addUrlParam(TopicListRequest.nextIdKey, "" + id)
        sendMessage(req)
    }

    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        if (!responsedMessage.isFailed) {
            when (responsedMessage.cmd) {
                16001 -> {
                    var res = responsedMessage as DataResult<*>
                    // The nickname is stored on the application object, so other screens can read
                    // it.
                    MyApplication.getMyApplication().nickName = (res.data as InitTopicData?)?.nickName
                    mHeader?.findViewById<View>(R.id.message_dot)?.visibility = if ((res.data as InitTopicData).msgCount > 0) View.VISIBLE else View.GONE
                }
                16003 -> {
                    // Both completion calls run whatever started the request, so neither indicator
                    // stays spinning.
                    mListView?.onPullDownRefreshComplete()
                    mListView?.onPullUpRefreshComplete()
                    mErrorView?.visibility = View.GONE
                    mHeader?.visibility = View.VISIBLE
                    mListView?.visibility = View.VISIBLE
                    val req = responsedMessage.request as TopicListRequest
                    var res = responsedMessage as DataResult<*>
                    mNextId = (res.data as TopicListData).nextId
                    // hasMore is read back from the request carried on the reply, which tells a
                    // first-page reply apart from a next-page one.
                    if (!req.hasMore) {
                        mTopicList.clear()
                    }
                    val items = (res.data as TopicListData).items!!
                    // A cursor of -1 means the last page was reached, so loading more is switched
                    // off and the list shows that no more data exists.
                    if (mNextId == -1) {
                        mListView?.setPullLoadEnabled(false);
                        mListView?.setHasMoreData(false)
                    }
                    mTopicList.addAll(items)
                    mAdapter?.notifyDataSetChanged()
                }

                16004 -> {
                    var data: Any = (responsedMessage as DataResult<*>).data
                    refreshThumbsNumber(data as TopicThumbsData)
                }
            }
        } else {
            when (responsedMessage.cmd) {
                // A failed page load has three outcomes: a next-page failure marks the load-more
                // footer as failed; a first-page failure with an empty list shows the error view
                // with tap-to-retry; a first-page failure with items on screen keeps them and only
                // shows a toast.
                16003 -> {
                    mListView?.onPullDownRefreshComplete()
                    mListView?.onPullUpRefreshComplete()
                    val hasMore = (responsedMessage.request as TopicListRequest).hasMore
                    if (hasMore) {
                        mListView?.setLoadDataFailed();
                    } else if (mTopicList.size == 0) {
                        ToastUtils.showToast(responsedMessage.message)
                        mErrorView?.visibility = View.VISIBLE
                        mListView?.visibility = View.GONE
                        // Setting the listener on each failure replaces the previous one, so one
                        // tap sends exactly one first-page request.
                        mErrorView?.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                requestList(0)
                            }

                        })
                    } else {
                        ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                    }
                }
                16004 -> {
                    ToastUtils.showMessage(responsedMessage.message)

                }
                else -> {
                    ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                }
            }
        }
    }

    /**
     * Scans the whole list for topics whose id matches and copies all four thumb fields from the
     * reply, then redraws. Used both for like/dislike replies and for data returned by the detail
     * screen.
     */
    private fun refreshThumbsNumber(data: TopicThumbsData?) {
        if (data == null) return
        for (topic in mTopicList) {
            if (topic.id == data.id) {
                topic.isThumbUp = data.isThumbUp
                topic.isTreaded = data.isTreaded
                topic.thumbsUp = data.thumbsUp
                topic.treadCount = data.treadCount
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Applies a comment count returned by the detail screen to every topic with a matching id.
     */
    private fun refreshCommentNumber(data: TopicCommentsDealData?) {
        if (data == null) return
        for (topic in mTopicList) {
            if (topic.id == data.topicId) {
                topic.commentCount = data.commentCount
                mAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Only RESULT_OK is handled. A return from the detail screen either patches counts in place
     * or, for an edit result, reloads page one; a result with any other request code also reloads
     * page one. A missing result type reads as 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCodeDetail) {
                val detailResultType = data?.getIntExtra(TopicDetailActivity.getDetailResultTypeKey(), 0)
                if (detailResultType != null && detailResultType == TopicDetailActivity.getDetailTypeThumbComment()) {
                    // The thumb and comment extras are each optional and applied independently
                    // when present.
                    val thumbData = data!!.getSerializableExtra(TopicDetailActivity.getDetailTypeThumbKey())
                    if (thumbData!= null) {
                        refreshThumbsNumber(thumbData as TopicThumbsData)
                    }
                    val commentData = data.getSerializableExtra(TopicDetailActivity.getDetailTypeCommentKey())
                    if (commentData!= null) {
                        refreshCommentNumber(commentData as TopicCommentsDealData)
                    }
                } else if (detailResultType != null && detailResultType== TopicDetailActivity.getDetailTypeEdit()) {
                    requestList(0)
                }
            } else
                requestList(0)
        }
    }
}
