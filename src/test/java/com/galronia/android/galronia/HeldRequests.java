package com.galronia.android.galronia;

import com.eldetec.android.geek.http.GeekHttp;
import com.eldetec.android.geek.http.HttpParams;
import com.eldetec.android.geek.http.Result;
import com.eldetec.android.geek.http.ResultCallBack;
import com.eldetec.android.geek.utils.JSONUtil;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Holds the app's requests to one path until the test answers each: through the server, or with an answer of its own. */
public final class HeldRequests {

    /** A failed answer, as the server gives one. */
    public static final String FAILED = "{\"retCode\":\"1\",\"msg\":\"服务器错误\"}";

    private final List<Consumer<String>> held = new ArrayList<>();

    /** From now on every request whose url contains path waits here, until release(). */
    public HeldRequests(String path) {
        ReflectionHelpers.setStaticField(GeekHttp.class, "http", new GeekHttp() {
            @Override
            public void post(int what, String url, HttpParams params, ResultCallBack callBack) {
                if (!url.contains(path)) {
                    super.post(what, url, params, callBack);
                    return;
                }
                held.add(answer -> {
                    if (answer == null) {
                        super.post(what, url, params, callBack);
                    } else {
                        callBack.onSuccess(what, JSONUtil.getObj(answer, Result.class));
                    }
                });
            }
        });
    }

    public int size() {
        return held.size();
    }

    /** Answers the oldest held request with this envelope, or (null) sends it on to the server. */
    public void answer(String answer) {
        held.remove(0).accept(answer);
    }

    /** Requests go straight to the server again. */
    public static void release() {
        ReflectionHelpers.setStaticField(GeekHttp.class, "http", null);
    }
}
