package com.galronia.android.galronia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.dialog.JudgeDialog;
import com.galronia.android.galronia.entity.User;
import com.zhouwei.mzbanner.MZBannerView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: running the main looper until the server's answer lands, fresh accounts, the SMS log. */
public final class TestSupport {

    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L);

    /** Runs the main looper until the condition holds (HTTP answers are posted there), at most 20 s. */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String newPhone() {
        return "13" + String.format("%09d", SEQ.incrementAndGet() % 1000000000L);
    }

    /** The last check code the server "sent" to this phone (the server's console stands in for the SMS). */
    public static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("target/server/server.log"), StandardCharsets.UTF_8);
        Pattern p = Pattern.compile("\\[SMS\\] to " + phone + " .*check code (\\d+)");
        for (int i = lines.size() - 1; i >= 0; i--) {
            Matcher m = p.matcher(lines.get(i));
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no code sent to " + phone);
    }

    /** Calls a bo method and waits for its answer. */
    public static Result call(BoCall call) throws Exception {
        final AtomicReference<Result> answer = new AtomicReference<>();
        call.run(new NewResultCallBack() {
            @Override
            public void onResultSuccess(int what, Result result) {
                answer.set(result);
            }
        });
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Registers a fresh account through the app's Userbo and logs it in, as the register screens do. */
    public static User newUser(String password) throws Exception {
        String phone = newPhone();
        call(cb -> Userbo.check_code(phone, "regist", cb));
        String code = smsCode(phone);
        Result result = call(cb -> Userbo.register(phone, password, code, "test" + phone.substring(7), null, "1", null, null, null, cb));
        User user = result.getObj(User.class);
        UserCache.putUser(user);
        return user;
    }

    /** Texts of the visible views under v, each followed by '|' (empty ones too); idles the looper 50 ms per view. */
    public static String texts(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** Non-empty texts of the shown TextViews under root, each followed by '|'. */
    public static String shownTexts(View root) {
        StringBuilder b = new StringBuilder();
        for (View v : views(root)) {
            if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
                b.append(((TextView) v).getText()).append('|');
            }
        }
        return b.toString();
    }

    /** A banner's page view, as the user taps it. */
    @SuppressWarnings("unchecked")
    public static View bannerPage(MZBannerView<?> banner, int i) throws Exception {
        Field f = MZBannerView.class.getDeclaredField("pages");
        f.setAccessible(true);
        return ((List<View>) f.get(banner)).get(i);
    }

    /** The body of a page the server answers, as a web view would load it. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** v and every view below it, depth first. */
    public static List<View> views(View v) {
        List<View> l = new ArrayList<>();
        l.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                l.addAll(views(((ViewGroup) v).getChildAt(i)));
            }
        }
        return l;
    }

    /** The shown goods titles (item_article_content_tv) under v, joined with '|'. */
    public static String goods(View v) {
        if (v instanceof TextView && v.getId() == R.id.item_article_content_tv && v.isShown()) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String s = goods(((ViewGroup) v).getChildAt(i));
                b.append(b.length() > 0 && !s.isEmpty() ? "|" : "").append(s);
            }
        }
        return b.toString();
    }

    /** Pulls a SwipeRefreshLayout down as the user does: the spinner shows and its listener runs. */
    public static void pull(View swipe) {
        ((SwipeRefreshLayout) swipe).setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** A market price shown struck through and still anti-aliased. */
    public static boolean struckThrough(View price) {
        int flags = ((TextView) price).getPaintFlags();
        return (flags & Paint.STRIKE_THRU_TEXT_FLAG) != 0 && (flags & Paint.ANTI_ALIAS_FLAG) != 0;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    public static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until this is the latest toast. */
    public static void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next screen started from, checked to be of that class. */
    public static Intent next(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the Person tab of a new main screen, taps a row and returns the screen it starts. */
    public static Intent fromPerson(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.main_person_rb)).setChecked(true);
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        main.findViewById(row).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Checks the latest JudgeDialog asks this and confirms it. */
    public static void confirm(String question) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JudgeDialog);
        assertEquals(question, ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_save).performClick();
    }

    public interface BoCall {
        void run(NewResultCallBack cb);
    }
}
