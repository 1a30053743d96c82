/*
 * Lists the articles of one category, ten per page, with pull-down refresh and loading on scroll.
 * requestData sends an ArticleListRequest with the intent's category id and a page cursor.
 * onMessage replaces the list on a first-page reply or appends to it on a later one, and the
 * adapter sees this through the shared mListData. Failures show as a footer state, a toast, or an
 * error view that retries when tapped.
 */
package com.cydatia.app.activity

import android.os.Bundle
import android.view.View
import android.widget.ListView
import base.BaseCommonActivity
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.ArticleData
import com.base.common.module.data.ArticleListData
import com.base.common.module.request.ArticleListRequest
import com.base.common.view.pulltorefresh.refreshbase.IPullToRefresh
import com.base.common.view.pulltorefresh.refreshbase.PullToRefreshBase
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView
import com.cydatia.app.R
import com.cydatia.app.adapter.TricksListAdapter
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService

class TricksListActivity : BaseCommonActivity(), IPullToRefresh.OnRefreshListener<ListView>, TitleBar.OnTitleBarClickListener {
    /**
     * Same list object that is given to TricksListAdapter; only onMessage changes it, each time
     * followed by notifyDataSetChanged.
     */
    private val mListData = ArrayList<ArticleData>()
    private var mAdapter: TricksListAdapter? = null
    /**
     * Cursor for the next page: 0 asks for the first page, and -1 in a reply means there are no
     * more pages.
     */
    private var mNextId = 0
    private var mTitleBar: TitleBar? = null
    private var mListView: PullToRefreshListView? = null
    private var mErrorView: View? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tricks_list)
        mTitleBar = findViewById(R.id.titleBar) as TitleBar

        mTitleBar!!.setTitleText("教你一招")
        mTitleBar!!.setRightBtnVisible(View.GONE)
        mTitleBar!!.setOnTitleBarClickListener(this)

        mListView = findViewById(R.id.listview) as PullToRefreshListView
        mErrorView = findViewById(R.id.error_view)
        mAdapter = TricksListAdapter(this, mListData)
        mListView?.refreshableView?.adapter = mAdapter
        mListView?.setOnRefreshListener(this)
        mListView?.setScrollLoadEnabled(true)
        mListView?.setPullRefreshEnabled(true)
        mListView?.setPullLoadEnabled(false)
        mListView?.refreshableView?.dividerHeight = 0

        requestData(0)
    }

    override fun onRightBtnClick() {

    }

    override fun onLeftBtnClick() {
        onBackPressed()
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        requestData(0)
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        // Continues from the cursor of the last successful reply, e.g. a stored 25 sends nextId=25
        // with hasMore true.
        requestData(mNextId)
    }

    private fun requestData(nextId: Int) {
        val request = ArticleListRequest()
        request.addUrlParam(ArticleListRequest.categoryIdKey, intent.getStringExtra(getCategoryIdKey()))
        request.addUrlParam(ArticleListRequest.countKey, "10")
        request.addUrlParam(ArticleListRequest.nextIdKey, nextId.toString() + "")

        // onMessage reads this flag back from the reply's request: false (nextId 0) replaces the
        // list, and true appends to it.
        request.hasMore = nextId != 0

        sendMessage(request)
    }

    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)
        // Both indicators are stopped because the reply does not say which gesture started the
        // request.
        mListView?.onPullDownRefreshComplete()
        mListView?.onPullUpRefreshComplete()

        val request = responsedMessage.request as ArticleListRequest
        if (!responsedMessage.isFailed) {
            mErrorView?.visibility = View.GONE
            mListView?.visibility = View.VISIBLE

            val result = responsedMessage as DataResult<*>
            // Saved before the items are added, so the next pull-up continues from this cursor.
            mNextId = (result.data as ArticleListData).nextId!!.toInt()

            if (!request.hasMore) {
                mListData.clear()
            }
            val items = (result.data as ArticleListData).items!!
            if (mNextId == -1) {
                mListView?.setPullLoadEnabled(false)
                mListView?.setHasMoreData(false)
            }
            mListData.addAll(items)
            mAdapter?.notifyDataSetChanged()

        } else {
            // A failed later page keeps the rows already shown and marks the footer as failed;
            // mNextId is unchanged, so a retry asks for the same page.
            if (request.hasMore) {
                mListView?.setLoadDataFailed()
            } else {
                // With nothing listed, the error view replaces the list and tapping it reloads
                // page 0; with rows already shown, only a generic network message is toasted.
                if (mListData.size == 0) {
                    ToastUtils.showToast(responsedMessage.message)
                    mErrorView?.visibility = View.VISIBLE
                    mListView?.visibility = View.GONE
                    mErrorView?.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            requestData(0)
                        }

                    })
                } else {
                    ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
                }
            }

        }
    }

    override fun onResume() {
        super.onResume()
        StatService.trackBeginPage(this, "article_list_page_id")
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(this, "article_list_page_id")
    }

    companion object {
        /**
         * Extra name that callers get through getCategoryIdKey when they put the category id into
         * the intent that requestData reads.
         */
        private var CATEGORY_ID_KEY = "categoryId"

        fun getCategoryIdKey(): String {
            return CATEGORY_ID_KEY
        }
    }
}
