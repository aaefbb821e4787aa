/*
 * Robolectric tests that drive the account screens end to end against backend. They cover binding
 * with and without a phone, taking over an account bound elsewhere, switching accounts in the side
 * menu, toggling protection from both tabs, and unbinding. They also cover refusals of wrong
 * codes, empty fields and bad phones. Each test seeds accounts with store or walks the screens by
 * typing and clicking, and waits for the asynchronous replies with waitFor, waitForStart or
 * waitForToast. It then checks the stored UserBean rows, the screen state and what backend
 * recorded.
 */
package com.mc.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mc.security.activity.AnQuanActivity;
import com.mc.security.activity.AnQuanActivity2;
import com.mc.security.activity.BindingActivity;
import com.mc.security.activity.YanZhengActivity;
import com.mc.security.bean.UserBean;
import com.mc.security.security.MainActivity;
import com.mc.security.security.R;
import com.mc.security.utils.JieBangDialog;
import com.mc.security.utils.JieBangDialog2;
import com.mc.security.utils.Utils;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding, taking over, switching, protecting and unbinding accounts. */
public class AccountsTest extends AppTest {

    /**
     * Builds a fresh BindingActivity and submits the credentials. The overload below reuses a
     * screen already started, and both leave it waiting for the reply.
     */
    private BindingActivity login(String account, String password) {
        return login(Robolectric.buildActivity(BindingActivity.class).setup().get(), account, password);
    }

    private static BindingActivity login(BindingActivity bind, String account, String password) {
        type(bind, R.id.zhanghao, account);
        type(bind, R.id.mima, password);
        click(bind, R.id.next);
        return bind;
    }

    /** The SMS step: sends the code, then enters the one the phone got. */
    private YanZhengActivity confirmBySms(AnQuanActivity anquan, String phone) {
        click(anquan, R.id.next);
        waitForStart(anquan);
        YanZhengActivity check = next(anquan);
        type(check, R.id.yangzhengma, backend.code(phone));
        click(check, R.id.next);
        // YanZhengActivity closes itself once the code is accepted. By then the AnQuanActivity it
        // came from must already be closing through its static ziji.
        waitFor(check::isFinishing);
        assertTrue(anquan.isFinishing());
        return check;
    }

    @Test
    public void bindStoresTheAccountInUseAndShowsItsCode() throws Exception {
        MainActivity main = startMain();
        click(main, R.id.bangding);
        BindingActivity bind = login(next(main), "zhangsan", "123456");
        waitForStart(bind);
        AnQuanActivity anquan = next(bind);
        // 13800000001 masked by Utils.YinCang keeps the first three and last two digits, with six
        // stars between them.
        assertEquals("138******01", ((TextView) anquan.findViewById(R.id.phone)).getText().toString());
        confirmBySms(anquan, "13800000001");
        assertTrue(bind.isFinishing());

        UserBean user = Utils.getOneUser();
        assertEquals(1001, user.id);
        // The stored token, and the IMEI on the server, must match what backend holds for zhangsan
        // after the SMS step.
        assertEquals(backend.account("zhangsan").token, user.token);
        assertEquals(IMEI, backend.account("zhangsan").imei);
        // the password and the SMS code went over TLS
        assertEquals(Collections.emptyList(), backend.plain);
        resumeMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.you).getVisibility());
        // After the resume the main screen shows its account layout, with the code CodeTest
        // expects for id 1001.
        assertEquals(CodeTest.expectedCode(1001), ((TextView) main.findViewById(R.id.dongtai_poss)).getText().toString());
    }

    @Test
    public void accountWithoutPhoneTakesOneBeforeTheSmsStep() throws Exception {
        // The fifth argument is the protection flag and the last is the in-use flag, as the
        // asserts on baohu and shiyong show. Account 1004 starts in use.
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        MainActivity main = startMain();
        click(main, R.id.tianjia);
        // wangwu has no phone on the server, so the reply sends the flow to AnQuanActivity2.
        BindingActivity bind = login(next(main), "wangwu", "123456");
        waitForStart(bind);
        AnQuanActivity2 phone = next(bind);
        type(phone, R.id.phone, "19900000003");
        click(phone, R.id.next);
        waitForStart(phone);
        // peek leaves the started intent queued, so next(phone) can still open it below.
        Intent intent = shadowOf(phone).peekNextStartedActivity();
        assertEquals(1, intent.getIntExtra("type", 0));
        assertEquals("wangwu", intent.getStringExtra("zhanghao"));
        confirmBySms(next(phone), "19900000003");
        assertTrue(phone.isFinishing());
        assertEquals(1003, Utils.getOneUser().id);
        assertEquals("19900000003", Utils.getOneUser().phone);
        // Binding wangwu puts it in use and moves the seeded 1004 to shiyong 2.
        assertEquals(2, user(1004).shiyong);
    }

    @Test
    public void accountBoundElsewhereIsTakenOver() throws Exception {
        BindingActivity bind = login("lisi", "123456");
        // lisi answers with status 2, so BindingActivity shows JieBangDialog2 instead of starting
        // a screen.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JieBangDialog2);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该账号已绑定138******02是否解除绑定？",
                ((TextView) dialog.findViewById(R.id.phone)).getText().toString());
        dialog.findViewById(R.id.dial).performClick();
        Intent intent = shadowOf(bind).peekNextStartedActivity();
        // Confirming the take-over opens AnQuanActivity as type 2.
        assertEquals(2, intent.getIntExtra("type", 0));
        confirmBySms(next(bind), "13800000002");
        assertTrue(bind.isFinishing());
        assertEquals("lisi", Utils.getOneUser().zhanghao);
        // After the take-over, the server records this device's IMEI for lisi.
        assertEquals(IMEI, backend.account("lisi").imei);
    }

    @Test
    public void sideMenuMarksTheAccountInUseAndRefusesASixth() throws Exception {
        // the one in use is bound here, so the check at start keeps it
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        // Four more accounts make five, the limit. i from 2 to 5 gives ids 2002 to 2005 and phones
        // 13800001002 to 13800001005.
        for (int i = 2; i <= 5; i++) {
            store(2000 + i, "user" + i, "1380000100" + i, "tk" + i, 0, 2);
        }
        MainActivity main = startMain();
        ListView rows = main.findViewById(R.id.menu_list);
        // The row at position 2 holds account 2003, as the next assert requires. Tapping it moves
        // 1004 out of use.
        rows.performItemClick(rows.getChildAt(2), 2, 0);
        assertEquals(2003, Utils.getOneUser().id);
        assertEquals(2, user(1004).shiyong);
        // Lets the list redraw before the check marks are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.gou).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.gou).getVisibility());

        click(main, R.id.tianjia);
        // With five accounts stored, the add button only toasts and starts nothing.
        assertEquals("最多添加5个账号", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void protectionOnThePasswordTabFollowsTheServer() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        MainActivity main = startMain();
        TextView state = main.findViewById(R.id.asdfg);
        // Seeded with protection 0, the password tab starts unprotected. The tap turns protection
        // on only after the server's reply, and the flag is then set both locally and on the
        // server.
        assertEquals("无保护", state.getText().toString());
        click(main, R.id.baohu);
        waitFor(() -> state.getText().toString().equals("保护中"));
        assertEquals(R.drawable.protect_on, shadowOf(main.findViewById(R.id.asdf).getBackground()).getCreatedFromResId());
        assertEquals(1, Utils.getOneUser().baohu);
        assertEquals(1, backend.account("zhaoliu").protect);
    }

    @Test
    public void protectionOnTheTokenTabFollowsTheServer() throws Exception {
        store(1005, "sunqi", "13800000005", "tk-sunqi", 1, 1);
        MainActivity main = startMain();
        // rel_contact switches to the token tab, where baohu shows the guard-on icon for the
        // seeded protection 1.
        click(main, R.id.rel_contact);
        shadowOf(Looper.getMainLooper()).idle();
        View icon = main.findViewById(R.id.baohu);
        assertEquals(R.drawable.game_guard_on_icon, shadowOf(icon.getBackground()).getCreatedFromResId());
        click(main, R.id.baohu);
        waitFor(() -> Utils.getOneUser().baohu == 0);
        assertEquals(R.drawable.game_guard_off_icon, shadowOf(icon.getBackground()).getCreatedFromResId());
        assertEquals(0, backend.account("sunqi").protect);
    }

    @Test
    public void unbindDeletesTheAccountAndPutsTheNextInUse() throws Exception {
        store(1004, "zhaoliu", "13800000004", "tk-zhaoliu", 0, 1);
        store(1005, "sunqi", "13800000005", "tk-sunqi", 1, 2);
        MainActivity main = startMain();
        click(main, R.id.rel_contact);
        shadowOf(Looper.getMainLooper()).idle();
        // Unbind first asks in JieBangDialog. Confirming starts the SMS step for the account in
        // use, so the masked phone is zhaoliu's.
        click(main, R.id.jiebang);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JieBangDialog);
        dialog.findViewById(R.id.dial).performClick();
        AnQuanActivity anquan = next(main);
        assertEquals("138******04", ((TextView) anquan.findViewById(R.id.phone)).getText().toString());
        confirmBySms(anquan, "13800000004");

        // Unbinding deletes zhaoliu locally, puts sunqi (1005) in use, and clears the IMEI the
        // server held for zhaoliu.
        assertEquals(1, Utils.getAlluser().size());
        assertEquals(1005, Utils.getOneUser().id);
        assertEquals("", backend.account("zhaoliu").imei);
        resumeMain();
        assertEquals("sunqi", ((TextView) main.findViewById(R.id.zh)).getText().toString());
    }

    @Test
    public void wrongSmsCodeStoresNothing() {
        // Starts the SMS check directly with the extras BindingActivity would send, skipping the
        // earlier steps.
        Intent intent = new Intent(app, YanZhengActivity.class).putExtra("type", 1).putExtra("phone", "13800000001")
                .putExtra("zhanghao", "zhangsan").putExtra("mima", "123456");
        YanZhengActivity check = Robolectric.buildActivity(YanZhengActivity.class, intent).setup().get();
        // 000000 is not the code backend issued for this phone, so the server refuses it.
        type(check, R.id.yangzhengma, "000000");
        click(check, R.id.next);
        waitForToast("验证码错误");
        // With nothing stored, getAlluser may give null or an empty list, and either passes.
        assertTrue(Utils.getAlluser() == null || Utils.getAlluser().isEmpty());
        assertTrue(!check.isFinishing());
    }

    @Test
    public void bindingRefusesEmptyFieldsAndAWrongPassword() {
        // A non-empty account with an empty password hits the second check. No request is sent, so
        // the toast is there at once.
        BindingActivity bind = login("zhangsan", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // A second, fresh screen submits a wrong password. The refusal arrives later as a toast,
        // and the first screen has started nothing.
        login("zhangsan", "654321");
        waitForToast("账号或密码错误");
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    @Test
    public void phoneStepRefusesAnInvalidOrTakenPhone() {
        AnQuanActivity2 phone = Robolectric.buildActivity(AnQuanActivity2.class).setup().get();
        // Five digits fail Utils.isMobileNO before any request is sent.
        type(phone, R.id.phone, "12345");
        click(phone, R.id.next);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // 13800000001 is zhangsan's phone on the server, so the YanPhone check refuses it.
        type(phone, R.id.phone, "13800000001");
        click(phone, R.id.next);
        waitForToast("该手机号已绑定其他账号");
        assertNull(shadowOf(phone).getNextStartedActivity());
    }
}
