/*
 * Holds the thumbnail target size, 160 by 104 dp converted to pixels at class load.
 */
package com.cydatia.app.dimens;

import com.util.DensityUtils;

public class ImageSizes {

    //宽、高使用dp
    public final static int imageWidth  = DensityUtils.dp2px(160.0F);
    public final static int imageHeight = DensityUtils.dp2px(104.0F);

}
