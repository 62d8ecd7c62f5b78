/*
 * Keeps created activities in a static list in the order they were added. getActivity wraps the
 * latest one that is not finishing in a weak reference. The instance methods do not use the
 * wrapped activity; they search or finish across the whole list.
 */
package com.eldetec.android.geek.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity 栈：getActivity() 持有当前（最近打开且未结束的）Activity，其余方法作用于整个栈
 */
public class ActivityManager extends WeakReference<Activity> {

    private static final List<Activity> activities = new ArrayList<>();

    private ActivityManager(Activity activity) {
        super(activity);
    }

    public static ActivityManager getActivity() {
        Activity current = null;
        // Scans forward and keeps the last match, so the newest activity that is not finishing
        // wins; if all are finishing, the reference wraps null.
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                current = activity;
            }
        }
        return new ActivityManager(current);
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity get(Class<?> cls) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            // Compares exact classes, so subclasses do not match; the search starts from the
            // newest entry.
            if (activities.get(i).getClass() == cls) {
                return activities.get(i);
            }
        }
        return null;
    }

    public void finish(Class<?> cls) {
        // Iterates a copy, so removeActivity calls made during the loop cannot disturb it.
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                activity.finish();
            }
        }
    }

    public void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
