package com.galronia.android.galronia.control;

import android.os.Looper;

import com.galronia.android.galronia.TestSupport;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's own Application under test. After each test it lets the requests that test started
 * answer inside that test, so no late answer lands in the next one.
 */
public class TestBaseApplication extends BaseApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        try {
            TestSupport.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idle();
                return !requestRunning();
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static boolean requestRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.eldetec.android.geek.http.GeekHttp")) {
                    return true;
                }
            }
        }
        return false;
    }
}
