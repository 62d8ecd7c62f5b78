package com.galronia.android.galronia;

import android.os.Looper;

import com.eldetec.android.geek.http.Result;
import com.galronia.android.galronia.bo.NewResultCallBack;
import com.galronia.android.galronia.bo.Userbo;
import com.galronia.android.galronia.cache.UserCache;
import com.galronia.android.galronia.entity.User;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

    public interface BoCall {
        void run(NewResultCallBack cb);
    }
}
