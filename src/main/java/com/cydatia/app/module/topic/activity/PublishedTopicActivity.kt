/*
 * Shows the user's own published topics in a pull-to-refresh list that pages with a next-id
 * cursor. onCreate builds the views and then calls requestList(0) for the first page. A pull-down
 * also requests id 0, and scroll loading requests mNextId. requestList sets hasMore on the request
 * whenever the id is non-zero, and onMessage reads that flag back from the response to decide
 * whether to replace or append the list and how to report a failure. The adapter reads the same
 * mTopicList instance, so every change to the list is followed by notifyDataSetChanged.
 */
package com.cydatia.app.module.topic.activity

import android.app.Activity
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
import com.base.common.module.data.PublishedTopicListData
import com.base.common.module.data.Topic
import com.base.common.module.request.MyTopicsRequest
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView
import com.cydatia.app.R
import com.cydatia.app.module.topic.adapter.PublishedTopicListAdapter
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService

class PublishedTopicActivity : BaseCommonActivity(), AdapterView.OnItemClickListener, IPullToRefresh.OnRefreshListener<ListView> {

    private var mTitleBar: TitleBar? = null

    private var mListView: PullToRefreshListView? = null

    private var mEmptyView: View? = null

    private var mErrorView: View? = null

    /**
     * 列表数据
     */
    private val mTopicList = ArrayList<Topic>()

    /**
     * 列表数据适配器
     */
    private var mAdapter: PublishedTopicListAdapter? = null

    /**
     * 列表下页的id
     */
    private var mNextId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_published_topic)
        initView()
        requestList(0)
    }

    private fun initView() {
        mTitleBar = findViewById(R.id.titleBar) as TitleBar
        mTitleBar?.setRightBtnVisible(View.GONE)
        mListView = findViewById(R.id.listview) as PullToRefreshListView
        mErrorView = findViewById(R.id.error_view)
        mEmptyView = findViewById(R.id.empty_view)
        (mEmptyView?.findViewById<View>(R.id.empty_text) as TextView).text = "尚未发表任何话题"

        mListView?.refreshableView?.setDivider(null)
        mListView?.refreshableView?.setOnItemClickListener(this)
        // The ListView shows mEmptyView on its own whenever the adapter is empty, and onMessage
        // also switches its visibility directly.
        mListView?.refreshableView?.emptyView = mEmptyView
        // The adapter gets the same mTopicList instance rather than a copy, so clear and addAll in
        // onMessage appear after notifyDataSetChanged.
        mAdapter = PublishedTopicListAdapter(this, mTopicList)
        mListView?.refreshableView?.adapter = mAdapter
        mListView?.setOnRefreshListener(this)

        // Further pages load by scrolling to the bottom, because the pull-up gesture is disabled
        // below while pull-down refresh stays enabled.
        mListView?.setScrollLoadEnabled(true)
        mListView?.setPullRefreshEnabled(true)
        mListView?.setPullLoadEnabled(false)
        mListView?.refreshableView?.setDividerHeight(0)
        mTitleBar!!.setTitleText("已发表的话题")
    }

    override fun onResume() {
        super.onResume()
        StatService.trackBeginPage(this, "topic_added_page")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(this, "topic_added_page")
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestList(0)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // mNextId holds the cursor from the last successful response and is still 0 before the
        // first one arrives.
        requestList(mNextId)
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The position indexes mTopicList directly.
        TopicDetailActivity.start(this, mTopicList[position].id, 0)
        StatService.trackCustomEvent(this, "topic_added_item_click", "topic_added_item_click")
    }

    private fun requestList(id: Int) {
        val request = MyTopicsRequest()
        // A non-zero id means load-more, including -1. For example, requestList(0) gives hasMore
        // false and nextId "0", while requestList(25) gives hasMore true and nextId "25".
        request.hasMore = (0 != id)
        request.addUrlParam(MyTopicsRequest.countKey, "10")
        request.addUrlParam(MyTopicsRequest.nextIdKey, "" + id)
        sendMessage(request)
    }

    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        // Both completion calls run on every response, so the indicator stops whichever gesture
        // started the request.
        mListView?.onPullDownRefreshComplete()
        mListView?.onPullUpRefreshComplete()
        if (!responsedMessage.isFailed) {
            mErrorView?.visibility = View.GONE
            val request = responsedMessage.request as MyTopicsRequest
            val result = responsedMessage as DataResult<PublishedTopicListData>

            //下一页的id
            mNextId = result.data.nextId
            //更新列表数据，下拉刷新时，把原数据清空，上拉加载时，直接添加到原数据后面
            if (!request.hasMore) {
                mTopicList.clear()
            }
            //当前页的话题列表数据
            val items = result.data.items!!

            //当前的nextId为-1时，说明没有更多数据，设置未不能上拉加载
            if (mNextId == -1) {
                // A nextId of -1 turns off further loading, but that page's items are still
                // appended below.
                mListView?.setPullLoadEnabled(false)
                mListView?.setHasMoreData(false)
            }
            mTopicList.addAll(items)
            mAdapter?.notifyDataSetChanged()

            // The empty view appears only when a first-page request returns no items. An empty
            // load-more page keeps the list visible with its existing rows.
            if (items.size == 0 && !request.hasMore) {
                mEmptyView?.visibility = View.VISIBLE
                mListView?.visibility = View.GONE
            } else {
                mEmptyView?.visibility = View.GONE
                mListView?.visibility = View.VISIBLE
            }
        } else {
            val request = responsedMessage.request as MyTopicsRequest
            //判断是否上拉加载，上拉加载失败需要通过mListview提示加载失败
            if (request.hasMore) {
                // A failed load-more only marks the list footer, and the rows already loaded stay
                // on screen.
                mListView?.setLoadDataFailed()
            } else {
                // A first-page failure with nothing loaded replaces the list with the error view,
                // and tapping that view retries from id 0. If rows are already shown, only a toast
                // appears.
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

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any RESULT_OK from a child activity reloads from the first page, whatever the
        // requestCode.
        if (resultCode == Activity.RESULT_OK) {
            requestList(0)
        }
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, PublishedTopicActivity::class.java))
        }
    }

}
