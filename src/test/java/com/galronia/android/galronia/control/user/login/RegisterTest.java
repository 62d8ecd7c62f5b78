/*
 * Covers sign-up, third-party sign-in with phone binding, and password reset against the server.
 * The setup gives every test a device with location available and a random Wi-Fi MAC, and clears
 * LocationUtils state and UserCache. loginScreen, row and completeProfile are shared steps.
 * completeProfile drives PerfectInformationActivity through its nickname and service-point checks,
 * picks the first point of the first area on MyStageActivity, and ends with a cached user on
 * MainActivity. Registration reaches that profile screen straight from RegisterActivity, and
 * third-party sign-in reaches it through BindPhoneActivity. The reset test checks that only the
 * new password logs in afterwards.
 */
package com.galronia.android.galronia.control.user.login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.MainActivity;
import com.galronia.android.galronia.R;
import com.galronia.android.galronia.TestSupport;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.control.home.address.MyStageActivity;
import com.galronia.android.galronia.control.user.set.BindPhoneActivity;
import com.galronia.android.galronia.entity.User;
import com.galronia.android.galronia.util.LocationUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static com.galronia.android.galronia.TestSupport.next;
import static com.galronia.android.galronia.TestSupport.toast;
import static com.galronia.android.galronia.TestSupport.type;
import static com.galronia.android.galronia.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** A device with GPS on, location granted, a position fix and a Wi-Fi MAC; LocationUtils starts fresh as in a new process. */
    @Before
    public void device() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting the permission, enabling GPS and setting a last known location lets a location
        // lookup return straight away.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.12);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        // The last three bytes are random, so each run reports a different MAC. Each value is
        // 0..255 printed as two hex digits, e.g. 171 prints "ab".
        shadowOf(wifi).setMacAddress(String.format("0a:1b:2c:%02x:%02x:%02x", (int) (Math.random() * 256), (int) (Math.random() * 256), (int) (Math.random() * 256)));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The singleton is reset through ReflectionHelpers by field name, so renaming that field
        // breaks this setup. The coordinate strings are static too and are cleared directly.
        ReflectionHelpers.setStaticField(LocationUtils.class, "instance", null);
        LocationUtils.latitudeStr = null;
        LocationUtils.longitudeStr = null;
        UserCache.clean();
    }

    public static LoginActivity loginScreen() {
        // With UserCache cleared, the person tab sends the user to LoginActivity, which is
        // returned fully set up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_person_rb).performClick();
        return Robolectric.buildActivity(LoginActivity.class, next(main, LoginActivity.class)).setup().get();
    }

    public static View row(RecyclerView list, int position) {
        // The list is measured and laid out at 720x1280 so it binds view holders; without layout,
        // findViewHolderForAdapterPosition returns null and .itemView throws. Only positions that
        // fit in that height can be fetched.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Fills nickname and password, picks the nearest service point in the first area and completes. */
    public static void completeProfile(Activity perfect) throws Exception {
        // The first complete, with nothing filled, gets the nickname toast. With name and password
        // filled, the next complete gets the service-point toast.
        perfect.findViewById(R.id.perfect_complete).performClick();
        toast("请输入昵称");
        type(perfect, R.id.perfect_name, "小书虫");
        type(perfect, R.id.passowrd, "abcd1234");
        perfect.findViewById(R.id.perfect_complete).performClick();
        toast("请选择特派员");
        perfect.findViewById(R.id.perfect_stage_tv).performClick();
        Intent toStage = next(perfect, MyStageActivity.class);
        MyStageActivity stage = Robolectric.buildActivity(MyStageActivity.class, toStage).setup().get();
        // MyStageActivity first shows an area dialog. Its list loads asynchronously, so the test
        // waits before tapping row 0.
        RecyclerView areas = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        waitFor(() -> areas.getAdapter().getItemCount() > 0);
        row(areas, 0).findViewById(R.id.layout).performClick();
        RecyclerView points = stage.findViewById(R.id.recyclerView);
        // Choosing an area fills the activity's own point list, which is awaited in the same way.
        waitFor(() -> points.getAdapter().getItemCount() > 0);
        View point = row(points, 0);
        // The point's name is read before tapping so the profile screen can be checked to show the
        // same point.
        String name = ((TextView) point.findViewById(R.id.item_stage_name_tv)).getText().toString();
        point.findViewById(R.id.layout).performClick();
        assertTrue(stage.isFinishing());
        // MyStageActivity finishes with a result Intent that is passed back to the profile screen
        // by hand.
        shadowOf(perfect).receiveResult(toStage, Activity.RESULT_OK, shadowOf(stage).getResultIntent());
        assertEquals(name, ((TextView) perfect.findViewById(R.id.perfect_stage_tv)).getText().toString());
        perfect.findViewById(R.id.perfect_complete).performClick();
        // The final complete registers asynchronously; it is done once a user is cached.
        waitFor(() -> UserCache.getUser() != null);
        next(perfect, MainActivity.class);
        assertEquals("小书虫", UserCache.getUser().getNickname());
    }

    @Test
    public void registerInTwoSteps() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_regester_tv).performClick();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, next(login, RegisterActivity.class)).setup().get();
        String phone = TestSupport.newPhone();
        type(register, R.id.register_phone_et, phone);
        TextView getCode = register.findViewById(R.id.get_code);
        getCode.performClick();
        // The button text changes once the code has been sent. TestSupport.smsCode then supplies
        // the code issued for this number.
        waitFor(() -> getCode.getText().toString().startsWith("已发送"));
        type(register, R.id.regester_code, TestSupport.smsCode(phone));
        // Even with a valid code, completion is refused until the agreement box is checked.
        register.findViewById(R.id.regester_complete).performClick();
        toast("请阅读并同意用户协议");
        ((CheckBox) register.findViewById(R.id.register_agreement_cb)).setChecked(true);
        register.findViewById(R.id.regester_complete).performClick();
        Intent toPerfect = next(register, PerfectInformationActivity.class);
        completeProfile(Robolectric.buildActivity(PerfectInformationActivity.class, toPerfect).setup().get());
        // RegisterActivity must have finished once the profile is complete.
        assertTrue(register.isFinishing());
        assertEquals(phone, UserCache.getUser().getMobile());
    }

    @Test
    public void thirdPartyLoginBindsPhoneAndCompletesProfile() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_by_qq).performClick();
        waitFor(() -> true);
        // the profile the platform would hand back (the sign-in stand-in only reports "not available")
        String openid = "qq" + TestSupport.newPhone();
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", openid);
        profile.put("screen_name", "QQ书友");
        profile.put("profile_image_url", "");
        // The umAuthListener field is read by name and called as if the QQ platform had answered
        // with action 2 and the profile map. Renaming that field breaks this test.
        ReflectionHelpers.<UMAuthListener>getField(login, "umAuthListener").onComplete(SHARE_MEDIA.QQ, 2, profile);
        // BindPhoneActivity starts only after a server round trip, hence the wait.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent toBind = next(login, BindPhoneActivity.class);
        // The intentType UNION_LOGIN marks the bind screen as binding a third-party sign-in.
        assertEquals("UNION_LOGIN", toBind.getStringExtra("intentType"));
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class, toBind).setup().get();
        String phone = TestSupport.newPhone();
        type(bind, R.id.bind_phone_et, phone);
        TextView getCode = bind.findViewById(R.id.get_code);
        getCode.performClick();
        // no fix yet on this screen: the app asks for location, starts it, and the user taps again
        Dialog judge = ShadowDialog.getLatestDialog();
        assertEquals("检测到您未开启地理位置，无法完成注册，建议前往设置", ((TextView) judge.findViewById(R.id.tv_title)).getText().toString());
        judge.findViewById(R.id.tv_esc).performClick();
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("已发送"));
        // "123" is a wrong code, so it gets the wrong-code toast and the screen stays.
        type(bind, R.id.bind_code, "123");
        bind.findViewById(R.id.bind_next_et).performClick();
        toast("验证码错误");
        type(bind, R.id.bind_code, TestSupport.smsCode(phone));
        bind.findViewById(R.id.bind_next_et).performClick();
        waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null);
        Intent toPerfect = next(bind, PerfectInformationActivity.class);
        // fromType 2 marks arrival from the bind screen; completeProfile runs unchanged for it.
        assertEquals(2, toPerfect.getIntExtra("fromType", 0));
        completeProfile(Robolectric.buildActivity(PerfectInformationActivity.class, toPerfect).setup().get());
        User user = UserCache.getUser();
        assertEquals(phone, user.getMobile());
        // The openid from the simulated profile must be stored as the user's QQ union id, and the
        // user type must be filled.
        assertEquals(openid, user.getQqUnionid());
        assertFalse(user.getType().isEmpty());
    }

    @Test
    public void resetForgottenPassword() throws Exception {
        User user = TestSupport.newUser("abcd1234");
        UserCache.clean();
        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_forget_tv).performClick();
        ActivityController<ForgetPasswordActivity> screen = Robolectric.buildActivity(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class)).setup();
        ForgetPasswordActivity forget = screen.get();
        // A freshly generated number is refused before any code is sent.
        type(forget, R.id.mobileEt, TestSupport.newPhone());
        forget.findViewById(R.id.get_code).performClick();
        toast("该手机号未注册");
        type(forget, R.id.mobileEt, user.getMobile());
        TextView getCode = forget.findViewById(R.id.get_code);
        getCode.performClick();
        // Tapped twice in a row, which starts the two code requests the countdown check below
        // refers to.
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("已发送"));
        String code = TestSupport.smsCode(user.getMobile());
        // Only the first digit is changed, so the code is certainly wrong. A code starting with
        // "0" gets "1", anything else gets "0", e.g. 482913 becomes 082913.
        type(forget, R.id.codeEt, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        type(forget, R.id.passwordEt, "newpass99");
        forget.findViewById(R.id.commit).performClick();
        toast("验证码错误");
        type(forget, R.id.codeEt, code);
        forget.findViewById(R.id.commit).performClick();
        toast("修改成功");
        next(forget, MainActivity.class);
        // neither code request's countdown runs on once the screen is gone
        screen.destroy();
        // Runs 60 seconds of main-looper tasks after destroy; the label must still read as sent,
        // so no countdown tick changed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(getCode.getText().toString().startsWith("已发送"));
        // The old password must be refused and the new one accepted, which shows the reset reached
        // the server.
        Result old = TestSupport.call(cb -> Userbo.Login(user.getMobile(), "abcd1234", null, cb));
        assertFalse(old.isSuccess());
        assertTrue(TestSupport.call(cb -> Userbo.Login(user.getMobile(), "newpass99", null, cb)).isSuccess());
    }
}
