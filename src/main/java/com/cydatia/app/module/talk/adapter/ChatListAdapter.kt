/*
 * Adapter that turns each conversation of a shared list into one chat_list_item row. It holds the
 * list and the name map by reference, so whatever the owner puts in them shows once the list
 * redraws. getView sets head, name, content, the unread text and the background anew on each call,
 * because a recycled row keeps its old values.
 */
package com.cydatia.app.module.talk.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.mobileim.conversation.YWP2PConversationBody
import com.alibaba.mobileim.conversation.a_2
import com.alibaba.mobileim.kit.contact.YWContactHeadLoadHelper
import com.alibaba.mobileim.lib.presenter.conversation.e
import com.cydatia.app.R

/**
 * Conversation rows: the contact's head, the name fetched for its user id (else the contact's own), the latest
 * message and the unread count. The list and the names are the fragment's own.
 */
class ChatListAdapter(
    private val mContext: Context?,
    private val mList: ArrayList<a_2>,
    private val mNameMap: HashMap<String, String>
) : BaseAdapter() {

    private val mHeadLoader = YWContactHeadLoadHelper(R.drawable.chat_user_default_icon)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val conversation = mList[position]
        val view = convertView ?: View.inflate(mContext, R.layout.chat_list_item, null)
        // Every conversation must have a point-to-point body; any other body type throws here.
        val contact = (conversation.i() as YWP2PConversationBody).a()
        mHeadLoader.setHeadView(view.findViewById(R.id.head) as ImageView, contact)
        var name = mNameMap[contact.userId]
        // The name comes from the map first, then from showName, then from the user id. For
        // example, a user with no map entry and an empty showName shows the user id.
        if (TextUtils.isEmpty(name)) {
            name = if (TextUtils.isEmpty(contact.showName)) contact.userId else contact.showName
        }
        (view.findViewById(R.id.name) as TextView).text = name
        (view.findViewById(R.id.content) as TextView).text = (conversation as e).d()
        val unread = view.findViewById(R.id.unread) as TextView
        unread.text = conversation.a().toString()
        // The unread view is hidden when a() is 0 or below.
        unread.visibility = if (conversation.a() > 0) View.VISIBLE else View.GONE
        // Rows where f() is true get light blue and the rest get white; both colours are set
        // because rows are recycled.
        view.setBackgroundColor(if (conversation.f()) 0xffe1f5fe.toInt() else 0xffffffff.toInt())
        return view
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
