package com.first.work.annotation;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Binds each @Injection field to the view whose id (in the app's R) has the field's name.
 * Fields that are not views, or whose id is absent, are left as they are.
 */
public class InjectionInit {

    public static void init(Activity activity) {
        bind(activity, activity.getWindow().getDecorView(), activity);
    }

    public static void init(Object target, View root) {
        bind(target, root, root.getContext());
    }

    private static void bind(Object target, View root, Context context) {
        for (Field field : target.getClass().getDeclaredFields()) {
            if (!field.isAnnotationPresent(Injection.class) || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            int id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            if (id == 0) {
                continue;
            }
            View view = root.findViewById(id);
            if (view == null) {
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
