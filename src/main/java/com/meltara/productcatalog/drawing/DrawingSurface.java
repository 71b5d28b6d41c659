package com.meltara.productcatalog.drawing;

/**
 * An drawingSurface upon which a DrawingRenderer can
 * draw various DrawingShape(s).  Implement this interface
 * to support drawing on windows, bitmaps, and printers.
 */
public interface DrawingSurface {

    /**
     * This surface should clear its state.
     */
    public void clear();

    /**
     * This surface should draw the specified shape on the
     * specified layer
     *
     * @param shape the shape to be drawn
     * @param layer the "layer" where the shape should be drawn
     */
    public void draw(DrawingShape shape, int layer);

    /**
     * This surface should format all drawing dimensions
     * (including text) using English units.
     */
    public void useEnglishUnits();

    /**
     * This surface should format all drawing dimensions
     * (including text) using metric units.
     */
    public void useMetricUnits();

    /**
     * If identifying dimensions on the plan view/layout
     * view is of no interest, it would be more output efficient
     * to suppress their display.  This method may be called
     * to signal that they should not be displayed.
     *
     * @param shouldDisplayDimensions true when dimension drawing entities should be displayed
     */
    public void setDisplayingDimensions(boolean shouldDisplayDimensions);
}
