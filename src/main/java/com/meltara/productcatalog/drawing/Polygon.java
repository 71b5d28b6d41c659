/*
 * Groups polylines into one polygon that shares a single z order and reports the union of their
 * bounding boxes. Each added polyline is stamped with the polygon's current z order. The box is
 * computed on first request and then cached.
 */
package com.meltara.productcatalog.drawing;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a polygon made up of polylines.
 * @see Polyline
 */
public class Polygon implements ClippingParticipant {
    private double zOrder = 0;
    private List polylines = new ArrayList();
    private Rectangle2D.Double boundingBox; // cache this to avoid repeated calculation
    /**
     * Later addPolyline calls or changes through getPolylines do not reset the cache. Example:
     * boxes (0,0,2,1) and (1,-1,3,1) give minX 0, maxX 4, minY -1 and maxY 1, so the result is
     * (0,-1,4,2). With no polylines, x and y are positive infinity and width and height are
     * negative infinity.
     */
    public Rectangle2D.Double getBoundingBox() {
        if(boundingBox == null) {
            boundingBox = new Rectangle2D.Double();
            double minX = Double.POSITIVE_INFINITY;
            double minY = Double.POSITIVE_INFINITY;
            double maxX = Double.NEGATIVE_INFINITY;
            double maxY = Double.NEGATIVE_INFINITY;
            
            Iterator iter = getPolylines().iterator();
            while(iter.hasNext()) {
                Polyline polyline = (Polyline)iter.next();
                Rectangle2D plineBox = polyline.getBoundingBox();
                
                if(plineBox.getX() < minX) {
                    minX = plineBox.getX();
                }

                if(plineBox.getX() + plineBox.getWidth() > maxX) {
                    maxX = plineBox.getX() + plineBox.getWidth();
                }

                if(plineBox.getY() < minY) {
                    minY = plineBox.getY();
                }

                if(plineBox.getY() + plineBox.getHeight() > maxY) {
                    maxY = plineBox.getY() + plineBox.getHeight();
                }
            }   
            
            boundingBox.x = minX;
            boundingBox.y = minY;
            boundingBox.width = maxX - minX;
            boundingBox.height = maxY - minY;
        }
        
        return boundingBox;
    }

    /**
     * Polylines already added keep their z order; only later addPolyline calls use the new value.
     */
    public void setZOrder(double zOrder) {
        this.zOrder = zOrder;
    }

    public double getZOrder() {
        return zOrder;
    }

    public void addPolyline(Polyline polyline) {
        polyline.setZOrder(getZOrder()); // Polylines take the zOrder of the polygon
        getPolylines().add(polyline);
    }

    public List getPolylines() {
        return polylines;
    }
}
