// Stand-in for the Ali IM SDK: puts a contact's head into an ImageView.
package com.alibaba.mobileim.kit.contact;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.mobileim.contact.IYWContact;
import com.bumptech.glide.Glide;

public class YWContactHeadLoadHelper {

    /** 0 = a plain grey head. */
    private final int defaultHeadResId;

    public YWContactHeadLoadHelper(int defaultHeadResId) {
        this.defaultHeadResId = defaultHeadResId;
    }

    /** The avatar path is a drawable id in decimal, or a url or file path loaded over the default head. */
    public void setHeadView(ImageView view, IYWContact contact) {
        String path = contact.getAvatarPath();
        if (path != null && path.matches("\\d+")) {
            view.setImageResource(Integer.parseInt(path));
        } else if (!TextUtils.isEmpty(path)) {
            Glide.with(view.getContext()).load(path).placeholder(defaultHead(view)).into(view);
        } else {
            view.setImageDrawable(defaultHead(view));
        }
    }

    private Drawable defaultHead(ImageView view) {
        return defaultHeadResId != 0 ? ContextCompat.getDrawable(view.getContext(), defaultHeadResId)
                : new ColorDrawable(Color.LTGRAY);
    }
}
