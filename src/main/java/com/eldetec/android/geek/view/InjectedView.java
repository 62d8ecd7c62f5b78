/*
 * Works by reflection on each field the target's class declares, so it must run after root holds
 * the views being looked up.
 */
package com.eldetec.android.geek.view;

import android.view.View;

import java.lang.reflect.Field;

/**
 * 注解View：把 target 中带 @FindViewById 的字段设为 root 里对应 id 的 View
 */
public class InjectedView {

    public static void init(Object target, View root) {
        // getDeclaredFields leaves out inherited fields, so annotated fields declared in a
        // superclass stay unset.
        for (Field field : target.getClass().getDeclaredFields()) {
            FindViewById findViewById = field.getAnnotation(FindViewById.class);
            if (findViewById == null) {
                continue;
            }
            field.setAccessible(true);
            try {
                // An id that is missing from root makes findViewById return null, and that null is
                // stored in the field.
                field.set(target, root.findViewById(findViewById.id()));
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
