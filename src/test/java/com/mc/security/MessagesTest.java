/*
 * Writes MessageBean rows straight into the xUtils database, then drives MessageActivity, reached
 * through xin on the main screen, and MessageDetActivity. By the assertions, du 1 is a read
 * message and du 2 an unread one. Unread rows show tou_new, opening one rewrites du to 1, and
 * Utils.getMessage reports whether any unread row exists.
 */
package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.mc.security.activity.MessageActivity;
import com.mc.security.activity.MessageDetActivity;
import com.mc.security.bean.MessageBean;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;
import com.mc.security.utils.DbUtils;
import com.mc.security.utils.Utils;

import org.junit.Test;

/** The message list and a message's page, opened from the main screen's xin. */
public class MessagesTest extends AppTest {

    private MessageActivity openList() {
        MainActivity main = startMain();
        click(main, R.id.xin);
        return next(main);
    }

    @Test
    public void readingAnUnreadMessageMarksItRead() throws Exception {
        String[] texts = {"欢迎使用", "<p>账号已绑定</p>", "保护已开启"};
        for (int i = 0; i < 3; i++) {
            MessageBean message = new MessageBean();
            message.id = i + 1;
            // Message 1 is read; messages 2 and 3 are unread.
            message.du = i == 0 ? 1 : 2;
            message.title = "消息" + (i + 1);
            message.message = texts[i];
            DbUtils.getDB().save(message);
        }
        MessageActivity list = openList();
        ListView rows = list.findViewById(R.id.list);
        assertEquals(3, rows.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row from its current data.
        View second = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, second.findViewById(R.id.tou_new).getVisibility());

        // The click must update both the database and the adapter before the detail page opens;
        // the row is rebuilt to check that the badge has gone.
        rows.performItemClick(second, 1, 0);
        assertEquals(1, DbUtils.getDB().findById(MessageBean.class, 2).du);
        assertEquals(View.GONE, rows.getAdapter().getView(1, null, rows).findViewById(R.id.tou_new).getVisibility());
        MessageDetActivity page = next(list);
        WebView web = page.findViewById(R.id.webview);
        // The body is loaded as HTML data rather than as a URL, and must arrive unchanged.
        assertEquals("<p>账号已绑定</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        click(page, R.id.back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void onlyUnreadMessagesCountAsUnread() throws Exception {
        MessageBean message = new MessageBean();
        message.id = 1;
        message.du = 1;
        message.title = "消息1";
        message.message = "欢迎使用";
        DbUtils.getDB().save(message);
        // A single read row gives false; rewriting that row as du 2 gives true.
        assertFalse(Utils.getMessage());
        message.du = 2;
        DbUtils.getDB().saveOrUpdate(message);
        assertTrue(Utils.getMessage());
    }

    @Test
    public void noMessagesLeaveTheListEmpty() {
        // With an empty table, the list has no rows.
        assertEquals(0, ((ListView) openList().findViewById(R.id.list)).getAdapter().getCount());
    }
}
