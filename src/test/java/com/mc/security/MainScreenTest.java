/*
 * Drives MainActivity with no account and with one stored account. It checks which header views
 * show and that each bottom tab puts its fragment in mainFragment and sets the title, icon
 * backgrounds and lan/hui text colours. It also checks that ren toggles left_view and that Back
 * exits only on a second press within three seconds. Tab clicks commit fragment transactions
 * through the main looper, so every click is followed by an idle before anything is asserted.
 */
package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mc.security.fragment.LingPaiFragment;
import com.mc.security.fragment.MoreFragment;
import com.mc.security.fragment.PassFragment;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;

import java.security.Permission;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Opening the app, its tabs, the side menu and leaving. */
public class MainScreenTest extends AppTest {

    @Test
    public void opensOnPasswordTabWithTheBindEntry() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bangding).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.you).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ren).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.xin).getVisibility());
    }

    /**
     * Exactly one of the three labels must be in lan and the other two in hui.
     */
    private static void assertTab(MainActivity main, Class<?> fragment, String title, int lit) {
        assertTrue(fragment.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.mainFragment)));
        assertEquals(title, ((TextView) main.findViewById(R.id.title)).getText().toString());
        int[] texts = {R.id.txt_msg, R.id.txt_contact, R.id.txt_dynamic};
        for (int text : texts) {
            int colour = main.getResources().getColor(text == lit ? R.color.lan : R.color.hui);
            assertEquals(colour, ((TextView) main.findViewById(text)).getCurrentTextColor());
        }
    }

    private static int icon(MainActivity main, int id) {
        // The resource id the background drawable was inflated from, which identifies the selected
        // or plain icon.
        return shadowOf(main.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void tabsSwitchFragmentTitleIconsAndColours() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        MainActivity main = startMain();
        // With an account stored, ren shows; compare the no-account case above, where ren, xin and
        // you are gone.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ren).getVisibility());

        click(main, R.id.rel_contact);
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, LingPaiFragment.class, "我的令牌", R.id.txt_contact);
        assertEquals(R.mipmap.my_h, icon(main, R.id.img_contact));
        assertEquals(R.mipmap.pwd, icon(main, R.id.img_msg));

        click(main, R.id.rel_dynamic);
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, MoreFragment.class, "更多", R.id.txt_dynamic);
        assertEquals(R.mipmap.more_h, icon(main, R.id.img_dynamic));
        // The more tab hides ren and xin, and returning to the password tab shows them again.
        assertEquals(View.GONE, main.findViewById(R.id.ren).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.xin).getVisibility());

        click(main, R.id.rel_msg);
        shadowOf(Looper.getMainLooper()).idle();
        assertTab(main, PassFragment.class, "动态密码", R.id.txt_msg);
        assertEquals(R.mipmap.pwd_h, icon(main, R.id.img_msg));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ren).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.xin).getVisibility());
    }

    @Test
    public void renOpensAndClosesTheSideMenu() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        MainActivity main = startMain();
        View menu = main.findViewById(R.id.left_view);
        // isShown needs the view and all its ancestors to be visible; the clicks are checked with
        // no idle, so the toggle must be synchronous.
        assertFalse(menu.isShown());
        click(main, R.id.ren);
        assertTrue(menu.isShown());
        click(main, R.id.ren);
        assertFalse(menu.isShown());
    }

    @Test
    public void secondBackWithinThreeSecondsExits() {
        MainActivity main = startMain();
        // The same down event is reused for all three presses.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // after three seconds the next Back only warns again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        // Clearing the toasts proves the second warning is a new toast and not the earlier one
        // with the same text.
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // A real System.exit would end the test JVM. This manager turns exit into a
        // SecurityException, and its empty checkPermission lets every other check pass, including
        // removing the manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            // The clock has not moved since the second press, so this press falls inside the
            // window.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException e) {
            // The activity must already be finishing when exit is reached.
            assertTrue(main.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
    }
}
