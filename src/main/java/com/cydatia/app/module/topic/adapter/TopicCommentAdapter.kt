/*
 * Binds a mixed list for the topic detail screen, where each entry is either a TopicComment or any
 * other object shown as a section title through its toString. getItemViewType picks the kind from
 * the entry's runtime type, and getView inflates or reuses the matching layout and fills it. Taps
 * on a comment's avatar, like and delete controls go to the owning TopicDetailActivity or to a
 * UserDetailClickHandler. The adapter never changes mList itself, so what it shows comes only from
 * the list the caller passed in.
 */
package com.cydatia.app.module.topic.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.base.common.module.data.TopicComment
import com.bumptech.glide.Glide
import com.cydatia.app.R
import com.cydatia.app.module.topic.activity.TopicDetailActivity
import com.cydatia.app.utils.UserDetailClickHandler

class TopicCommentAdapter(private val mTopiDetailActivity:TopicDetailActivity, private val mList: ArrayList<Any>) : BaseAdapter() {
    private var TYPE_TITLE = 0
    private val TYPE_COMMENT = 1
    /**
     * Two layouts exist, so recycled views are handed back only for rows of the same kind; this
     * count has to cover every value getItemViewType returns.
     */
    override fun getViewTypeCount(): Int {
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        // Any entry that is not a TopicComment counts as a title, for example a plain String
        // header.
        return if (getItem(position) is TopicComment) TYPE_COMMENT else TYPE_TITLE
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val type = getItemViewType(position)
        if (type == TYPE_COMMENT) {
            val topicComment = mList[position] as TopicComment
            // The list reuses convertView only for rows of the same view type, so here it is
            // already a comment layout.
            var view = convertView
            if (view == null) {
                view = View.inflate(mTopiDetailActivity, R.layout.topic_comment_list_item, null)
            }
            val avatarImg = view!!.findViewById<ImageView>(R.id.avatar)
            // The listener is set again on every bind because a recycled view still carries the
            // listener for the comment it showed before. Anonymous comments ignore the tap, and a
            // null author makes the id the text "null".
            avatarImg.setOnClickListener {
                if (!topicComment.anonymous) {
                    UserDetailClickHandler(
                        mTopiDetailActivity,
                        topicComment.author?.id.toString()
                    )
                        .requestUserInfo()
                }
            }
            Glide.with(mTopiDetailActivity).load(topicComment.author?.userImage)
                .placeholder(R.drawable.chat_user_default_icon)
                .error(R.drawable.chat_user_default_icon).into(avatarImg)
            val name = view.findViewById<TextView>(R.id.name)
            name.setText(topicComment.author?.nickName)
            val time = view.findViewById<TextView>(R.id.time)
            time.text = topicComment.time
            val like = view.findViewById<TextView>(R.id.like)
            like.text = topicComment.thumbsUp
            // The icon follows thumbedUp on each bind, so a reused row never keeps the previous
            // comment's like state.
            val likeIcon =
                if (topicComment.thumbedUp) R.drawable.like_pressed else R.drawable.like_unpressed
            like.setCompoundDrawablesWithIntrinsicBounds(
                mTopiDetailActivity.resources.getDrawable(likeIcon),
                null,
                null,
                null
            )
            val content = view.findViewById<TextView>(R.id.content)
            content.text = topicComment.content
            // A comment that is already liked ignores further taps; otherwise the activity handles
            // the like.
            like.setOnClickListener {
                if (!topicComment.thumbedUp) {
                    mTopiDetailActivity.handleCommentLikeClick(topicComment)
                }
            }
            val delete = view.findViewById<View>(R.id.delete)
            if (topicComment.editable) {
                delete.visibility = View.VISIBLE
                delete.setOnClickListener {
                    mTopiDetailActivity.handleCommentDeleteClick(topicComment)
                }
            } else {
                // INVISIBLE keeps the delete control's space in the layout, unlike GONE.
                delete.visibility = View.INVISIBLE
            }
            return view
        } else {
            // Title rows show whatever toString returns for the entry.
            val title = mList[position].toString()
            var view = convertView
            if (view == null) {
                view = View.inflate(mTopiDetailActivity, R.layout.comment_list_title, null)
            }
            val titleTxt = view!!.findViewById<TextView>(R.id.title)
            titleTxt.text = title
            return view
        }
    }

    override fun getItem(position: Int): Any {
        return mList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so they change whenever entries are inserted or removed.
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
