/*
 * Pairs a view with the upper-left point where it is placed.
 */
package com.meltara.productcatalog.drawing;

import java.awt.geom.Point2D;

public class PositionedView {
    public View view;
    public Point2D.Double upperLeft;
}
