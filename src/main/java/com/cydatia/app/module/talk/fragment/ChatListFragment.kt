package com.cydatia.app.module.talk.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView

import base.BaseCommonFragment

import com.alibaba.mobileim.WXAPI
import com.alibaba.mobileim.channel.cloud.contact.YWProfileInfo
import com.alibaba.mobileim.channel.event.IWxCallback
import com.alibaba.mobileim.contact.IYWContact
import com.alibaba.mobileim.contact.IYWCrossContactProfileCallback
import com.alibaba.mobileim.conversation.IYWConversationListener
import com.alibaba.mobileim.conversation.YWP2PConversationBody
import com.alibaba.mobileim.conversation.a_2
import com.alibaba.mobileim.kit.common.IMPushNotificationHandler
import com.alibaba.mobileim.lib.model.contact.Contact
import com.alibaba.mobileim.utility.x
import com.norreza.message.BaseResult
import com.norreza.message.DataResult
import com.base.common.util.ToastUtils
import com.base.common.module.data.BlogCategoryDetailData
import com.base.common.module.request.BlogCategoryDetailRequest
import com.cydatia.app.MyApplication
import com.cydatia.app.R
import com.cydatia.app.activity.TricksListActivity
import com.cydatia.app.module.talk.adapter.ChatListAdapter
import com.cydatia.app.utils.AppConfig
import com.cydatia.app.view.ListItemDialog
import com.cydatia.app.view.LoadingDialog
import com.cydatia.app.view.TitleBar
import com.tencent.stat.StatService
import com.xdandroid.hellodaemon.IntentWrapper

class ChatListFragment : BaseCommonFragment(), AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TitleBar.OnTitleBarClickListener {

    companion object {
        fun newInstance(): ChatListFragment {
            return ChatListFragment()
        }

        private var ARTICLE = "article"
        val articleAction: String
            get() = ARTICLE

        private var SHOW_OR_DISMISS = "show_or_dismiss"
        val showOrDismissAction: String
            get() = SHOW_OR_DISMISS
    }

    private var mRootView: View? = null
    private var mTitleBar: TitleBar? = null
    private var mListView: ListView? = null
    private var mHeader: View? = null

    /**
     * The adapter holds this same list, so it must be changed in place and never reassigned.
     */
    private val mConversations = ArrayList<a_2>()
    private val mNameMap = HashMap<String, String>()
    private var mAdapter: ChatListAdapter? = null

    private var mCategoryId: String? = "oneTips"

    private var mLoadingDialog: LoadingDialog? = null
    private var needShowDialog = true

    override fun initView(inflater: LayoutInflater?): View {
        // The view, its listeners and the broadcast receiver are set up only once. A later call
        // returns the same root view.
        if (mRootView == null) {
            setFeedbackUserAvatar()

            mRootView = inflater!!.inflate(R.layout.fragment_chart_list, null)
            mTitleBar = mRootView!!.findViewById(R.id.titleBar) as TitleBar
            mTitleBar!!.setTitleText("最近联系人")
            mTitleBar!!.setLeftBtnVisible(View.GONE)
            mTitleBar!!.setRightBtnText("收不到消息？")
            mTitleBar!!.setRightBtnVisible(if (AppConfig.isShowMessageHelp()) View.VISIBLE else View.GONE)
            mTitleBar!!.setOnTitleBarClickListener(this)
            mListView = mRootView!!.findViewById(R.id.listview) as ListView
            mHeader = inflater.inflate(R.layout.chat_list_header, null)
            mListView?.addHeaderView(mHeader)
            mListView?.setDivider(null)
            mListView?.setOnItemLongClickListener(this)
            mListView?.setOnItemClickListener(this)
            mAdapter = ChatListAdapter(context, mConversations, mNameMap)
            mListView?.setAdapter(mAdapter)

            val articleView = mHeader?.findViewById<View>(R.id.tricks_layout)
            articleView?.setOnClickListener(View.OnClickListener { v ->

                AppConfig.setLastReadArticleId(mHeader?.tag.toString())

                mHeader?.findViewById<View>(R.id.red_dot)?.visibility = View.GONE

                val intent = Intent(context, TricksListActivity::class.java)
                intent.putExtra(TricksListActivity.getCategoryIdKey(), mCategoryId)
                startActivity(intent)

                StatService.trackCustomEvent(context, "talk_article_click", "talk_article_click")
            })

            val intentFilter = IntentFilter()
            intentFilter.addAction(articleAction)
            // The receiver listens only for articleAction.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context!!.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                context!!.registerReceiver(mBroadcastReceiver, intentFilter)
            }
        }

        return mRootView!!
    }

    /** Listens to the conversations from initData until onDestroy. */
    private val mConversationListener = object : IYWConversationListener {
        override fun onItemUpdated() {
            getConversationList()
        }
    }

    override fun initData() {
        val kit = MyApplication.getMyApplication().imKit

        kit?.getIMCore()?.f()?.addConversationListener(mConversationListener)
    }

    /** The IM login came after the tab was set up: it listens to the conversations now and loads them when shown. */
    fun onIMLogin() {
        if (view != null) {
            initData()
            if (!isHidden) {
                getConversationList()
            }
        }
    }

    private fun requestData() {
        var request = BlogCategoryDetailRequest()
        request.addUrlParam(BlogCategoryDetailRequest.idKey, "16")
        
        sendMessage(request)
    }

    override fun onMessage(responsedMessage: BaseResult) {
        super.onMessage(responsedMessage)

        if (!responsedMessage.isFailed) {

            when (responsedMessage.cmd) {
                // Only responses with this cmd update the header. All other commands are ignored.
                15003 -> {
                    val data = (responsedMessage as DataResult<*>).data as BlogCategoryDetailData?
                    val lastArticleId = data?.categoryItem?.lastArticle?.id
                    val redDot = mHeader?.findViewById<View>(R.id.red_dot)
                    if (lastArticleId != null) {
                        // The red dot shows only when the newest article id differs from the
                        // stored last-read id. The tag keeps that id for the header click.
                        redDot?.visibility = if (lastArticleId != AppConfig.getLastReadArticleId()) View.VISIBLE else View.GONE
                        mHeader?.tag = lastArticleId
                    } else {
                        // With no article id, the tag keeps its previous value.
                        redDot?.visibility = View.GONE
                    }

                    val articleNameTextView = mHeader?.findViewById(R.id.name) as TextView
                    articleNameTextView.setText(data?.categoryItem?.name)

                    val articleIconView = mHeader?.findViewById(R.id.image) as ImageView
                    val url = data?.categoryItem?.icon

                    // This may become null when the response has no category item. That null is
                    // then passed to TricksListActivity.
                    mCategoryId = data?.categoryItem?.id
                    // A null or empty url leaves the icon unchanged.
                    if (!TextUtils.isEmpty(url)) {
                        com.bumptech.glide.Glide.with(context).load(url).into(articleIconView)
                    }
                }

                else -> {
                }
            }
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val imKit = MyApplication.getMyApplication().imKit
        // Position 0 is the header view, so list position p maps to mConversations[p - 1]. For
        // example, position 1 opens the first conversation, and a tap on the header does nothing
        // here.
        if (null != imKit && position > 0 && position <= mConversations.size) {
            StatService.trackCustomEvent(context, "talk_list_item_click", "talk_list_item_click")
            val conversation = mConversations[position - 1]
            val conversationBody = conversation.i()

            // Every listed conversation must have a P2P body, because this cast throws for any
            // other kind.
            val intent: Intent? = imKit.getChattingActivityIntent((conversationBody as YWP2PConversationBody).a().userId, "YOUR_APP_KEY")
            // If no chat intent is returned, a network-error toast is shown instead.
            if (null != intent) {
                startActivity(intent)
            } else {
                ToastUtils.showToast(getString(R.string.unkown_net_error_msg))
            }
        }
    }

    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        // Uses the same header offset as onItemClick. The header and any position past the last
        // conversation get no menu.
        if (position > 0 && position <= mConversations.size) {
            val conversation = mConversations[position - 1]
            if (conversation != null) {
                val conversationBody = conversation.i()
                val contact = (conversationBody as YWP2PConversationBody).a()
                var name = contact.userId

                // The display name is the non-empty show name from this lookup. Otherwise it is
                // the userId of the WX contact, and otherwise the raw userId.
                val searchContact = com.alibaba.mobileim.kit.common.g.a(name, contact.appKey)
                if (searchContact != null && !TextUtils.isEmpty(searchContact.showName)) {
                    name = searchContact.showName
                } else {
                    val wxImContact = WXAPI.getInstance().getWXIMContact(name)
                    if (wxImContact != null) {
                        name = wxImContact.userId
                    }
                }

                val cancel = getString(R.string.conversation_cancel_top)
                val top = getString(R.string.conversation_top)
                val delete = getString(R.string.conversation_del)

                val menuList = ArrayList<String>()
                // The first menu entry depends on conversation.f(). It is the cancel entry when
                // true and the top entry when false.
                if (conversation.f()) {
                    menuList.add(cancel)
                } else {
                    menuList.add(top)
                }
                menuList.add(delete)

                val listItemDialog = ListItemDialog(activity)
                listItemDialog.setTitle(name).setOkText(getString(R.string.cancel)).setItems(menuList).setOnItemClickListener { parent, view, position, id ->
                    val item = menuList[position]
                    // Items are matched by label text, so the three labels must be distinct
                    // strings.
                    if (item == delete) {
                        removeConversation(conversation)
                    } else if (item == top) {
                        WXAPI.getInstance().getConversationManager().setTopConversation(conversation)
                    } else if (item == cancel) {
                        WXAPI.getInstance().getConversationManager().removeTopConversation(conversation)
                    }

                    // The list is refreshed after every choice, whichever entry was picked.
                    getConversationList()
                    listItemDialog.dismiss()
                }

                if (!listItemDialog.isShowing) {
                    listItemDialog.show()
                }
            }
        }

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true
    }

    private fun removeConversation(conversation: a_2?) {
        // The notification handler is only called when conversation.a() is positive.
        if (conversation != null && conversation.a() > 0) {
            IMPushNotificationHandler.a().c()
        }
        // Deletion is requested even when conversation is null.
        WXAPI.getInstance().getConversationManager().deleteConversation(conversation)
        if (conversation != null) {
            x.a().a(5, conversation.conversationId, null)
        }
    }

    override fun onLeftBtnClick() {

    }

    override fun onRightBtnClick() {
        IntentWrapper.whiteListMatters(activity, "为保障您与Ta的畅聊 ")

        StatService.trackCustomEvent(context, "talk_cannot_receive_message_click", "talk_cannot_receive_message_click")
    }

    private fun getConversationList() {
        val imKit = MyApplication.getMyApplication().imKit
        if (imKit != null) {
            // The loading dialog appears only on the first refresh. needShowDialog is never set
            // back to true, so later refreshes run without it.
            if (needShowDialog) {
                needShowDialog = false
                if (mLoadingDialog == null) {
                    mLoadingDialog = LoadingDialog(activity)
                }
                mLoadingDialog?.showLoading()
            }

            // A new thread is started on every refresh. Both success and error go on to load
            // names, so the list is rebuilt even when the contact call fails.
            val thread = Thread(Runnable { imKit.getContactService().b(object : IWxCallback {
                override fun onError(code: Int, error: String?) {
                    initConversationName()
                }

                override fun onProgress(progress: Int) {

                }

                override fun onSuccess(vararg result: Any?) {
                    initConversationName()
                }
            })
            })
            thread.start()
        }
    }

    /**
     * Runs on a callback thread, so adapter updates are posted to the UI thread. If the fragment
     * has no activity, the UI update is skipped.
     */
    private fun initConversationName() {
        val imKit = MyApplication.getMyApplication().imKit
        if (imKit != null) {
            val imCore = imKit.getIMCore()
            val conversations = imCore.f().getConversationList()

            // no conversation found
            if (conversations.size == 0) {
                activity?.runOnUiThread {
                    mConversations.clear()
                    mLoadingDialog?.hideLoading()
                    mAdapter?.notifyDataSetChanged()
                }
                return
            }
            val userids = ArrayList<String>()
            for (i in conversations.indices) {
                val conversation = conversations[i]
                val conversationBody = conversation.i()
                userids.add((conversationBody as YWP2PConversationBody).a().userId)
            }

            imCore.i().a(userids, imCore.q(), object : IWxCallback {

                override fun onError(code: Int, error: String?) {
                    // On error, onSuccess runs with no arguments. result is then empty, names stay
                    // as they were, and the conversations are still published.
                    onSuccess()
                }

                override fun onProgress(progress: Int) {

                }

                override fun onSuccess(vararg result: Any?) {
                    if (result.size > 0) {
                        val userArr = result[0] as List<*>
                        for (i in userArr.indices) {
                            // mNameMap is never cleared. Entries from earlier refreshes stay, and
                            // a repeated key overwrites its old value.
                            mNameMap.put((userArr[i] as YWProfileInfo).a, (userArr[i] as YWProfileInfo).b)
                        }
                    }

                    // The shown list is replaced only after names are loaded, so the adapter gets
                    // both together, on the UI thread that draws it.
                    activity?.runOnUiThread {
                        mConversations.clear()
                        mConversations.addAll(conversations)
                        mLoadingDialog?.hideLoading()
                        mAdapter?.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun onVisiable() {
        super.onVisiable()
        getConversationList()

        requestData()

        StatService.trackBeginPage(activity, "conversation_list_page_id");

        // The flag is set before the check, so the whitelist prompt runs at most once. A non-empty
        // result shows the help button and persists that choice.
        if (!AppConfig.isWhiteListChecked()) {
            AppConfig.setWhiteListChecked()
            val list = IntentWrapper.whiteListMatters(activity, "为保障您与Ta的畅聊 ")
            if (list.size > 0) {
                AppConfig.setShowMessageHelp(true)
                mTitleBar!!.setRightBtnVisible(View.VISIBLE)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        StatService.trackEndPage(activity, "conversation_list_page_id");
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registerReceiver call in initView.
        context!!.unregisterReceiver(mBroadcastReceiver)
        MyApplication.getMyApplication().imKit?.getIMCore()?.f()?.removeConversationListener(mConversationListener)
    }

    /**
     * 设置反馈专用账号头像
     */
    private fun setFeedbackUserAvatar() {
        // Registered before the layout is inflated, on the first initView call only.
        WXAPI.getInstance().getContactService().a(FeedbackProfileCallback())
    }

    /**
     * 反馈账号设置头像信息
     */
    private class FeedbackProfileCallback : IYWCrossContactProfileCallback {

        private class FeedbackContact(private val contactUserId: String, private val contactAppKey: String) : IYWContact {

            override fun getUserId(): String? {
                return contactUserId
            }

            override fun getAppKey(): String? {
                return contactAppKey
            }

            override fun getAvatarPath(): String? {
                // The avatar path is the drawable resource id written as a decimal string.
                return ("" + R.drawable.aliwx_head_icon_official)
            }

            override fun getShowName(): String? {
                return "反馈"
            }
        }

        override fun onFetchContactInfo(userId: String, appKey: String): IYWContact? {
            // Only this user id gets a custom contact. Every other id gets null.
            if ("_feedback_service_account_" == userId) {
                return FeedbackContact(userId, appKey)
            }
            return null
        }

        override fun onShowProfileActivity(userId: String, appKey: String): Intent? {
            return null
        }

        override fun updateContactInfo(contact: Contact) {

        }
    }

    private val mBroadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The extra is keyed by showOrDismissAction. When it is missing, the value is false
            // and the dot is hidden.
            var show = intent.getBooleanExtra(showOrDismissAction, false)
            mHeader?.findViewById<View>(R.id.red_dot)?.visibility = if (show) View.VISIBLE else View.GONE
        }
    }
}
