/*
 * Callback interface notified, with no arguments, when a scale changes.
 */
package com.meltara.productcatalog.drawing;

public interface ScaleListener {
    public void scaleChanged();
}
