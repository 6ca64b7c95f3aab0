/*
 * Builds layout_noticebar's binding from its tip text and its notice input.
 */
package com.talmelio.miyoulive.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talmelio.miyoulive.R;

/**
 * The binding the data-binding compiler makes for layout_noticebar.
 */
public class LayoutNoticebarBindingImpl extends LayoutNoticebarBinding {
    public LayoutNoticebarBindingImpl(Object bindingComponent, View root) {
        // notice_tip must be a TextView and text_notice an EditText, passed in this order, or the
        // casts fail.
        super(bindingComponent, root, 0,
                (TextView) root.findViewById(R.id.notice_tip),
                (EditText) root.findViewById(R.id.text_notice));
    }
}
