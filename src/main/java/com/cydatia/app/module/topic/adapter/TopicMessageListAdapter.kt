/*
 * Binds each TopicMessage to a row showing its time, title and content. The title and content are
 * parsed as HTML, so their markup is rendered rather than shown as raw tags. The row background
 * marks whether the message has been read.
 */
package com.cydatia.app.module.topic.adapter

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.base.common.module.data.TopicMessage
import com.cydatia.app.R

class TopicMessageListAdapter(
    private val mContext: Context,
    private val mList: ArrayList<TopicMessage>
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val msg = mList[position]
        var view = convertView
        if (view == null) {
            view = View.inflate(mContext, R.layout.topic_message_list_item, null)
        }
        val time = view!!.findViewById<TextView>(R.id.time)
        time.setText(msg.time)
        val title = view.findViewById<TextView>(R.id.title)
        // Html.fromHtml turns tags such as <b> into styled text and decodes entities.
        title.setText(Html.fromHtml(msg.title))
        val content = view.findViewById<TextView>(R.id.content)
        content.setText(Html.fromHtml(msg.content))
        // A color is set on every bind, so a recycled row from an unread message never keeps its
        // highlight.
        val root = view.findViewById<View>(R.id.root_view)
        // unread messages are highlighted
        root.setBackgroundColor(if (msg.hasRead()) Color.WHITE else Color.parseColor("#f6faff"))
        return view
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they shift when messages are inserted or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
