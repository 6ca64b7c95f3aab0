/*
 * Receives remove and click events, each carrying the FloatingMagnetView concerned.
 */
package com.zego.common.widgets.log;

public interface MagnetViewListener {

    void onRemove(FloatingMagnetView magnetView);

    void onClick(FloatingMagnetView magnetView);
}
