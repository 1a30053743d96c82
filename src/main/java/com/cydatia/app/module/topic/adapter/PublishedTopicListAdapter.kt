/*
 * Adapter that fills one topic_list_item row per topic of a list held by reference. getView sets
 * every image and text of the row on each call, because a recycled row still carries the previous
 * topic's values.
 */
package com.cydatia.app.module.topic.adapter

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.base.common.module.data.Topic
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.cydatia.app.R
import com.cydatia.app.utils.RoundedCornerTransformation

/**
 * The user's own topics, in the topic list's rows without its actions: a row tap goes to the list's item listener.
 */
class PublishedTopicListAdapter(
    private val mContext: Context,
    private val mList: ArrayList<Topic>
) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val topic = mList[position]
        val view = convertView ?: View.inflate(mContext, R.layout.topic_list_item, null)
        // With no author the load model is null; the default icon stands in while loading and on
        // failure.
        Glide.with(mContext).load(topic.author?.userImage).placeholder(R.drawable.chat_user_default_icon)
            .error(R.drawable.chat_user_default_icon).into(view.findViewById<ImageView>(R.id.avatar))
        val pic = view.findViewById<ImageView>(R.id.pic)
        val url = topic.picsArray?.firstOrNull()
        // A null picture array, an empty one or an empty first url hides the picture. Rows that
        // have one show it again, since the view may be recycled.
        if (TextUtils.isEmpty(url)) {
            pic.visibility = View.GONE
        } else {
            pic.visibility = View.VISIBLE
            // Center crop runs first and the rounded corners second, so the corners fit the
            // cropped size.
            Glide.with(mContext).load(url).transform(CenterCrop(mContext), RoundedCornerTransformation(mContext)).into(pic)
        }
        // A missing author leaves the name empty.
        view.findViewById<TextView>(R.id.name).text = topic.author?.nickName
        view.findViewById<TextView>(R.id.time).text = topic.time
        view.findViewById<TextView>(R.id.reply).text = topic.commentCount
        view.findViewById<TextView>(R.id.like).text = topic.thumbsUp
        view.findViewById<TextView>(R.id.dislike).text = topic.treadCount
        view.findViewById<TextView>(R.id.title).text = topic.title
        view.findViewById<TextView>(R.id.content).text = topic.content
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
