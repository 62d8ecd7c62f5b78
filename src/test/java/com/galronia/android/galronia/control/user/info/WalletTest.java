/*
 * Tests the deposit wallet and the points screen against the server. demo logs a fixed account
 * into UserCache. openDeposit reaches UserDepositActivity through the shared-books screen and
 * waits for the balance to load. confirm fills the withdrawal dialog and returns whichever dialog
 * is on top afterwards. One test withdraws 1 and watches both the balance and the record list.
 * Another walks through each refusal of the withdrawal dialog and then confirms the deposit is
 * unchanged. The third earns points by sharing a book, marks it received through an admin request,
 * and checks the points screen.
 */
package com.galronia.android.galronia.control.user.info;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Bookbo;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.TestBaseApplication;
import com.galronia.android.galronia.control.user.book.UserShareBookActivity;
import com.galronia.android.galronia.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.galronia.android.galronia.TestSupport.fromPerson;
import static com.galronia.android.galronia.TestSupport.texts;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private static void demo() throws Exception {
        // TestSupport.call turns the callback-style Userbo.Login into a returned result, and
        // getObj maps it to a User. Storing it makes later screens start with this session.
        User u = TestSupport.call(cb -> Userbo.Login("13800000000", "12345678", null, cb)).getObj(User.class);
        UserCache.putUser(u);
    }

    private static UserDepositActivity openDeposit() throws Exception {
        Intent share = fromPerson(R.id.user_book_rl);
        UserShareBookActivity books = Robolectric.buildActivity(UserShareBookActivity.class, share).setup().get();
        // On the shared-books screen this view leads to the deposit screen; the Intent it starts
        // is used to build UserDepositActivity.
        books.findViewById(R.id.no_more_Tv).performClick();
        UserDepositActivity a = Robolectric.buildActivity(UserDepositActivity.class, shadowOf(books).getNextStartedActivity()).setup().get();
        TextView sum = a.findViewById(R.id.tv_sum);
        // "0元" is the text before the balance arrives. Waiting for any other text means the server
        // value is shown, so the account needs a non-zero deposit for this to return.
        waitFor(() -> !sum.getText().toString().equals("0元"));
        return a;
    }

    private static double sum(Activity a) {
        // Strips the 元 suffix and parses the rest, e.g. "25.5元" gives 25.5. Text without a number
        // throws NumberFormatException.
        return Double.parseDouble(((TextView) a.findViewById(R.id.tv_sum)).getText().toString().replace("元", ""));
    }

    private static Dialog confirm(Dialog d, String amount, int method) {
        ((EditText) d.findViewById(R.id.edit)).setText(amount);
        // A method of 0 leaves the radio choice as it is; any other value is a RadioButton id to
        // check.
        if (method != 0) ((RadioButton) d.findViewById(method)).setChecked(true);
        d.findViewById(R.id.tv_confirm).performClick();
        // Idling the main looper runs whatever the confirm click posted. The returned latest
        // dialog is therefore the follow-up dialog if one opened, otherwise the one that was
        // already latest.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void viewDepositAndWithdrawToAlipay() throws Exception {
        demo();
        UserDepositActivity a = openDeposit();
        double before = sum(a);
        a.findViewById(R.id.tv_forward).performClick();
        Dialog alipay = confirm(ShadowDialog.getLatestDialog(), "1", R.id.alipay_rd);
        ((EditText) alipay.findViewById(R.id.et_account)).setText("demo@example.com");
        ((EditText) alipay.findViewById(R.id.et_name)).setText("演示");
        alipay.findViewById(R.id.tv_commit).performClick();
        // Waits until the shown balance equals the starting balance minus the 1 withdrawn.
        waitFor(() -> sum(a) == before - 1);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // The record list's texts are matched as |-separated fields. The first record must be a
        // 1.0元 deposit withdrawal with any time and the outgoing label.
        waitFor(() -> texts(a.findViewById(R.id.recyclerview)).matches("押金提现\\|1.0元\\|[^|]*\\|支出\\|.*"));
    }

    @Test
    public void withdrawChecksAmountMethodAndAccount() throws Exception {
        demo();
        UserDepositActivity a = openDeposit();
        double before = sum(a);
        a.findViewById(R.id.tv_forward).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // An empty amount is refused first. Both 0.5 and 0.1 then get the minimum-amount toast
        // even with a method chosen.
        confirm(d, "", 0);
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        confirm(d, "0.5", R.id.alipay_rd);
        assertEquals("提现最低1元", ShadowToast.getTextOfLatestToast());
        confirm(d, "0.1", R.id.alipay_rd);
        assertEquals("提现最低1元", ShadowToast.getTextOfLatestToast());
        // the amount filter refuses more than the deposit and more than two decimals
        ((EditText) d.findViewById(R.id.edit)).setText(String.valueOf((int) before + 1));
        assertEquals("", ((EditText) d.findViewById(R.id.edit)).getText().toString());
        ((EditText) d.findViewById(R.id.edit)).setText("1.234");
        assertEquals("", ((EditText) d.findViewById(R.id.edit)).getText().toString());
        ((RadioGroup) d.findViewById(R.id.radio_group)).clearCheck();
        confirm(d, "2", 0);
        assertEquals("请选择提现方式", ShadowToast.getTextOfLatestToast());
        // Amount 2 with alipay_rd opens the account dialog. Only the account is filled, so commit
        // is refused for the empty name and the dialog stays open.
        Dialog alipay = confirm(d, "2", R.id.alipay_rd);
        ((EditText) alipay.findViewById(R.id.et_account)).setText("demo@example.com");
        alipay.findViewById(R.id.tv_commit).performClick();
        assertEquals("请完善信息", ShadowToast.getTextOfLatestToast());
        assertTrue(alipay.isShowing());
        alipay.dismiss();
        // WeChat needs the openid from the sign-in service, which is not available here: nothing is sent
        ShadowToast.reset();
        confirm(d, "2", R.id.weixin_rd);
        assertTrue(d.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // The deposit fetched fresh from the server, within 0.001, still equals the balance read
        // at the start. This shows none of the refused or unsent attempts withdrew money.
        assertEquals(before, TestSupport.call(cb -> Userbo.userInfo(cb)).getObj(User.class).getDeposit(), 0.001);
    }

    /**
     * Requests an admin path on the server and returns the whole body, because the \A delimiter
     * makes next() read to the end of input. An error status makes getInputStream throw
     * IOException, which fails the test.
     */
    private static String admin(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.bookmall.example/" + path).openConnection();
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void viewPointsAndRecords() throws Exception {
        TestSupport.newUser("abc12345");
        // Creates a book-sharing order for the new user and reads the audit list. Its
        // receivingCode is then cut out of the JSON text with a regex; (?s) lets .* span lines. If
        // no code is present, replaceAll leaves the whole list unchanged.
        TestSupport.call(cb -> Bookbo.orderSendBook("旧书", "八成新", "101", "10", "book/a.png", cb));
        String list = TestSupport.call(cb -> Bookbo.sendBookList("audit", 0, cb)).getData();
        String code = list.replaceAll("(?s).*\"receivingCode\":\"(\\d+)\".*", "$1");
        // Marking the order received on the admin side is what the later checks expect to produce
        // 10 points and a sharing-reward record.
        admin("admin/send_book.htm?type=received&receivingCode=" + code);
        // Only create() runs here, so the pull to refresh below happens before start and resume.
        ActivityController<MyIntegralActivity> screen = Robolectric.buildActivity(MyIntegralActivity.class, fromPerson(R.id.ic_user_integral)).create();
        // pulled to refresh before the first page arrives: the records still show once
        TestSupport.pull(screen.get().findViewById(R.id.swiperefrsh));
        MyIntegralActivity a = screen.start().resume().visible().get();
        ((TestBaseApplication) a.getApplication()).afterTest(null);
        TextView points = a.findViewById(R.id.integral_tv);
        // Points arrive asynchronously; the screen must end up showing exactly 10.
        waitFor(() -> "10".equals(points.getText().toString()));
        assertEquals("每次以订单总额的10%扣除积分", ((TextView) a.findViewById(R.id.integral_discount)).getText().toString());
        // The record list must hold exactly one sharing-reward row of 10 points with any time and
        // the income label, and nothing after it.
        assertTrue(texts(a.findViewById(R.id.integral_listview)).matches("共享图书奖励\\|10积分\\|[^|]*\\|收入\\|"));
        // On this screen the view leads to an explanation page whose "title" extra is checked.
        a.findViewById(R.id.no_more_Tv).performClick();
        assertEquals("积分说明", shadowOf(a).getNextStartedActivity().getStringExtra("title"));
    }
}
