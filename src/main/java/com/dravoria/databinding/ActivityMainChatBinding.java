/*
 * Wraps the root of the activity_main_chat layout, a DrawerLayout, with no child lookups. Both
 * inflate methods end in bind, which only casts the root, so drawerLayout and getRoot() refer to
 * the same object.
 */
package com.dravoria.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.dravoria.R;

public final class ActivityMainChatBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final DrawerLayout drawerLayout;

    private ActivityMainChatBinding(@NonNull DrawerLayout rootView,
            @NonNull DrawerLayout drawerLayout) {
        this.rootView = rootView;
        this.drawerLayout = drawerLayout;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainChatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainChatBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_main_chat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainChatBinding bind(@NonNull View rootView) {
        // A null root fails here with a message naming the parameter, before the cast below is
        // reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No findViewById is done, so any view tree whose root is a DrawerLayout binds, and a root
        // of any other type throws ClassCastException.
        DrawerLayout drawerLayout = (DrawerLayout) rootView;

        return new ActivityMainChatBinding((DrawerLayout) rootView, drawerLayout);
    }
}
