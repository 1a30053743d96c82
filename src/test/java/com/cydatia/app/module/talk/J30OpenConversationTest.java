/*
 * Hosts the SDK's conversation list fragment in a bare FragmentActivity, so everything the test
 * sees comes from the fragment and the app's list hooks. The title, the visible right button and a
 * single row with the peer's nickname and last message are checked first. A long click opens a
 * menu whose first item pins the conversation, which changes the row's background. A click on the
 * row then starts the chat with the open account type.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.YWAccountType;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.talk.aliim.OpenConversationFragment;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J30: the SDK's conversation list, shown through the app's list hooks: title, rows, help button, pin, open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class J30OpenConversationTest extends ScreenSupport {

    @Test
    public void theListHooksShapeTheSdkList() {
        offerBatterySettings();
        imLogin("13800000001");
        IMServer.deliverText("cy10002", "cy10001", "在吗");

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        OpenConversationFragment fragment = new OpenConversationFragment();
        // commitNow attaches the fragment at once, so its view is available on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View page = fragment.getView();
        assertEquals("最近联系人", ((TextView) page.findViewById(R.id.title_txt)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.right_button).getVisibility());
        ListView list = find(page, ListView.class);
        // One peer has sent a message, so the list must have exactly one row.
        waitFor("row", () -> list.getAdapter().getCount() == 1);
        // A list height of zero would mean the title covers the rows.
        assertTrue("the rows show below the title", list.getHeight() > 0);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the peer's nickname instead of its IM id.
        assertEquals("默默", ((TextView) row.findViewById(R.id.conversation_name)).getText().toString());
        assertEquals("在吗", ((TextView) row.findViewById(R.id.conversation_content)).getText().toString());

        // The long click listener is called directly, since it shows a dialog and does not start
        // an activity.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listItemDialogListView);
        assertEquals("置顶会话", menu.getAdapter().getItem(0));
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        // The row is rebuilt to read its new background; pinned rows are drawn in 0xffe1f5fe.
        waitFor("pinned", () -> ((ColorDrawable) list.getAdapter().getView(0, null, list).getBackground()).getColor() == 0xffe1f5fe);

        list.performItemClick(row, 0, 0);
        Intent chat = nextStarted();
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        // The account type travels as an int extra named after YWAccountType's simple name; the
        // default of zero is used only when the extra is missing.
        assertEquals(YWAccountType.open.getValue(), chat.getIntExtra(YWAccountType.class.getSimpleName(), 0));
    }
}
