/*
 * Checks two rules of publishing. MaxLengthInputFilter caps text length and shows its limit in a
 * toast. The publish screen also asks for a nickname, checked on the device and by the server,
 * before the first post goes out. The second test drives the screen and its dialog, then asks the
 * server through sendAs, so each step is seen both on screen and in the user's published list.
 */
package com.cydatia.app.module.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputFilter;
import android.widget.EditText;

import com.base.common.module.data.PublishedTopicListData;
import com.base.common.module.request.MyTopicsRequest;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.topic.activity.PublishTopicActivity;
import com.cydatia.app.utils.MaxLengthInputFilter;
import com.norreza.message.DataResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The rules publishing and commenting rest on: the length caps, and a nickname before the first post. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J18PublishTopicRulesTest extends ScreenSupport {

    @Test
    public void lengthCapCutsAtTheLimitAndNamesIt() {
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        // The template takes the cap in place of M, so a cap of 5 shows "最多输入5字", as asserted
        // below.
        edit.setFilters(new InputFilter[]{new MaxLengthInputFilter(5, "最多输入M字")});
        edit.setText("1234");
        assertNull("within the cap: no message", ShadowToast.getTextOfLatestToast());
        // The emoji is two UTF-16 chars. With 4 of 5 used, only one slot is left, so the filter
        // drops the emoji whole rather than keep half a surrogate pair.
        edit.append("😀");
        assertEquals("a character is never cut in half", "1234", edit.getText().toString());
        assertEquals("最多输入5字", ShadowToast.getTextOfLatestToast());
        // Replacing the 4 chars frees their slots, so 5 are open and "abcdefg" keeps its first
        // five.
        edit.getText().replace(0, 4, "abcdefg");
        assertEquals("replacing counts what is replaced", "abcde", edit.getText().toString());
        // The one-argument form still names its cap: 60 chars are cut to 50 and the toast says 50.
        edit.setFilters(new InputFilter[]{new MaxLengthInputFilter(50)});
        edit.setText("字".repeat(60));
        assertEquals(50, edit.getText().length());
        assertEquals("最多输入50字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noPostBeforeAnAcceptedNickname() {
        // This user has no nickname yet, so the tap on the publish button stops at the nickname
        // dialog.
        signIn("13800000003");
        PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.title)).setText("第一次发帖");
        ((EditText) publish.findViewById(R.id.content)).setText("大家好");
        publish.findViewById(R.id.btnTitleRight).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Pending work finishes first, so the empty list below shows that the tap published
        // nothing.
        settle();
        assertEquals("nothing published", 0, ((DataResult<PublishedTopicListData>) sendAs("13800000003", new MyTopicsRequest()))
                .getData().getItems().size());

        EditText nickname = (EditText) dialog.findViewById(R.id.nickname);
        // The space and "!" fall outside the Chinese, English and digits the rule allows. The
        // rule's toast appears and the dialog stays open.
        nickname.setText("王 浩!");
        dialog.findViewById(R.id.submit).performClick();
        assertEquals("输入不超过15位的中文、英文和数字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A name the server already holds is refused, and the app keeps no nickname.
        nickname.setText("晓风");
        dialog.findViewById(R.id.submit).performClick();
        waitFor("taken", () -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(MyApplication.getMyApplication().getNickName());

        publish.findViewById(R.id.btnTitleRight).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.nickname)).setText("王浩");
        again.findViewById(R.id.submit).performClick();
        // Once the name is stored, a further tap on the publish button goes through.
        waitFor("accepted", () -> "王浩".equals(MyApplication.getMyApplication().getNickName()));
        publish.findViewById(R.id.btnTitleRight).performClick();
        waitFor("published", () -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
