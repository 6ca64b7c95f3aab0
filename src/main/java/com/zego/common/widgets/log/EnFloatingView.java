/*
 * Draws the floating log button as a white, centred "LOG" label that fills a magnet view, so it
 * drags and snaps like one.
 */
package com.zego.common.widgets.log;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The floating button that opens the log: a round label.
 */
public class EnFloatingView extends FloatingMagnetView {

    public EnFloatingView(Context context) {
        super(context, null);
        TextView label = new TextView(context);
        label.setText("LOG");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        // ARGB colour whose 0xCC alpha leaves the fill partly transparent.
        label.setBackgroundColor(0xCC1565C0);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
