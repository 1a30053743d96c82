/*
 * Drives the Mine tab of the main screen through three user journeys. The first adds and deletes a
 * life photo and shows the promotion line. The second uploads the phone's contacts through a stub
 * provider, changes the head icon and clears the update dot. The third saves a personal card after
 * a rejection of banned words. Each test opens the main screen on tab index 3 through `openMine`,
 * which signs in and grants the storage and contacts permissions first. Upgrade info set through
 * `Beta` is static, so `stop` clears it after every test.
 */
package com.cydatia.app.module.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.base.common.system.imagepicker.AndroidImagePicker;
import com.base.common.system.imagepicker.bean.ImageItem;
import com.cydatia.app.MainActivity;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.activity.CardEditActivity;
import com.cydatia.app.module.mine.activity.MyselfAccountEditActivity;
import com.cydatia.app.module.mine.activity.PhotoViewActivity;
import com.cydatia.app.module.mine.activity.SettingActivity;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J31: the Mine tab: auth state, promotion, life photos, the circle's contacts upload, the head icon. */
@RunWith(RobolectricTestRunner.class)
public class J31MineTest extends ScreenSupport {

    @After
    public void stop() {
        // Without this reset, the upgrade set by one test would still be there in the next and
        // could show the update dot there too.
        Beta.setUpgradeInfo(null);
    }

    /**
     * Opens the main screen on tab index 3, with storage and contacts permissions already granted
     * so no permission prompt blocks the page.
     */
    private Activity openMine(String phone) {
        signIn(phone);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(MainActivity.TAB_KEY, 3);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    @Test
    public void minePageShowsThePromotionAndLifePhotosComeAndGo() throws Exception {
        final Activity main = openMine("13800000004");
        final GridView grid = (GridView) main.findViewById(R.id.mineContentGridView);
        // The grid starts with two entries for this user; the later counts of 3 and back to 2 are
        // measured against this.
        waitFor("my page loads", () -> grid != null && grid.getAdapter().getCount() == 2);

        final TextView promotion = (TextView) main.findViewById(R.id.promotion_info);
        waitFor("the promotion counts down", () -> promotion.getVisibility() == View.VISIBLE);
        assertTrue(promotion.getText().toString().startsWith("限时优惠"));

        // Clicking position 1 starts the image picker, and the picker's result is then handed over
        // directly through `notifyImagePickComplete`.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AndroidImagePicker.getInstance().notifyImagePickComplete(Collections.singletonList(new ImageItem(picture("life.png").getPath())));
        // The upload makes the count 3 and puts the new photo at position 1, so item 1 must be its
        // non-empty path.
        waitFor("the new photo stands before the add cell", () -> grid.getAdapter().getCount() == 3);
        String added = (String) grid.getAdapter().getItem(1);
        assertTrue(added, !added.isEmpty());

        // This drops the activity started by the first click, so that the next started activity is
        // the one from the second click.
        shadowOf(main).getNextStartedActivity();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Position 1 now holds a photo, so the click opens the photo viewer instead of the picker.
        Intent viewIntent = shadowOf(main).getNextStartedActivity();
        PhotoViewActivity viewer = Robolectric.buildActivity(PhotoViewActivity.class, viewIntent).setup().get();
        // The viewer title is index over total, so "2/2" means it opened on the second of the two
        // photos.
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.titleName)).getText().toString());
        viewer.findViewById(R.id.btnTitleRight).performClick();
        waitFor("the photo is deleted", () -> "1/1".equals(((TextView) viewer.findViewById(R.id.titleName)).getText().toString()));
        viewer.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        // The viewer's result is passed back to the main screen by hand, which makes the Mine page
        // reload its photos.
        shadowOf(main).receiveResult(viewIntent, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        waitFor("my page reloads without it", () -> grid.getAdapter().getCount() == 2);

        // An interrupted permission request comes back with empty arrays and counts as denied.
        ((MainActivity) main).getSupportFragmentManager().findFragmentByTag("main_tab_3")
                .onRequestPermissionsResult(2, new String[0], new int[0]);
        // The empty arrays count as denied, and the test expects a dialog to be showing after
        // that.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The phone's contacts as the contacts provider gives them. */
    public static class Contacts extends ContentProvider {
        /**
         * `MatrixCursor.addRow` needs exactly one value per column, so this one-row contact only
         * fits a projection of two columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"老同学", "+86 139-0000-0003"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void verifiedUserUploadsContactsChangesTheHeadIconAndSeesTheUpdateDot() {
        // The upgrade is set before the page opens, and the account-info red dot is then expected
        // to show.
        UpgradeInfo upgrade = new UpgradeInfo();
        upgrade.versionCode = 99;
        Beta.setUpgradeInfo(upgrade);
        // This registers `Contacts` under the contacts authority, so any contacts query the upload
        // makes gets the single stub row.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        final Activity main = openMine("13800000001");
        final TextView friends = (TextView) main.findViewById(R.id.friendManager);
        // The circle text is checked with a null guard because the view is looked up before the
        // page has finished loading.
        waitFor("the friend circle counts the second-degree friends", () -> friends != null
                && "(2个Ta可匹配)".equals(friends.getText().toString()));
        View dot = main.findViewById(R.id.mineAccountInfoRedPoint);
        assertEquals(View.VISIBLE, dot.getVisibility());

        main.findViewById(R.id.friendManagerButton).performClick();
        // The upload asks for confirmation first; only the confirm click sends the contacts.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        waitFor("the contacts are uploaded", () -> "上传通讯录成功，每天20:30更新圈子".equals(ShadowToast.getTextOfLatestToast()));

        ((View) main.findViewById(R.id.arrow).getParent().getParent().getParent()).performClick();
        // From the bottom menu, the photo button starts the image picker, and the crop result is
        // then handed over directly as an 8×8 bitmap.
        ShadowDialog.getLatestDialog().findViewById(R.id.bottomMenuPhotoButton).performClick();
        AndroidImagePicker.getInstance().notifyImageCropComplete(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), 1f);
        waitFor("the new icon goes to checking", () -> "头像已提交，审核通过后展示给其他人".equals(ShadowToast.getTextOfLatestToast()));

        main.findViewById(R.id.mineAccountInfoSetting).performClick();
        // Opening settings hides the update dot and starts `SettingActivity`.
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(SettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownCardRejectsBannedWordsInRedThenSavesAndExpandsAndAProfileRowOpensItsEditor() {
        final Activity main = openMine("13800000004");
        waitFor("my cards show", () -> main.findViewById(R.id.card_edit) != null);
        main.findViewById(R.id.card_edit).performClick();
        // `nextStarted` yields the intent the card-edit click started, and the editor is built
        // from that same intent.
        Intent editIntent = nextStarted();
        CardEditActivity edit = Robolectric.buildActivity(CardEditActivity.class, editIntent).setup().get();
        EditText content = (EditText) edit.findViewById(R.id.content);

        // This text holds words the server rejects when the save is tried.
        content.setText("想认识我就加我微信聊聊吧");
        edit.findViewById(R.id.save).performClick();
        Spanned typed = content.getText();
        // The check compares references: it passes once the editor holds a different text object
        // from the one taken before the save.
        waitFor("the server names the rejected words", () -> typed != content.getText());
        List<String> red = new ArrayList<>();
        // Each foreground span must be red, and the text it covers is collected. Sorting
        // afterwards makes the check not depend on the order of the spans.
        for (ForegroundColorSpan span : content.getText().getSpans(0, content.length(), ForegroundColorSpan.class)) {
            assertEquals(Color.RED, span.getForegroundColor());
            red.add(content.getText().subSequence(content.getText().getSpanStart(span), content.getText().getSpanEnd(span)).toString());
        }
        Collections.sort(red);
        assertEquals(Arrays.asList("加我", "微信"), red);
        // A rejected save leaves the editor open.
        assertFalse(edit.isFinishing());

        content.setText("北京姑娘，喜欢看话剧。\n周末常去胡同里找小店。");
        edit.findViewById(R.id.save).performClick();
        waitFor("the card is saved", edit::isFinishing);
        // The editor's result code is passed back to the main screen, which then reloads the card.
        shadowOf(main).receiveResult(editIntent, shadowOf(edit).getResultCode(), null);
        waitFor("my page shows the new card", () -> ((TextView) main.findViewById(R.id.card_desc)).getText().toString().endsWith("找小店。"));
        TextView desc = (TextView) main.findViewById(R.id.card_desc);

        TextView action = (TextView) main.findViewById(R.id.card_action);
        // A long card starts collapsed with the "查看更多" action. A click on the row flips the action
        // to "点击收起" and lifts the line limit to `Integer.MAX_VALUE`.
        assertEquals("查看更多", action.getText().toString());
        ((View) action.getParent().getParent()).performClick();
        assertEquals("点击收起", action.getText().toString());
        assertEquals(Integer.MAX_VALUE, desc.getMaxLines());

        main.findViewById(R.id.personalMyselfInfoLayout).performClick();
        assertEquals(MyselfAccountEditActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
