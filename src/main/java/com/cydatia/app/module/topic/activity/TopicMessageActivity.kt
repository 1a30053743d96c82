/*
 * Lists the user's topic interaction messages in a list that loads more pages on scroll, using a
 * next-id cursor. onCreate builds the views and calls requestList(0). requestList marks the
 * request as load-more whenever the id is non-zero, and onMessage uses that flag to replace or
 * append rows and to choose how to report failures. onMessage acts only on results whose cmd is
 * 16007. Tapping a topic message opens its detail and marks that row read in place. Calling finish
 * always sends a ReadAllMessagesRequest before the activity closes.
 */
package com.cydatia.app.module.topic.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import base.BaseCommonActivity
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.TopicMessage
import com.base.common.module.data.TopicMessageListData
import com.base.common.module.request.ReadAllMessagesRequest
import com.base.common.module.request.MessageListRequest
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView
import com.cydatia.app.R
import com.cydatia.app.module.topic.adapter.TopicMessageListAdapter
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService

class TopicMessageActivity : BaseCommonActivity(), AdapterView.OnItemClickListener, IPullToRefresh.OnRefreshListener<ListView> {

    private var mTitleBar: TitleBar? = null

    private var mListView: PullToRefreshListView? = null

    private var mEmptyView: View? = null

    private var mErrorView: View? = null

    /**
     * 列表数据
     */
    private val mTopicList = ArrayList<TopicMessage>()

    /**
     * 列表数据适配器
     */
    private var mAdapter: TopicMessageListAdapter? = null

    /**
     * 列表下页的id
     */
    private var mNextId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_topic_message)
        initView()
        requestList(0)
    }

    private fun initView() {
        mTitleBar = findViewById(R.id.titleBar) as TitleBar
        mListView = findViewById(R.id.listview) as PullToRefreshListView
        mErrorView = findViewById(R.id.error_view)
        mEmptyView = findViewById(R.id.empty_view)
        (mEmptyView?.findViewById<View>(R.id.empty_text) as TextView).text = "尚未有任何互动消息"

        mListView?.refreshableView?.setDivider(null)
        mListView?.refreshableView?.setOnItemClickListener(this)
        // The adapter shares the mTopicList instance, so item changes such as setHasRead show up
        // after notifyDataSetChanged.
        mAdapter = TopicMessageListAdapter(this, mTopicList)
        mListView?.refreshableView?.adapter = mAdapter
        mListView?.setOnRefreshListener(this)
        // Only scroll loading is on, because pull-down refresh is turned off. The first page
        // therefore comes from onCreate or from the error-view retry.
        mListView?.setScrollLoadEnabled(true)
        mListView?.setPullRefreshEnabled(false)
        mListView?.setPullLoadEnabled(false)
        mListView?.refreshableView?.setDividerHeight(0)
        mTitleBar!!.setTitleText("消息")
        mTitleBar?.setRightBtnVisible(View.GONE)
    }

    override fun onResume() {
        super.onResume()
        StatService.trackBeginPage(this, "topic_message_page")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(this, "topic_message_page")
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestList(0)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestList(mNextId)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        StatService.trackCustomEvent(this, "topic_message_item_click", "topic_message_item_click")
        // Only rows whose isTopicMessage() returns true respond to a tap. Other rows just record
        // the stat event.
        if (mTopicList[position].isTopicMessage()) {
            TopicDetailActivity.start(this, mTopicList[position].extra?.id, 0)
            // The read flag changes on the item object itself, and the following notify redraws
            // the row.
            mTopicList[position].setHasRead()
            mAdapter?.notifyDataSetChanged()
        }
    }

    private fun requestList(id: Int) {
        val request = MessageListRequest()
        // This uses the same rule as the published-topic list: id 0 means a first-page replace and
        // any other id means append, so requestList(mNextId) with mNextId 40 sends nextId "40"
        // with hasMore true.
        request.hasMore = (0 != id)
        request.addUrlParam(MessageListRequest.countKey, "10")
        request.addUrlParam(MessageListRequest.nextIdKey, "" + id)
        sendMessage(request)
    }

    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        // Both completion calls run before the cmd check, so they also run for results this method
        // otherwise ignores.
        mListView?.onPullDownRefreshComplete()
        mListView?.onPullUpRefreshComplete()

        // Results with any cmd other than 16007 get no further handling here.
        when (responsedMessage.cmd) {
            16007 -> {
                if (!responsedMessage.isFailed) {
                    mErrorView?.visibility = View.GONE
                    // Every successful response shows the list and hides the error view, which
                    // also undoes an earlier error state.
                    mListView?.visibility = View.VISIBLE
                    val request = responsedMessage.request as MessageListRequest
                    val result = responsedMessage as DataResult<TopicMessageListData>
                    // A page counts as having data only if items is non-null and non-empty. An
                    // empty page leaves mNextId and mTopicList unchanged and only switches
                    // visibility.
                    if (result.data.items != null && result.data.items?.size != 0) {
                        mNextId = result.data.nextId
                        //更新列表数据，下拉刷新时，把原数据清空，上拉加载时，直接添加到原数据后面
                        if (!request.hasMore) {
                            mTopicList.clear()
                        }
                        //当前页的话题列表数据
                        val items = result.data.items!!

                        //当前的nextId为-1时，说明没有更多数据，设置未不能上拉加载
                        if (mNextId == -1) {
                            // A nextId of -1 stops further loading, and the items of that final
                            // page are still appended.
                            mListView?.setPullLoadEnabled(false)
                            mListView?.setHasMoreData(false)
                        }
                        mTopicList.addAll(items)
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        // An empty first page swaps the list for the empty view, while an empty
                        // load-more page keeps the list shown.
                        if (!request.hasMore) {
                            mEmptyView?.visibility = View.VISIBLE
                            mListView?.visibility = View.GONE
                        } else {
                            mEmptyView?.visibility = View.GONE
                            mListView?.visibility = View.VISIBLE
                        }
                    }
                } else {
                    val request = responsedMessage.request as MessageListRequest
                    //判断是否上拉加载，上拉加载失败需要通过mListview提示加载失败
                    if (request.hasMore) {
                        // A failed load-more only flags the list footer and keeps the loaded rows.
                        mListView?.setLoadDataFailed()
                    } else {
                        // A first-page failure with no rows shows the error view and retries from
                        // id 0 on tap. With rows already present, only a generic toast appears.
                        if (mTopicList.size == 0) {
                            ToastUtils.showToast(responsedMessage.message)
                            mErrorView?.visibility = View.VISIBLE
                            mListView?.visibility = View.GONE
                            mErrorView?.setOnClickListener {
                                requestList(0)
                            }
                        } else {
                            ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                        }
                    }
                }
            }
        }
    }

    override fun finish() {
        // The read-all request goes out before super.finish, so it is sent every time the activity
        // closes through finish().
        sendMessage(ReadAllMessagesRequest())
        super.finish()
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, TopicMessageActivity::class.java))
        }
    }

}
