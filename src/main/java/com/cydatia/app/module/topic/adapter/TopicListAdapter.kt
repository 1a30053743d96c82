/*
 * Binds each Topic in mList to a row of the topic list, reusing the recycled row when the list
 * supplies one. A row shows the avatar, an optional first picture, author name, time, reply, like
 * and dislike counts with icons that reflect the current state, and the title and content. Taps on
 * the whole row, on like and on dislike are passed to TopicListFragment. Avatar taps request user
 * info through UserDetailClickHandler. The adapter only reads mList and never changes it.
 */
package com.cydatia.app.module.topic.adapter

import android.app.Activity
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
import com.cydatia.app.module.topic.fragment.TopicListFragment
import com.cydatia.app.utils.RoundedCornerTransformation
import com.cydatia.app.utils.UserDetailClickHandler

class TopicListAdapter(
    private val mContext: Context,
    private val mList: ArrayList<Topic>,
    private val mTopicListFragment: TopicListFragment
) : BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val topic = mList[position]
        var view = convertView
        if (view == null) {
            view = View.inflate(mContext, R.layout.topic_list_item, null)
        }
        val avatarImg = view!!.findViewById<ImageView>(R.id.avatar)
        Glide.with(mContext).load(topic.author?.userImage).placeholder(R.drawable.chat_user_default_icon)
            .error(R.drawable.chat_user_default_icon).into(avatarImg)
        // Anonymous topics ignore avatar taps. The fragment's activity is read only at tap time,
        // so the cast needs the fragment to be attached then.
        avatarImg.setOnClickListener {
            if (!topic.anonymous) {
                UserDetailClickHandler(
                    mTopicListFragment.activity as Activity,
                    topic.author?.id.toString()
                )
                    .requestUserInfo()
            }
        }
        val pic = view.findViewById<ImageView>(R.id.pic)
        // Only the first picture is checked. A null list, an empty list or an empty first URL
        // hides the view, so ["", "a.jpg"] shows no picture.
        if (topic.picsArray != null && topic.picsArray?.isNotEmpty() === true) {
            val pics = topic.picsArray
            val url = pics?.get(0)
            if (TextUtils.isEmpty(url)) {
                // Visibility is set in every branch because a recycled row may still show the
                // previous topic's picture state.
                pic.visibility = View.GONE
            } else {
                pic.visibility = View.VISIBLE
                Glide.with(mContext).load(url)
                    .transform(CenterCrop(mContext), RoundedCornerTransformation(mContext))
                    .into(pic)
            }
        } else {
            pic.visibility = View.GONE
        }
        val name = view.findViewById<TextView>(R.id.name)
        name.setText(topic.author?.nickName)
        val time = view.findViewById<TextView>(R.id.time)
        time.text = topic.time
        val reply = view.findViewById<TextView>(R.id.reply)
        reply.text = topic.commentCount
        val like = view.findViewById<TextView>(R.id.like)
        like.text = topic.thumbsUp
        // The like and dislike icons are chosen from thumbedUp and treaded on every bind, so
        // reused rows never keep another topic's state.
        val likeIcon =
            if (topic.thumbedUp) R.drawable.like_pressed else R.drawable.like_unpressed
        like.setCompoundDrawablesWithIntrinsicBounds(
            mContext.resources.getDrawable(likeIcon),
            null,
            null,
            null
        )
        val dislike = view.findViewById<TextView>(R.id.dislike)
        dislike.text = topic.treadCount
        val dislikeIcon =
            if (topic.treaded) R.drawable.dislike_pressed else R.drawable.dislike_unpressed
        dislike.setCompoundDrawablesWithIntrinsicBounds(
            mContext.resources.getDrawable(dislikeIcon),
            null,
            null,
            null
        )
        val title = view.findViewById<TextView>(R.id.title)
        title.text = topic.title
        val content = view.findViewById<TextView>(R.id.content)
        content.text = topic.content
        // A tap anywhere on the row that is not handled by a child view goes to handleViewClick.
        view.setOnClickListener { mTopicListFragment.handleViewClick(topic) }
        // A topic that is already liked or disliked ignores repeat taps on that control; otherwise
        // the fragment handles them.
        like.setOnClickListener {
            if (!topic.thumbedUp) {
                mTopicListFragment.handleLikeClick(topic)
            }
        }
        dislike.setOnClickListener {
            if (!topic.treaded) {
                mTopicListFragment.handleDislikeClick(topic)
            }
        }
        return view
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions and are not stable when the list changes.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
