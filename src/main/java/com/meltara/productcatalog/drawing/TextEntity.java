package com.meltara.productcatalog.drawing;

import java.awt.geom.Point2D;

/**
 * Layer and line style start normal, and line style can never change.
 */
public class TextEntity implements DrawingEntity {
    private int layer = DrawingConstants.NORMAL_LAYER;
    private int lineStyle = DrawingConstants.NORMAL_LINE_STYLE;
    private String text;
    private int justification = 0;
    private Point2D.Double insertionPoint;


/**
@param insertionPoint Has meaning in drawing coordinates.
The actual bounding box for the text in drawing coordinates
must be determined by calculation.  Only the insertion point
is given in drawing coordinates because the width and height
of the text depends on the scale at which the text is drawn.
**/

    public TextEntity(
        String text,
        int justification,
        Point2D.Double insertionPoint) {
        setText(text);
        setJustification(justification);
        setInsertionPoint(insertionPoint);
    }

    /**
     * Text and insertion point stay null until their setters are called.
     */
    public TextEntity() {
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

/**
@throws UnsupportedOperationException.
All text uses the standard line style.
**/

    public void setLineStyle(int style) {
        // This always throws, so callers handling DrawingEntity values generically must not set a
        // line style on text.
        throw new UnsupportedOperationException("Text always uses normal line style.");
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setJustification(int justification) {
        this.justification = justification;
    }

    public int getJustification() {
        return justification;
    }

    public void setInsertionPoint(Point2D.Double insertionPoint) {
        this.insertionPoint = insertionPoint;
    }

/**
Insertion point in the drawing coordinates.
**/
    public Point2D.Double getInsertionPoint() {
        // This returns the stored point object itself, so changing it moves the text.
        return insertionPoint;
    }
}
