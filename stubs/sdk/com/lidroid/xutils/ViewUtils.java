// Stand-in for xUtils 2 (com.lidroid.xutils) ViewUtils: fills @ViewInject fields and binds @OnClick methods.
package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    /**
     * Sets each @ViewInject field of holder (any access, superclasses included) to the view of
     * that id under root, and makes each @OnClick method m(View) the click listener of the views
     * it names. Ids root does not hold are skipped.
     */
    public static void inject(final Object holder, View root) {
        try {
            for (Class<?> c = holder.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    ViewInject inject = field.getAnnotation(ViewInject.class);
                    View view = inject == null ? null : root.findViewById(inject.value());
                    if (view != null) {
                        field.setAccessible(true);
                        field.set(holder, view);
                    }
                }
                for (final Method method : c.getDeclaredMethods()) {
                    OnClick onClick = method.getAnnotation(OnClick.class);
                    if (onClick == null) {
                        continue;
                    }
                    method.setAccessible(true);
                    View.OnClickListener listener = v -> {
                        try {
                            method.invoke(holder, v);
                        } catch (InvocationTargetException e) {
                            throw new RuntimeException(e.getCause());
                        } catch (IllegalAccessException e) {
                            throw new RuntimeException(e);
                        }
                    };
                    for (int id : onClick.value()) {
                        View view = root.findViewById(id);
                        if (view != null) {
                            view.setOnClickListener(listener);
                        }
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
