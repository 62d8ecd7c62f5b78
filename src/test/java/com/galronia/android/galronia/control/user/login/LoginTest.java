/*
 * Exercises LoginActivity under Robolectric with real accounts created by TestSupport.newUser. The
 * first test reaches login from the person tab and triggers the phone, password-length and
 * wrong-password toasts. It then logs in and hands the login result back to MainActivity. The
 * second taps the three third-party buttons and checks that each only shows a dialog that closes
 * by itself. The third stores a user with a bad token and checks that the person tab logs out and
 * routes to login. From that login, both back and a new login return to MainActivity.
 */
package com.galronia.android.galronia.control.user.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.entity.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.type;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void logInFromPersonTab() throws Exception {
        User user = TestSupport.newUser("abcd1234");
        // The account exists but the cache is emptied, so the person tab starts logged out and
        // opens login.
        UserCache.clean();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_person_rb).performClick();
        Intent toLogin = next(main, LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Seven digits fail the phone-number check before the password is considered.
        type(login, R.id.login_phone_et, "1380000");
        login.findViewById(R.id.login_login_tv).performClick();
        toast("请输入正确的手机号码");
        type(login, R.id.login_phone_et, user.getMobile());
        // Six characters are below the 8~16 length rule. The later 9-character password passes
        // that rule but is wrong, so the server's wrong-credentials toast appears.
        type(login, R.id.login_pasword_et, "123456");
        login.findViewById(R.id.login_login_tv).performClick();
        toast("请输入8~16位密码");
        type(login, R.id.login_pasword_et, "abcd12345");
        login.findViewById(R.id.login_login_tv).performClick();
        toast("手机号或密码错误");
        // Failed attempts must leave UserCache empty.
        assertNull(UserCache.getUser());

        type(login, R.id.login_pasword_et, "abcd1234");
        login.findViewById(R.id.login_login_tv).performClick();
        // Login completes asynchronously, so the test waits for the activity to finish before
        // reading its result.
        waitFor(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        // The login result is passed to MainActivity by hand. MainActivity then shows the home
        // tab, and the nickname is checked only after the person tab is selected again.
        shadowOf(main).receiveResult(toLogin, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertTrue(((RadioButton) main.findViewById(R.id.main_home_rb)).isChecked());
        main.findViewById(R.id.main_person_rb).performClick();
        assertEquals(user.getNickname(), ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void thirdPartyPlatformsAreNotAvailable() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        for (int id : new int[]{R.id.login_by_qq, R.id.login_by_weibo, R.id.login_by_wx}) {
            login.findViewById(id).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            // Each button shows a waiting dialog that must close on its own; afterwards no screen
            // was started, login stays open and no user is cached.
            assertTrue(wait.isShowing());
            waitFor(() -> !wait.isShowing());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(UserCache.getUser());
    }

    @Test
    public void expiredSessionLogsOut() throws Exception {
        User user = TestSupport.newUser("abcd1234");
        // The token is changed so the server no longer accepts it; building it from the mobile
        // keeps it distinct per account.
        user.setAccessToken("expired" + user.getMobile());
        UserCache.putUser(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After the person tab is opened, left and opened again, the refused token shows the login
        // toast, clears UserCache and starts LoginActivity.
        main.findViewById(R.id.main_person_rb).performClick();
        main.findViewById(R.id.main_home_rb).performClick();
        main.findViewById(R.id.main_person_rb).performClick();
        toast("请登录");
        assertNull(UserCache.getUser());
        Intent toLogin = next(main, LoginActivity.class);
        // The "type" extra USER_LOGOUT tells LoginActivity it was opened by a logout.
        assertEquals("USER_LOGOUT", toLogin.getStringExtra("type"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        // Volume up must not navigate anywhere, while back from a logout login starts
        // MainActivity.
        login.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertNull(shadowOf(login).getNextStartedActivity());
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        next(login, MainActivity.class);

        type(login, R.id.login_phone_et, user.getMobile());
        type(login, R.id.login_pasword_et, "abcd1234");
        login.findViewById(R.id.login_login_tv).performClick();
        // A successful login here also ends on MainActivity once the user is cached.
        waitFor(() -> UserCache.getUser() != null);
        next(login, MainActivity.class);
    }
}
