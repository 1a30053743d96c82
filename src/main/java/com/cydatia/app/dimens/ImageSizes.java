package com.cydatia.app.dimens;

import com.util.DensityUtils;

/**
 * Pixel sizes are computed once when this class loads and stay fixed afterwards.
 */
public class ImageSizes {

    //宽、高使用dp
    public final static int imageWidth  = DensityUtils.dpToPx(160.0F);
    public final static int imageHeight = DensityUtils.dpToPx(104.0F);

}
