/*
 * Runs ImageCropActivity on a generated 900 by 300 picture and confirms the crop at once. It then
 * checks what reaches the picker's crop listener and the activity's result code. The listener
 * writes into a one-slot array, since an anonymous class can capture only final locals.
 */
package com.base.common.system.imagepicker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.common.system.imagepicker.AndroidImagePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.common.res.values.R;

@RunWith(RobolectricTestRunner.class)
// the start's graphics: decoding a picture reads a file descriptor (surefire opens java.io for it)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

    /** J06/J31/J36: a portrait is cropped square even from a wide photo, and reaches the crop listener. */
    @Test
    public void j06WidePhotoIsCroppedSquare() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wide.png");
        // A 3:1 picture, so a square crop is limited by the 300-pixel height.
        ImageIO.write(new BufferedImage(900, 300, BufferedImage.TYPE_INT_RGB), "png", photo);

        final Bitmap[] cropped = new Bitmap[1];
        AndroidImagePicker.getInstance().setOnImageCropCompleteListener(new AndroidImagePicker.OnImageCropCompleteListener() {
            @Override
            public void onImageCropComplete(Bitmap bitmap, float ratio) {
                cropped[0] = bitmap;
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageCropActivity.class);
        intent.putExtra("key_pic_path", photo.getPath());
        // setup runs the activity through create, start and resume, so its views exist before the
        // click.
        Activity activity = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();
        activity.findViewById(R.id.imageCropConfirm).performClick();

        assertEquals(cropped[0].getWidth(), cropped[0].getHeight());
        // A square cut from the picture has a side of at most its shorter side, 300 pixels; a
        // positive height shows a real bitmap arrived.
        assertTrue(cropped[0].getHeight() > 0 && cropped[0].getHeight() <= 300);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
    }
}
