/*
 * Robolectric test of the chat tab's conversation list. Two messages are delivered to the
 * signed-in user's IM id before MainActivity starts on tab 2. The test finds the tab's list,
 * unwraps its header adapter and waits for two rows, showing the server's name for the peer and
 * the feedback contact's last text. It then opens the peer's chat, pins and unpins the feedback
 * row and deletes the peer row through the long-click menu, and finally logs out of IM. The
 * helpers read row names by inflating views through the adapter.
 */
package com.cydatia.app.module.talk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.IMServer;
import com.alibaba.mobileim.conversation.a_2;
import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.talk.aliim.WxChattingActvity;
import com.cydatia.app.utils.IMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** J23: the IM login from MainActivity, the conversation list with the server's names and the feedback contact, open, pin, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class J23ChatListTest extends ScreenSupport {

    /**
     * Builds a fresh row view with no convert view and reads its name text.
     */
    private static String name(ListAdapter rows, int position, ListView list) {
        return ((TextView) rows.getView(position, null, list).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Linear search that returns the first position whose name matches, or throws an
     * AssertionError.
     */
    private static int row(ListAdapter rows, String name, ListView list) {
        for (int i = 0; i < rows.getCount(); i++) {
            if (name.equals(name(rows, i, list))) {
                return i;
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void choose(ListView list, int position, String item) {
        // Adds the header count because the long-click listener receives list positions that
        // include headers; it then clicks the first menu entry equal to item, or throws.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position + list.getHeaderViewsCount(), 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        ListView items = (ListView) menu.findViewById(R.id.listItemDialogListView);
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (item.equals(items.getAdapter().getItem(i))) {
                items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + item);
    }

    @Test
    public void logsInListsNamesOpensPinsAndDeletes() {
        signIn("13800000001");
        // Delivered before MainActivity starts, so both conversations exist when the list first
        // loads.
        IMServer.deliverText("cy10002", "cy10001", "在吗");
        IMServer.deliverText("_feedback_service_account_", "cy10001", "欢迎反馈");

        // the chat tab shown first, before the IM login
        MainActivity main = startMain(2).get();
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView()
                .findViewById(R.id.listview);
        // Unwrapping the header adapter makes positions count rows without the header.
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitFor("conversations", () -> rows.getCount() == 2);
        int feedback = row(rows, "反馈", list);
        assertEquals("欢迎反馈", ((TextView) rows.getView(feedback, null, list).findViewById(R.id.content)).getText().toString());
        int peer = row(rows, "默默", list);

        // Position peer + 1 skips the single header row of the list.
        list.performItemClick(rows.getView(peer, null, list), peer + 1, 0);
        Intent chat = nextStarted();
        assertEquals(WxChattingActvity.class.getName(), chat.getComponent().getClassName());
        assertEquals("cy10002", chat.getStringExtra("extraUserId"));

        choose(list, row(rows, "反馈", list), "置顶");
        // Pinning reorders the adapter, so the wait re-reads the name at position 0.
        waitFor("pinned first", () -> "反馈".equals(name(rows, 0, list)));
        assertTrue(((a_2) rows.getItem(0)).f());
        choose(list, 0, "取消置顶");
        // After unpinning, f() must be false on both rows.
        waitFor("unpinned", () -> !((a_2) rows.getItem(0)).f() && !((a_2) rows.getItem(1)).f());
        choose(list, row(rows, "默默", list), "删除");
        // Deleting the peer row leaves one row, which must be the feedback contact.
        waitFor("deleted", () -> rows.getCount() == 1);
        assertEquals("反馈", name(rows, 0, list));

        IMManager.logout(main);
        // The wait holds until the application drops its IM kit, and then WXAPI must have no login
        // user id.
        waitFor("logged out", () -> MyApplication.getMyApplication().getIMKit() == null);
        assertNull(com.alibaba.mobileim.WXAPI.getInstance().getLoginUserId());
    }
}
