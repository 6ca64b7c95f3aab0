/*
 * Builds activity_fu_beauty's binding, wrapping beauty_bottom_stub in a ViewStubProxy.
 */
package com.talmelio.miyoulive.databinding;

import android.view.View;
import android.view.ViewStub;

import androidx.databinding.ViewStubProxy;

import com.talmelio.miyoulive.R;

/**
 * The binding the data-binding compiler makes for activity_fu_beauty.
 */
public class ActivityFuBeautyBindingImpl extends ActivityFuBeautyBinding {
    public ActivityFuBeautyBindingImpl(Object bindingComponent, View root) {
        // beauty_bottom_stub must be a ViewStub in the layout, or the cast throws
        // ClassCastException.
        super(bindingComponent, root, 0, new ViewStubProxy((ViewStub) root.findViewById(R.id.beauty_bottom_stub)));
    }
}
