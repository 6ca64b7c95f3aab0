/*
 * Builds activity_fu_main_base's binding from the bottom stub, the two texture views and the video
 * wrapper.
 */
package com.talmelio.miyoulive.databinding;

import android.view.TextureView;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.databinding.ViewStubProxy;

import com.talmelio.miyoulive.R;

/**
 * The binding the data-binding compiler makes for activity_fu_main_base.
 */
public class ActivityFuMainBaseBindingImpl extends ActivityFuMainBaseBinding {
    public ActivityFuMainBaseBindingImpl(Object bindingComponent, View root) {
        // The arguments must follow the base class's constructor order. Each id must exist with
        // the cast type: fu_base_bottom a ViewStub, pkview and preview TextureViews, videoWrapper
        // a LinearLayout.
        super(bindingComponent, root, 0,
                new ViewStubProxy((ViewStub) root.findViewById(R.id.fu_base_bottom)),
                (TextureView) root.findViewById(R.id.pkview),
                (TextureView) root.findViewById(R.id.preview),
                (LinearLayout) root.findViewById(R.id.videoWrapper));
    }
}
