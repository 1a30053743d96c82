/*
 * Binds each ArticleData in the list it shares with the activity to a row showing title, time,
 * description and the first image. Tapping the row opens the article in BaseWebActivity and logs a
 * click event.
 */
package com.cydatia.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.base.common.module.data.ArticleData
import com.bumptech.glide.Glide
import com.cydatia.app.R
import com.cydatia.app.module.mine.activity.BaseWebActivity
import com.tencent.stat.StatService
import java.util.ArrayList

class TricksListAdapter( context:Context, list:ArrayList<ArticleData>): BaseAdapter() {
    private val mContext = context
    /**
     * The activity's own list, so getCount and getView see its current contents after
     * notifyDataSetChanged.
     */
    private val mList = list

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val article = mList.get(position)
        var convertView = convertView

        // A recycled row is reused; every text, the image visibility and the click listener are
        // set again below, so the row shows only the current article's data.
        convertView = convertView ?: View.inflate(mContext, R.layout.tricks_list_item,null)
        (convertView.findViewById(R.id.title) as TextView).text = article.title
        (convertView.findViewById(R.id.time) as TextView).text = article.time
        (convertView.findViewById(R.id.desc) as TextView).text = article.des
        val image = convertView.findViewById(R.id.image) as ImageView
        // The image is shown only when images is non-null and non-empty, and only its first URL is
        // loaded; e.g. an empty list hides the view.
        if (article.images != null) {
            if ((article.images as ArrayList<String>).size > 0) {
                image.setVisibility(View.VISIBLE)
                Glide.with(mContext).load(article.images!!.get(0)).into(image)
            } else {
                image.setVisibility(View.GONE)
            }
        } else {
            image.setVisibility(View.GONE)
        }
        val layout = convertView.findViewById<View>(R.id.article_layout)
        layout.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                BaseWebActivity.start(mContext, article.title, article.url, "article_detail_page_id")
                StatService.trackCustomEvent(mContext, "talk_article_list_item_click", "talk_article_list_item_click")
            }
        })
        return convertView
    }

    override fun getItem(position: Int): Any {
        return mList.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return mList.size
    }
}
