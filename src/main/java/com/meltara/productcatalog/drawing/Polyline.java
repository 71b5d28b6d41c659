package com.meltara.productcatalog.drawing;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
A polyline defines a set of connected line segments.
A polyline containing only two points is a simple line.
The polyline is defined in user coordinates and only 
drawn at a particular scale to the drawing area by a View.
<P>
**/

public class Polyline implements DrawingEntity, ClippingParticipant {

    private int lineStyle = DrawingConstants.NORMAL_LINE_STYLE;
    /**
     * Elements must be Point2D.Double; getBoundingBox casts each one, so any other type throws
     * ClassCastException there.
     */
    private List points = new ArrayList();  // list of Point2D.Double
    private int layer = DrawingConstants.NORMAL_LAYER;
    private boolean clipShape = false;
    /**
     * Defaults to true, so a new polyline can act as a clipping shape until told otherwise.
     */
    private boolean clippable = true;
    private boolean hiddenClipPolyline = false;
    private boolean usingHiddenLineStyleWhenClipped = false;
    private Rectangle2D.Double boundingBox = null;
    private String name;
    /**
     * Zero until setZOrder is called.
     */
    private double zOrder = 0.0;

    /**
     * Clearing the cached box makes the next getBoundingBox call recompute it from every point,
     * including the new one.
     */
    public void add(Point2D.Double point) {
        points.add(point);
        boundingBox = null;
    }

/**
Returns the smallest bounding box that contains the polyline.
<P>
@return rectangle that is the polyline's bounding box.
**/    

    public Rectangle2D.Double getBoundingBox() {
        if(boundingBox == null) {
            boundingBox = new Rectangle2D.Double();
            // The infinite starting values let the first point set all four extremes. For points
            // (1,5) and (4,2) the box is x=1, y=2, width=3, height=3. With no points, x and y stay
            // positive infinity and width and height come out negative infinity.
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            for(Iterator iter = getPoints().iterator(); iter.hasNext();) {
                Point2D.Double point = (Point2D.Double)iter.next();
                if(point.getX() < minX) minX = point.getX();
                if(point.getX() > maxX) maxX = point.getX();
                if(point.getY() < minY) minY = point.getY();
                if(point.getY() > maxY) maxY = point.getY();
            }
            boundingBox.x = minX;
            boundingBox.y = minY;
            boundingBox.width = maxX - minX;
            boundingBox.height = maxY - minY;
        }
	// This is the cached instance itself, so a caller changing it alters what later calls return,
	// until the next add.
	return boundingBox;
    }

/**
@link aggregationByValue 
@associates <{Point2D.Double}>
**/
 
    public List getPoints() {
        // This returns the stored list itself, not a copy.
        return points;
    }

    public void setLineStyle(int style) {
        lineStyle = style;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public int getLayer() {
        return layer;
    }

/**
Set whether the polyline shape or the region occupied by its points 
is used when another polyline uses this polyline as a clipping shape.
<P>
@param clipShape true if the shape, not the region is used for
a polyline's outline.
**/    

    public void setClipShape(boolean clipShape) {
        this.clipShape = clipShape;
    }

    public boolean isClipShape() {
        return clipShape;
    }

/**
Set whether other polylines can be clipped by this polyline, defaults to true.
<P>
@param clippable true if other polylines can use this polyline as a clipping
shape.
**/    

    public void setClippable(boolean clippable) {
        this.clippable = clippable;
    }

    public boolean isClippable() {
        return clippable;
    }

/**
Sets whether this polyline is hidden because it is used to clip whatever
polyline is under it.
<P>
@param hiddenClipPolyline true if this polyline is hidden because of clipping.
**/    

    public void setHiddenClipPolyline(boolean hiddenClipPolyline) {
        this.hiddenClipPolyline = hiddenClipPolyline;
    }

    public boolean isHiddenClipPolyline() {
        return hiddenClipPolyline;
    }

/**
Sets whether the line style of the polyline should be changed to the
hidden line style when clipping occurs.
<P>
@param usingHiddenLineStyleWhenClipped true if the polyline's line style is
to be set to the hidden line style if the polyline is clipped by some other polyline.
**/

    public void setUsingHiddenLineStyleWhenClipped(boolean usingHiddenLineStyleWhenClipped) {
        this.usingHiddenLineStyleWhenClipped = usingHiddenLineStyleWhenClipped;
    }

    public boolean isUsingHiddenLineStyleWhenClipped() {
        return usingHiddenLineStyleWhenClipped;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

/**
Sets the Z or priority order of the polyline.
<P>
@param zOrder the Z or priority order of the polyline with larger
values having higher priority.
**/

    public void setZOrder(double zOrder) {
        this.zOrder = zOrder;
    }

/**
Gets the Z or priority order of the polyline.
<P>
@return the Z or priority order of the polyline with larger
values having higher priority, or zero if no value was assigned.
**/

    public double getZOrder() {
        return zOrder;
    }


}
