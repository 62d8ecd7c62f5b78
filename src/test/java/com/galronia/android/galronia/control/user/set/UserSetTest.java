/*
 * Robolectric tests of the settings screen, which settings() reaches from the main screen's person
 * tab. The tests cover log-out, password change, changing the bound phone, third-party binding,
 * feedback, and the notice, cache and about rows. Every test first creates or logs in a user
 * through TestSupport or Userbo and only then opens settings, so the screen opens for that user in
 * UserCache. The tests check results both on screen and with direct Userbo calls against the
 * server. Each new screen is built from the intent that the previous screen started.
 */
package com.galronia.android.galronia.control.user.set;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eldetec.android.geek.http.HttpParams;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.book.SendBookTest;
import com.galronia.android.galronia.control.user.login.LoginActivity;
import com.galronia.android.galronia.control.user.login.RegisterTest;
import com.galronia.android.galronia.entity.User;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.text;
import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.type;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSetTest {

    /**
     * Taps the person tab before the settings row, then builds the settings screen from the intent
     * that the main screen started.
     */
    private static UserSetActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_person_rb).performClick();
        main.findViewById(R.id.user_set_rl).performClick();
        return Robolectric.buildActivity(UserSetActivity.class, next(main, UserSetActivity.class)).setup().get();
    }

    /**
     * Takes the most recent dialog, checks its tv_title against title and returns it, so the
     * caller can press tv_save or tv_esc on it.
     */
    private static Dialog judge(String title) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog, R.id.tv_title));
        return dialog;
    }

    @Test
    public void logOut() throws Exception {
        TestSupport.newUser("abcd1234");
        UserSetActivity set = settings();
        set.findViewById(R.id.set_logout).performClick();
        assertEquals("确定退出该账号？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString());
        // Confirming clears the cached user, and the screen then starts the main screen.
        judge("退出账号").findViewById(R.id.tv_save).performClick();
        assertNull(UserCache.getUser());
        next(set, MainActivity.class);
        // back on this screen while logged out, a binding row leads to login
        set.findViewById(R.id.set_bindweixin_rl).performClick();
        next(set, LoginActivity.class);
    }

    @Test
    public void changePassword() throws Exception {
        User user = TestSupport.newUser("abcd1234");
        UserSetActivity set = settings();
        set.findViewById(R.id.set_changepas_rl).performClick();
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next(set, ChangePasswordActivity.class)).setup().get();
        // The first attempt uses a wrong old password and must fail with the wrong-password toast.
        // Only the old-password field is retyped afterwards, so the new password stays in its
        // field for the second try.
        type(change, R.id.change_pasword_et, "wrongpass1");
        type(change, R.id.change_newpass_et, "newpass99");
        change.findViewById(R.id.change_next_et).performClick();
        toast("原密码错误");
        type(change, R.id.change_pasword_et, "abcd1234");
        change.findViewById(R.id.change_next_et).performClick();
        toast("修改成功，请重新登录");
        assertNull(UserCache.getUser());
        Intent toLogin = next(change, LoginActivity.class);
        // The login intent carries the type extra USER_LOGOUT.
        assertEquals("USER_LOGOUT", toLogin.getStringExtra("type"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Logging in with the new password is what proves the change reached the server; waitFor
        // lasts until the login reply fills UserCache.
        type(login, R.id.login_phone_et, user.getMobile());
        type(login, R.id.login_pasword_et, "newpass99");
        login.findViewById(R.id.login_login_tv).performClick();
        waitFor(() -> UserCache.getUser() != null);
        next(login, MainActivity.class);
    }

    @Test
    public void changeBoundPhone() throws Exception {
        new RegisterTest().device();
        User user = TestSupport.newUser("abcd1234");
        UserSetActivity set = settings();
        set.findViewById(R.id.set_bindphone_rl).performClick();
        Intent toBind = next(set, BindPhoneActivity.class);
        ActivityController<BindPhoneActivity> screen = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup();
        BindPhoneActivity bind = screen.get();
        String phone = TestSupport.newPhone();
        type(bind, R.id.bind_phone_et, phone);
        TextView getCode = bind.findViewById(R.id.get_code);
        getCode.performClick();
        // The first code request shows the location dialog; tv_esc dismisses it, and the second
        // tap then sends the code.
        judge("检测到您未开启地理位置，无法完成注册，建议前往设置").findViewById(R.id.tv_esc).performClick();
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("已发送"));
        // The code comes from TestSupport.smsCode for the new phone.
        type(bind, R.id.bind_code, TestSupport.smsCode(phone));
        bind.findViewById(R.id.bind_next_et).performClick();
        toast("修改成功");
        // A successful change finishes the bind screen and updates the cached user's mobile.
        assertTrue(bind.isFinishing());
        assertEquals(phone, UserCache.getUser().getMobile());
        // The bind screen is destroyed and the main looper then runs 60 seconds further. The check
        // after that requires the code button to still read as sent.
        screen.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.getText().toString().startsWith("已发送"));
        // Settings gets RESULT_CANCELED with no data, yet it still shows the new number masked:
        // the first three digits, four stars, then everything from index 7. For 13812345678 that
        // gives 138****5678.
        shadowOf(set).receiveResult(toBind, Activity.RESULT_CANCELED, null);
        assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(set, R.id.set_bindphone_tv));
        // On the server the new phone now logs in with the old password, and the previous phone no
        // longer logs in.
        assertTrue(TestSupport.call(cb -> Userbo.Login(phone, "abcd1234", null, cb)).isSuccess());
        assertFalse(TestSupport.call(cb -> Userbo.Login(user.getMobile(), "abcd1234", null, cb)).isSuccess());
    }

    @Test
    public void bindAndUnbindThirdParty() throws Exception {
        // Prefixing a fresh phone number gives an openid unused by any earlier run.
        String openid = "qq" + TestSupport.newPhone();
        // A QQ union login creates the account; its user goes into UserCache, so settings opens
        // with QQ shown as bound and WeChat empty.
        UserCache.putUser(TestSupport.call(cb -> Userbo.userUnionLogin(openid, "qq", "", "QQ书友", null, cb)).getObj(User.class));
        UserSetActivity set = settings();
        assertEquals("已绑定", text(set, R.id.set_bindqq_tv));
        assertEquals("", text(set, R.id.set_bindweixin_tv));
        set.findViewById(R.id.set_bindweixin_rl).performClick();
        // Tapping the WeChat row shows a waiting dialog; when it closes, no binding has happened
        // and the WeChat label stays empty.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        waitFor(() -> !wait.isShowing());
        assertEquals("", text(set, R.id.set_bindweixin_tv));

        set.findViewById(R.id.set_bindqq_rl).performClick();
        // Unbinding QQ goes through the confirm dialog, and the server's user info afterwards has
        // an empty QQ unionid.
        judge("解除绑定").findViewById(R.id.tv_save).performClick();
        toast("解除成功");
        assertEquals("", text(set, R.id.set_bindqq_tv));
        assertEquals("", TestSupport.call(cb -> Userbo.userInfo(cb)).getObj(User.class).getQqUnionid());

        // WeChat hands back its profile (the sign-in stand-in only reports "not available"), then
        // the QQ row is tapped before the bind answer lands
        set.findViewById(R.id.set_bindweixin_rl).performClick();
        // Calls the screen's private umAuthListener directly with a WEIXIN result whose map holds
        // only an openid derived from the QQ one.
        ReflectionHelpers.<UMAuthListener>getField(set, "umAuthListener").onComplete(SHARE_MEDIA.WEIXIN, 2, Collections.singletonMap("openid", "wx" + openid));
        set.findViewById(R.id.set_bindqq_rl).performClick();
        // The bind succeeds, WeChat shows as bound, and the QQ tap made in between has not bound
        // QQ.
        toast("绑定成功");
        assertEquals("已绑定", text(set, R.id.set_bindweixin_tv));
        assertEquals("", text(set, R.id.set_bindqq_tv));
    }

    @Test
    public void sendAndReadFeedback() throws Exception {
        User user = TestSupport.newUser("abcd1234");
        UserSetActivity set = settings();
        set.findViewById(R.id.set_opinion_rl).performClick();
        // The feedback row starts its next screen only once a reply arrives: the add screen when
        // the user has no feedback, the list after a submission.
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        OpinionAddActivity add = Robolectric.buildActivity(OpinionAddActivity.class, next(set, OpinionAddActivity.class)).setup().get();
        // Submitting with empty content gives the enter-content toast and keeps the screen open.
        add.findViewById(R.id.title_right_tv).performClick();
        toast("请输入内容");
        type(add, R.id.opinion_add_cont, "希望多上架一些童书");
        type(add, R.id.opinion_add_phone, "13900000000");
        add.findViewById(R.id.title_right_tv).performClick();
        toast("提交成功");
        assertTrue(add.isFinishing());

        set.findViewById(R.id.set_opinion_rl).performClick();
        waitFor(() -> shadowOf(set).peekNextStartedActivity() != null);
        OpinionListActivity list = Robolectric.buildActivity(OpinionListActivity.class, next(set, OpinionListActivity.class)).setup().get();
        // Reads the swipe layout's private mProgress drawable to check that the first colour of
        // its spinner scheme is R.color.red.
        CircularProgressDrawable spinner = ReflectionHelpers.getField(list.findViewById(R.id.opinion_swiplayout), "mProgress");
        assertEquals(list.getResources().getColor(R.color.red), spinner.getColorSchemeColors()[0]);
        ListView rows = list.findViewById(R.id.opinion_listview);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        shadowOf(rows).performItemClick(0);
        OpinionDeatilActivity detail = Robolectric.buildActivity(OpinionDeatilActivity.class, next(list, OpinionDeatilActivity.class)).setup().get();
        assertEquals("希望多上架一些童书", text(detail, R.id.opinion_detail_cont));
        assertEquals(View.GONE, detail.findViewById(R.id.reply_ll).getVisibility());

        // SendBookTest.staff sends a reply, keyed by the user's mobile, through feedback.htm.
        HttpParams reply = new HttpParams();
        reply.put("mobile", user.getMobile());
        reply.put("reply", "已安排童书上架");
        SendBookTest.staff("feedback.htm", reply);
        // A new list screen is built, with an empty intent, so that the reply is loaded fresh.
        OpinionListActivity again = Robolectric.buildActivity(OpinionListActivity.class, new Intent()).setup().get();
        ListView replied = again.findViewById(R.id.opinion_listview);
        waitFor(() -> replied.getAdapter().getCount() == 1);
        shadowOf(replied).performItemClick(0);
        OpinionDeatilActivity answered = Robolectric.buildActivity(OpinionDeatilActivity.class, next(again, OpinionDeatilActivity.class)).setup().get();
        assertEquals(View.VISIBLE, answered.findViewById(R.id.reply_ll).getVisibility());
        // The reply text is expected in the view with id opinion_detail_reply_time, and reply_ll
        // is now visible.
        assertEquals("已安排童书上架", text(answered, R.id.opinion_detail_reply_time));
    }

    @Test
    public void otherSettings() throws Exception {
        TestSupport.newUser("abcd1234");
        UserSetActivity set = settings();
        // The notice toggle starts checked; tapping its row opens the system's application-details
        // settings rather than switching anything in place.
        assertTrue(((ToggleButton) set.findViewById(R.id.set_notice_tb)).isChecked());
        set.findViewById(R.id.set_notice_rl).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(set).getNextStartedActivity().getAction());

        set.findViewById(R.id.set_clean_rl).performClick();
        judge("清除缓存").findViewById(R.id.tv_save).performClick();
        // The clean-success toast shows up only after the main looper has run a further second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        toast("清理成功");

        set.findViewById(R.id.set_about_rl).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(set, AboutActivity.class)).setup().get();
        // The about screen shows the fixed version text given here.
        assertEquals("DIYA：1.0", text(about, R.id.about_version_tv));
    }
}
