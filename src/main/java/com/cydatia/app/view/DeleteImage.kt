/*
 * A picture tile built from the delete_image layout. One ImageView shows a Glide-loaded picture,
 * and the other acts as a delete button that runs a callback supplied by the caller.
 */
package com.cydatia.app.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.cydatia.app.R
import com.cydatia.app.utils.RoundedCornerTransformation

class DeleteImage(context: Context?) : LinearLayout(context) {

    private val mPicImage: ImageView
    private val mDeleteImage: ImageView

    init {
        View.inflate(context, R.layout.delete_image, this)
        mPicImage = findViewById<View>(R.id.pic_image) as ImageView
        mDeleteImage = findViewById<View>(R.id.delete_image) as ImageView
    }

    /**
     * Each call replaces the previous click listener, so only the last callback runs.
     */
    fun setDeleteCallBack(callback: () -> Unit) {
        mDeleteImage.setOnClickListener {
            callback()
        }
    }

    fun setImage(url: String) {
        // Center-crops first so that the rounded corners are cut from the cropped bitmap. The same
        // drawable shows while loading and on failure.
        Glide.with(context).load(url)
            .transform(
                com.bumptech.glide.load.resource.bitmap.CenterCrop(context),
                RoundedCornerTransformation(context)
            )
            .placeholder(R.drawable.default_image_bg_shape)
            .error(R.drawable.default_image_bg_shape)
            .into(mPicImage)
    }

}
