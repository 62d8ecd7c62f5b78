// Stand-in for KLog: debug logging through android.util.Log, tagged with the calling class and line.
package com.socks.library;

import android.util.Log;

public final class KLog {

    private static final int STACK_OFFSET = 4;

    private KLog() {
    }

    public static void d(String tag, Object... msg) {
        print(STACK_OFFSET, tag, msg);
    }

    public static void d(int stackOffset, String tag, Object... msg) {
        print(stackOffset, tag, msg);
    }

    private static void print(int stackOffset, String tag, Object... msg) {
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        StackTraceElement caller = trace[Math.min(Math.max(stackOffset, 0), trace.length - 1)];
        StringBuilder text = new StringBuilder("[(").append(caller.getFileName()).append(':')
                .append(caller.getLineNumber()).append(")#").append(caller.getMethodName()).append("] ");
        if (msg == null) {
            text.append("null");
        } else {
            for (Object m : msg) {
                text.append(m).append(' ');
            }
        }
        Log.d(tag, text.toString().trim());
    }
}
