package com.meltara.productcatalog.drawing;

import java.awt.BasicStroke;
import java.awt.Shape;

/**
 * DrawingShapes are used to queue up the drawing of a
 * geometry shape using a particular stroke.  They are typically
 * used by DrawingRenderers to put shapes on DrawingSurfaces.
 */
public class DrawingShape {

    /**
     * Holds the references it is given, without copying them; DrawingRenderer sets fill only for
     * text.
     */
    private BasicStroke stroke;
    private Shape shape;
    private boolean toBeFilled;                  // e.g. - this shape to be drawn inked in from its outline?

    /**
     * Constructor.
     * @param shape the shape to be drawn
     * @param stroke the stroke to use when drawing
     * @param toBeFilled true if the shape should be filled
     */
    public DrawingShape(Shape shape, BasicStroke stroke, boolean toBeFilled) {
        // Any argument may be null; nothing here checks.
        setShape(shape);
        setStroke(stroke);
        setToBeFilled(toBeFilled);
    }

    /**
     * Default constructor
     */
    public DrawingShape() {
    }

    /**
     * @param s the stroke to use when drawing
     */
    public void setStroke(BasicStroke s) {
        stroke = s;
    }

    /**
     * @return the stroke associated with this DrawingShape object
     */
    public BasicStroke getStroke() {
        return stroke;
    }

    /**
     * @param s the shape to be drawn
     */
    public void setShape(Shape s) {
        shape = s;
    }

    /**
     * @return the shape associated with this DrawingShape object
     */
    public Shape getShape() {
        return shape;
    }

    /**
     * Indicate whether this drawing primitive should be filled
     * rather than only outlined.
     *
     * @param f true if this shape should actually be "filled"
     */
    public void setToBeFilled(boolean f) {
        toBeFilled = f;
    }

    /**
     * ask this object whether it should be "filled" in
     *
     * @return true if this shape should be filled
     */
    public boolean isToBeFilled() {
        return toBeFilled;
    }

}
