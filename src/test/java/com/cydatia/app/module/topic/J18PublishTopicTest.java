/*
 * Walks one user through publishing a topic with pictures and then editing it, on Robolectric
 * screens. The user signs in with a nickname, opens the topic tab and fills the publish form. Two
 * gallery pictures and one camera photo are added, one is deleted, and the topic is published. The
 * new topic's detail is then opened and its title edited from the share sheet. The topic tab's
 * adapter is taken once at the start, so every later count and item check reads that same list as
 * it refreshes.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.base.common.module.data.Topic;
import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.base.common.system.imagepicker.ui.activity.ImagesGridActivity;
import com.base.common.view.pulltorefresh.refreshbase.widget.PullToRefreshListView;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.PublishTopicActivity;
import com.cydatia.app.module.topic.activity.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** J18: a topic published with pictures from the gallery and the camera, shown on the topic tab, then edited. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J18PublishTopicTest extends ScreenSupport {

    /** The picture tiles and the add tile, row by row. */
    private static int tiles(PublishTopicActivity publish) {
        // Each row is a horizontal LinearLayout. Summing their children counts the pictures plus
        // the one add tile, so two pictures give 3.
        LinearLayout container = (LinearLayout) publish.findViewById(R.id.container);
        int count = 0;
        for (int i = 0; i < container.getChildCount(); i++) {
            count += ((LinearLayout) container.getChildAt(i)).getChildCount();
        }
        return count;
    }

    /**
     * The add tile sits last in the last row. Tapping it opens a chooser dialog, and this then
     * taps the given button in it, gallery or camera.
     */
    private static void addPicture(PublishTopicActivity publish, int button) {
        LinearLayout container = (LinearLayout) publish.findViewById(R.id.container);
        LinearLayout last = (LinearLayout) container.getChildAt(container.getChildCount() - 1);
        last.getChildAt(last.getChildCount() - 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    @Test
    public void publishWithPicturesAndEdit() throws IOException {
        signIn("13800000001");
        // With a nickname already set, publishing does not stop at the nickname dialog that
        // J18PublishTopicRulesTest covers.
        MyApplication.getMyApplication().setNickName("晓风");
        // The permission is granted beforehand, so the gallery and camera steps below are expected
        // to start straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<MainActivity> main = startMain(1);
        ListAdapter topics = ((HeaderViewListAdapter) ((PullToRefreshListView) main.get().getSupportFragmentManager()
                .findFragmentByTag("main_tab_1").getView().findViewById(R.id.listview)).getRefreshableView().getAdapter())
                .getWrappedAdapter();
        // The tab lists 3 topics before this user publishes.
        waitFor("topic tab", () -> topics.getCount() == 3);

        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
        EditText title = (EditText) publish.findViewById(R.id.title);
        // 30 × 2 = 60 chars are cut to the title's cap of 50, and the title shows its own message
        // rather than the generic one.
        title.setText("标题".repeat(30));
        assertEquals(50, title.getText().length());
        assertEquals("话题标题最多输入50字哦", ShadowToast.getTextOfLatestToast());
        title.setText("周末去哪儿");
        ((EditText) publish.findViewById(R.id.content)).setText("推荐几个地方");

        addPicture(publish, R.id.pick_pic);
        assertEquals(ImagesGridActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Ends the picker as if two files were chosen. The form uploads each one and adds a tile
        // per picture.
        AndroidImagePicker.getInstance().notifyImagePickComplete(Arrays.asList(
                new ImageItem(picture("a.png").getPath()), new ImageItem(picture("b.png").getPath())));
        waitFor("two pictures uploaded", () -> tiles(publish) == 3);

        addPicture(publish, R.id.take_pic);
        ShadowActivity.IntentForResult camera = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The test expects this request code; receiveResult below answers that same request.
        assertEquals(1431, camera.requestCode);
        // Writes an 8×8 JPEG where the picker said the photo would go. The result below carries no
        // data, so the photo has to be found at that path.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(AndroidImagePicker.getInstance().getCurrentPhotoPath()));
        shadowOf(publish).receiveResult(camera.intent, Activity.RESULT_OK, null);
        waitFor("photo uploaded", () -> tiles(publish) == 4);

        // Deleting the first picture of the first row leaves one gallery picture, the photo and
        // the add tile.
        LinearLayout row = (LinearLayout) ((LinearLayout) publish.findViewById(R.id.container)).getChildAt(0);
        row.getChildAt(0).findViewById(R.id.delete_image).performClick();
        assertEquals(3, tiles(publish));

        publish.findViewById(R.id.btnTitleRight).performClick();
        waitFor("published", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // After publishing, the screen starts MainActivity. Handing that intent to the running
        // main screen refreshes the topic tab, which now holds 4 topics with the new one first.
        Intent back = nextStarted();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        main.newIntent(back);
        waitFor("on the topic tab", () -> topics.getCount() == 4);
        Topic topic = (Topic) topics.getItem(0);
        assertEquals("周末去哪儿", topic.getTitle());
        // Two pictures remain after the deletion.
        assertEquals(2, topic.getPicsArray().size());

        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), TopicDetailActivity.class)
                .putExtra(TopicDetailActivity.Companion.getTopicIdKey(), topic.getId())).setup().get();
        // A like count of "0" shows that the new topic's detail has loaded.
        waitFor("detail", () -> "0".equals(((android.widget.TextView) detail.findViewById(R.id.like)).getText().toString()));
        detail.findViewById(R.id.btnImageRight).performClick();
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.share_layout);
        // On the user's own topic the report action is GONE and edit is offered.
        assertEquals("own topic: no report", View.GONE, sheet.findViewById(R.id.share_report).getVisibility());
        sheet.findViewById(R.id.share_edit).performClick();
        // The edit form is the publish screen, started with the intent that the sheet's edit
        // action sent.
        PublishTopicActivity edit = Robolectric.buildActivity(PublishTopicActivity.class, nextStarted()).setup().get();
        EditText editTitle = (EditText) edit.findViewById(R.id.title);
        // The form fills from the server: the same title, and 3 tiles for the 2 pictures plus the
        // add tile.
        waitFor("form filled", () -> "周末去哪儿".equals(editTitle.getText().toString()) && tiles(edit) == 3);
        editTitle.setText("周末去爬山");
        edit.findViewById(R.id.btnTitleRight).performClick();
        // Saving an edit shows "修改成功" instead of the publish message.
        waitFor("saved", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        main.newIntent(nextStarted());
        waitFor("edited on the topic tab", () -> "周末去爬山".equals(((Topic) topics.getItem(0)).getTitle()));
        // After the edit the topic is still marked editable for its author.
        assertTrue(((Topic) topics.getItem(0)).getEditable());
    }
}
