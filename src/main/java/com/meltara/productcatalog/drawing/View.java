package com.meltara.productcatalog.drawing;

import com.meltara.util.DoubleComparator;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * A View is a set of DrawingEntity objects that can be clipped with one or more Polygon object 
 * instances.  Each View consists of a horizontal base, vertical base, width and height.  Each 
 * view cannot have more than one of each dimension.
 */
public class View {

	private double width;
	private double height;
	private double verticalBase;
	private double horizontalBase;

	private List entities = new ArrayList();

	List clippingPolygons = new ArrayList();

	public void addEntity(Object entity) {
		if (entity instanceof Polygon) {
			// A Polygon is not kept as an entity itself. It is wrapped as a clipping polygon, and
			// its polylines are added as entities.
			addPolygon((Polygon) entity);
		} else if (entity instanceof DrawingEntity) {
			getEntities().add(entity);
		} else {
			throw new IllegalArgumentException("Object is neither a DrawingEntity nor a Polygon: " + entity.toString());
		}
	}

	private void addPolygon(Polygon polygon) {
		
		getClippingPolygons().add( new ClippingPolygon( polygon ) );
		
		/* A Polyons polylines are clipped using the polygon's Z order */
		double zOrder     = polygon.getZOrder();

		Iterator iter = polygon.getPolylines().iterator();

		while ( iter.hasNext() ) {
			Polyline pline   = (Polyline) iter.next();
			
			// This overwrites the Z order on the polygon's own Polyline objects. That lets
			// ZOrderComparator and the check in clipAll treat the outline like any other entity at
			// the polygon's depth.
			pline.setZOrder( zOrder );
			getEntities().add( pline );
		}
	}

	/**
	 * Sort all entities and clipped polygons based on their Z order and then apply the clippping 
	 * algorithm to the polylines.  A Z order of zero is assumed for all non-polygon/polyline 
	 * entities.
	 * 
	 */
	public void applyClipping() {
		// ZOrderComparator sorts descending, so higher Z comes first. Entities that are not
		// ClippingParticipants count as zero. Collections.sort is stable, so entities with equal Z
		// keep the order in which they were added.
		java.util.Collections.sort( getEntities(), new ZOrderComparator() );
		java.util.Collections.sort( getClippingPolygons(), new PolygonComparator() );
		
		new Clipper().clipAll();
	}

	public void setWidth(double w) {
		this.width = w;
	}

	public double getWidth() {
		return this.width;
	}

	public void setHeight(double h) {
		this.height = h;
	}

	public double getHeight() {
		return this.height;
	}

	public void setHorizontalBase(double base) {
		this.horizontalBase = base;
	}

	public double getHorizontalBase() {
		return this.horizontalBase;
	}

	public void setVerticalBase(double base) {
		this.verticalBase = base;
	}

	public double getVerticalBase() {
		return this.verticalBase;
	}

	private void setEntities(List list) {
		this.entities = list;
	}

	public List getEntities() {
		return this.entities;
	}

	/**
	 * Convenience getter method.
	 * 
	 * @return The clipping polygons associated with this view, wrapped in
	 *         ClippingPolygon instances.
	 */
	private List getClippingPolygons() {
		return this.clippingPolygons;
	}

	/**
	 * Dynamically clips every clippable DrawingEntity in the enclosing View
	 * instance. Please see the <code>clip(...)</code> and <code>clipAll()</code>
	 * methods for additional information on clipping behavior.
	 */
	protected class Clipper {

		private List clipPolylines = new ArrayList();

		private double left = Double.POSITIVE_INFINITY;
		private double top = Double.POSITIVE_INFINITY;
		private double right = Double.NEGATIVE_INFINITY;
		private double bottom = Double.NEGATIVE_INFINITY;

		/**
		 * No-argument constructor.
		 */
		public Clipper( ) {
		}

		/**
		 * Calls clipping methods to dynamically clip the polylines of the enclosing
		 * View instance's entities collection. This method substitutes clipped
		 * polylines for unclipped polylines using a temporary list.
		 * 
		 * Clippable Polylines are clipped if graphically segments of a polyline appear
		 * to fall within and also appear to fall outside a polygon. Only segments that
		 * fall outside of the polygons are maintained when calling
		 * <code>clipAll()</code>. Non-Polyline entities are ignored.
		 * 
		 * The clipping algorithm for each polyline is done based on one polygon at a
		 * time. The order of the polygons is determined by polygon ordering methods
		 * within the enclosing <code>View</code> class.
		 * 
		 * The <code>clipAll()</code> method is called from within the
		 * <code>applyClipping()</code> method of the enclosing <code>View</code>
		 * class. prior to calling <code>clipAll()</code>, the View class sorts the
		 * polygons in the proper order to undergo the clipping operation.
		 * 
		 */
		public void clipAll() {

			// Copy before clearing, because the loop below refills getEntities() in the original
			// order. Each clippable polyline is replaced where it stood by zero or more pieces.
			List workingList = new ArrayList(getEntities());
			List plines = new ArrayList();
			List clippedPlines = new ArrayList();

			getEntities().clear();

			Iterator iter = workingList.iterator();

			while (iter.hasNext()) {

				Object object = iter.next();

				if (object instanceof Polyline
						&& ((Polyline) object).isClippable()) {

					Polyline pline = (Polyline) object;
					double zOrder = pline.getZOrder();

					// This list is reused for every polyline. Each clip call replaces its contents
					// with the pieces left so far, and those pieces become the input for the next
					// polygon.
					clippedPlines.clear();
					clippedPlines.add(pline);

					Iterator clipperIter = getClippingPolygons().iterator();
					ClippingPolygon clippingPolygon;

					while (clipperIter.hasNext()) {
						clippingPolygon = (ClippingPolygon) clipperIter.next();
						
						// Only polygons with a strictly higher Z order than the polyline clip it.
						// A polygon's own outline shares its Z order, so it is never clipped by
						// that polygon. The list is sorted highest first, so the frontmost polygon
						// clips first.
						if ( zOrder < clippingPolygon.polygon.getZOrder() ) {
							clip(clippedPlines, clippingPolygon);
						}
					}
					
					getEntities().addAll( clippedPlines );

				} else {
					getEntities().add(object);
				}
			}
		}

		/**
		 * Clips Polyline objects against a polygon.
		 * 
		 * @param plines The Polylines to be clipped.
		 * @param clippingPolygon The clipping polygons.
		 */
		private void clip(List plines, ClippingPolygon clippingPolygon) {
			
			/**
			 * The method backs up the list of Polylines.  If a Polylines
			 * doesn't require clipping it's added back to the Poylines
			 * parameter unchanged.  If a Polyline does require clipping 
			 * it is clipped and the Polylines parameter includes the clipped 
			 * Polyline.  
			 */
			List workingList = new ArrayList(plines);
			// The caller's list is emptied and refilled in place. Polylines whose box misses the
			// polygon's box are put back unchanged.
			plines.clear();
			
			Iterator plineIter = workingList.iterator();
			Polyline pline;
			
			while ( plineIter.hasNext() ) {
				pline = (Polyline) plineIter.next();
				
				if ( BoundingBoxesIntersect(pline, clippingPolygon.polygon) ) {
					clip( pline, clippingPolygon, plines );
				} else {
					plines.add( pline );
				}
			}
		}

		/**
		 * Clips a polyline.  The clipped polyline is added to the plines parameter.
		 */
		private void clip(Polyline pline, ClippingPolygon clippingPolygon, List plines) {
			
			boolean useHiddenLines = pline.isUsingHiddenLineStyleWhenClipped();
			List segments = new ArrayList();
			List accumulatedSegments = new ArrayList();
			
			// The polyline needs at least one point, or get(0) throws. With a single point the
			// loop below builds no segments, so nothing is added for that polyline.
			Point2D.Double pointA = (Point2D.Double) pline.getPoints().get(0);
			Point2D.Double pointB = null;

			List clipPlines = new ArrayList();
			
			Iterator clipIter = clippingPolygon.polygon.getPolylines().iterator();
			
			/**
			 * Select Polylines that are completely or partially 
			 * within the bounding box of the polyline being clipped.
			 */
			while ( clipIter.hasNext() ) {
				Polyline clipPline = (Polyline) clipIter.next();
				
				if ( polylineInsidePolylineBoundingBox(clipPline, pline) ) {
					clipPlines.add(clipPline);
				}
			}
			
			// Each vertex pair becomes one segment, which is split against the clip edges on its
			// own. The pieces are then appended in path order.
			for ( ListIterator plineIter = pline.getPoints().listIterator(1); plineIter.hasNext(); ) {
				pointB = (Point2D.Double) plineIter.next();
				segments.add( new Segment(true, pointA, pointB) );
				clip( segments, clipPlines, clippingPolygon );
				accumulatedSegments.addAll(segments);
				segments.clear();
				pointA = pointB;
			}

			/**
			 * Combine segments into polylines and add to the Polylines parameter
			 */
			Polyline newPline = null;
			boolean currentPlineVisible = false;
			
			// Consecutive visible pieces join into one polyline. At a change from visible to
			// hidden, the visible run is flushed. It is followed by a hidden run in line style 1
			// when hidden lines are used; otherwise the hidden pieces are dropped. Example without
			// hidden lines: visible, hidden, visible gives two polylines.
			for ( Iterator accumulatedSegmentsIter = accumulatedSegments.iterator(); accumulatedSegmentsIter.hasNext();  ) {
				
				Segment segment = (Segment) accumulatedSegmentsIter.next();
				
				if ( segment.visible ) {
					if ( newPline == null ) {
						newPline = new Polyline();
						newPline.setLayer( pline.getLayer() );
						newPline.setLineStyle( pline.getLineStyle() );
						currentPlineVisible = true;
						newPline.add( segment.pointA );
					} else if ( !currentPlineVisible ) {
						plines.add( newPline );
						newPline = new Polyline();
						newPline.setLayer( pline.getLayer() );
						newPline.setLineStyle( pline.getLineStyle() );
						currentPlineVisible = true;
						newPline.add( segment.pointA );
					}
					newPline.add( segment.pointB );
				} else {
					if ( newPline == null && useHiddenLines) {
						newPline = new Polyline();
						newPline.setLayer( pline.getLayer() );
						newPline.setLineStyle( DrawingConstants.HIDDEN_LINE_STYLE );
						currentPlineVisible = false;
						newPline.add( segment.pointA );
						newPline.add( segment.pointB );
					} else if ( newPline != null && useHiddenLines && !currentPlineVisible ) {
						newPline.add( segment.pointB );
					} else if ( newPline != null && currentPlineVisible && !useHiddenLines ) {
						plines.add( newPline );
						newPline = null;
					} else if ( newPline != null && useHiddenLines && currentPlineVisible ) {
						plines.add( newPline );
						newPline = new Polyline();
						newPline.setLayer( pline.getLayer() );
						currentPlineVisible = false;
						newPline.setLineStyle(DrawingConstants.HIDDEN_LINE_STYLE);
						newPline.add( segment.pointA );
						newPline.add( segment.pointB );
					}
					
				}
				
			}
			
			// Flush the last run, whether it is visible or hidden.
			if ( newPline != null ) {
				plines.add( newPline );
			}
			
		}

		private void clip(List segments, List clipPlines, ClippingPolygon clipper) {
			
			List clippedSegments = new ArrayList();
			List workingSegments = new ArrayList(segments);
			
			segments.clear();
			
			for ( ListIterator segmentsIter = workingSegments.listIterator(); segmentsIter.hasNext(); ) {
				
				Segment segment = (Segment) segmentsIter.next();
				
				clip(segment, clipPlines, clippedSegments, clipper);
				segments.addAll(clippedSegments);
				clippedSegments.clear();
			}
			
		}
		
		private void clip(Segment segment, List clipPlines, List segments, ClippingPolygon clipper) {

			List clippingSegments = new ArrayList();
			
			/**
			 * Map the clipping polylines into clipping segments.
			 */
			for ( Iterator iter = clipPlines.iterator(); iter.hasNext(); ) {
				Polyline pline = (Polyline) iter.next();
				
				Point2D.Double pointA = (Point2D.Double) pline.getPoints().get(0);
				Point2D.Double pointB = null;
				
				for ( ListIterator plineIter = pline.getPoints().listIterator(1); plineIter.hasNext(); ) {
					pointB = (Point2D.Double) plineIter.next();
					
					clippingSegments.add( new Segment(true, pointA, pointB) );
					
					pointA = pointB;
				}
			}
			
			/**
			 * Create a list of all intersections between the specified
			 * segment and each of the clipping segments.
			 */
			List intersections = new ArrayList();
			
			for ( Iterator iter = clippingSegments.iterator(); iter.hasNext(); ) {
				Segment clippingSegment = (Segment) iter.next();
				Point2D.Double intersection = findIntersection( segment, clippingSegment );
				
				if ( intersection != null ) {
					intersections.add( intersection );
				}
			}
			
			// The segment's own endpoints are added so the pieces cover it from end to end.
			// Example: for (0,0)-(10,0) with crossings at x=3 and x=7, the sorted points 0,3,7,10
			// give three pieces.
			intersections.add( segment.pointA );
			intersections.add( segment.pointB );
			
			// All points lie on the segment, so sorting by distance from pointA orders them along
			// it from A to B.
			java.util.Collections.sort( intersections, new PointComparator( segment.pointA ) );
			
			Point2D.Double pointA = (Point2D.Double) intersections.get( 0 );
			
			List newSegments = new ArrayList();

			for ( ListIterator iter = intersections.listIterator( 1 ); iter.hasNext(); ) {
				Point2D.Double point = (Point2D.Double) iter.next();
				Segment newSegment = new Segment( true, pointA, point );
				
				// This drops zero-length pieces. They come from an intersection at an endpoint, or
				// from two clip edges meeting at a shared vertex that yield the same point twice.
				if ( newSegment.length() > 0 ) {
					newSegments.add( newSegment );
				}
				
				pointA = point;
			}
			
			segments.addAll( newSegments );
			
			/**
			 * Each new segment will be made invisible if it's midpoint 
			 * is inside the clipping polygon.
			 */
			for ( Iterator iter = newSegments.iterator(); iter.hasNext(); ) {
				Segment seg = (Segment) iter.next();
				// The segment is split at every crossing, so each piece lies wholly inside or
				// wholly outside. Testing its midpoint decides which.
				double x = ( seg.pointA.x + seg.pointB.x ) / 2;
				double y = ( seg.pointA.y + seg.pointB.y ) / 2;
				new Rectangle2D.Double( x - 0.001, y - 0.001, 0.002, 0.002 );
				
				if ( contains(clipper, new Point2D.Double(x, y) ) ) {
					seg.visible = false;
				}
			}			
			
		}
		
		/**
		 * Checks whether a point is inside a polygon.  Determines how often a horizontal 
		 * line extended to the right of the specified 'point' intersects the specified 
		 * 'clipper' polygon.  If there is an even number of 
		 * intersections, the point lies outside the polygon.  The method returns
		 * 'true' if the 'point' lies within the polygon.
		 */
		private boolean contains(ClippingPolygon clipper, Point2D.Double point) {
			
			boolean returnValue = false;
			
			// The ray ends at x = 1000000, so only edges crossed left of that x are counted. An
			// odd count means inside: for example one crossing is inside, two are outside.
			Point2D.Double farPoint = new Point2D.Double(1000000, point.y);
			Segment testSegment = new Segment(false, point, farPoint);
			
			// One Segment is reused for every edge, and its endpoints are overwritten on each
			// step.
			Segment clipSegment = new Segment(false, new Point2D.Double(0, 0), new Point2D.Double(0, 0) );
			
			int intersectionCount = 0;
			
			Iterator plineIter = clipper.polygon.getPolylines().iterator();

			while ( plineIter.hasNext() ) {
				Polyline pline = (Polyline) plineIter.next();
				
				// Each polyline of the polygon is walked on its own. An edge from the last point
				// back to the first is counted only if the polyline lists that point again.
				clipSegment.pointA = (Point2D.Double) pline.getPoints().get( 0 );
				for ( ListIterator pointIter = pline.getPoints().listIterator( 1 ); pointIter.hasNext(); ) {
					clipSegment.pointB = (Point2D.Double) pointIter.next();
					
					if ( findIntersection( testSegment, clipSegment ) != null ) {
						intersectionCount++;
					}
					
					clipSegment.pointA = clipSegment.pointB;
				}
			}

			if ( intersectionCount % 2 > 0 ) {
				returnValue = true;
			}
			
			return returnValue;
		}
		
		private Point2D.Double findIntersection( Segment seg1, Segment seg2 ) {
			
			/* For the sake of readability:
			 * 
			 * x1 = seg1.pointA.x;
			 * x2 = seg1.pointB.x;
			 * y1 = seg1.pointA.y;
			 * y2 = seg1.pointB.y;
			 * 
			 * xa = seg2.pointA.x;
			 * xb = seg2.pointB.x;
			 * ya = seg2.pointA.y;
			 * yb = seg2.pointB.y;
			 * 
			 * Both segments are formed with the equation 'y = mx + b'.
			 * 
			 * For seg1:
			 *   m1 = (y2 - y1) / (x2 - x1);
			 *   b1 = y1 - m1x1;
			 *   y = m1x + b1
			 *   
			 * For seg2:
			 *   m2 = (yb - ya) / (xb - xa);
			 *   b2 = ya - m2xa;
			 *   y = m2x + b2
			 * 
			 * Then, if both equations are set to equal:
			 * 
			 *   m1x + b1 = m2x + b2
			 * 
			 * Values for x and y at the intersection can be calculated to be:
			 *   
			 *   where: x = (b2 - b1) / (m1 - m2)
			 *   
			 *   using: y = m1x + b1
			 *   
			 */
			
			Point2D.Double intersection = null;
			
			/* Segments have to have overlapping bounding boxes for an intersection to be possible */
			if ( segmentInsideSegmentBoundingBox(seg1, seg2) ) {
				double x1 = seg1.pointA.x;
				double x2 = seg1.pointB.x;
				double y1 = seg1.pointA.y;
				double y2 = seg1.pointB.y;
				
				double xa = seg2.pointA.x;
				double xb = seg2.pointB.x;
				double ya = seg2.pointA.y;
				double yb = seg2.pointB.y;
			
				double x = 0.0;
				double y = 0.0;
				
				/* Handle vertical lines */
				if ( x1 == x2 ) {
					x = x1;
					y = ya + ( ( x - xa ) * ( yb - ya ) ) / ( xb - xa );
					
				} else if ( xa == xb ) {
					x = xa;
					y = y1 + ( ( x - x1 ) * ( y2 - y1 ) ) / ( x2 - x1 );
					
				} else {	
					double slope1 = ( y2 - y1 ) / ( x2 - x1 );
					double slope2 = ( yb - ya ) / ( xb - xa );
					
					double b1 = y1 - slope1 * x1;
					double b2 = ya - slope2 * xa;
					
					// Parallel non-vertical segments divide by zero here. The infinite or NaN
					// result fails the box test below, so null is returned.
					x = ( b2 - b1 ) / ( slope1 - slope2 );
					y = slope1 * x + b1;
				}
				
				intersection = new Point2D.Double(x, y);
				
				/* Intersection must lay within both segments for a valid intersection to exist */
				if ( !pointInsideBoundingBox( intersection, seg1 ) || !pointInsideBoundingBox( intersection, seg2 ) ) {
					intersection = null;
				}

			}

			return intersection;
		}
		
		private boolean pointInsideBoundingBox( Point2D.Double point, Segment segment ) {
			
			if ( point == null ) {
				throw new IllegalArgumentException( "point must not be null" );
			}
			
			if ( segment == null ) {
				throw new IllegalArgumentException( "segment must not be null" );
			}
			
			boolean inside = false;
			
			double left	  	= Math.min( segment.pointA.x, segment.pointB.x );
			double right 	= Math.max( segment.pointA.x, segment.pointB.x );
			double bottom 	= Math.min( segment.pointA.y, segment.pointB.y );
			double top	  	= Math.max( segment.pointA.y, segment.pointB.y );
			
			if ( point.x >= left && point.x <= right && 
				 point.y >= bottom && point.y <= top ) {
				inside = true;
			}
			
			return inside;
		}
		
		private boolean segmentInsideSegmentBoundingBox( Segment seg1, Segment seg2 ) {
			boolean inside = true;
			
			double seg1x1 = seg1.pointA.x;
			double seg1x2 = seg1.pointB.x;
			double seg1y1 = seg1.pointA.y;
			double seg1y2 = seg1.pointB.y;
			
			double seg2x1 = seg2.pointA.x;
			double seg2x2 = seg2.pointB.x;
			double seg2y1 = seg2.pointA.y;
			double seg2y2 = seg2.pointB.y;
			
			/* Check left */
			if ( DoubleComparator.lessThan(seg1x1, seg2x1) && DoubleComparator.lessThan(seg1x2, seg2x1) && 
				 DoubleComparator.lessThan(seg1x1, seg2x2) && DoubleComparator.lessThan(seg1x2, seg2x2) ) {
				inside = false;
				
			} else if ( DoubleComparator.greaterThan(seg1x1, seg2x1) && DoubleComparator.greaterThan(seg1x2, seg2x1) && 
					    DoubleComparator.greaterThan(seg1x1, seg2x2) && DoubleComparator.greaterThan(seg1x2, seg2x2) ) {
				inside = false;
			} else if ( DoubleComparator.lessThan(seg1y1, seg2y1) && DoubleComparator.lessThan(seg1y2, seg2y1) && 
					    DoubleComparator.lessThan(seg1y1, seg2y2) && DoubleComparator.lessThan(seg1y2, seg2y2) ) {
				inside = false;
			} else if ( DoubleComparator.greaterThan(seg1y1, seg2y1) && DoubleComparator.greaterThan(seg1y2, seg2y1) && 
					    DoubleComparator.greaterThan(seg1y1, seg2y2) && DoubleComparator.greaterThan(seg1y2, seg2y2) ) {
				inside = false;
			}
			
			return inside;
		}
		
		/**
		 * Checks if a polyline is completely or partially in the bounding box of 
		 * another polyline.
		 */
		private boolean polylineInsidePolylineBoundingBox( Polyline clipper, Polyline pline ) {
			
			boolean inside = true;
			
			Rectangle2D.Double clipperBox  = clipper.getBoundingBox();
			Rectangle2D.Double plineBox    = pline.getBoundingBox();
			
			double minClipX = clipperBox.x;
			double minClipY = clipperBox.y;
			double maxClipX = clipperBox.x + clipperBox.width;
			double maxClipY = clipperBox.y + clipperBox.height;
			
			double minX = plineBox.x;
			double minY = plineBox.y;
			double maxX = plineBox.x + plineBox.width;
			double maxY = plineBox.y + plineBox.height;
			
			// Each pair of tests rejects only when the polyline lies wholly past one edge of the
			// clip box, so boxes that touch count as overlapping.
			if ( minX < minClipX && maxX < minClipX ) {
				inside = false;
			} else if ( minX > maxClipX && maxX > maxClipX ) {
				inside = false;
			} else if ( minY < minClipY && maxY < minClipY ) {
				inside = false;
			} else if ( minY > maxClipY && maxY > maxClipY ) {
				inside = false;
			}
			
			return inside;
		}
		
		/**
		 * Checks to see if the bounding box of the specified polyline intersects 
		 * the bounding box of the specified polygon.
		 */
		private boolean BoundingBoxesIntersect( Polyline pline, Polygon pgon ) {
			
			boolean intersects = true;
			
			/* Get the polyline's bounding box */
			Rectangle2D.Double plineBox = pline.getBoundingBox();
			
			double plineMinX = plineBox.x;
			double plineMinY = plineBox.y;
			double plineMaxX = plineBox.x + plineBox.width;
			double plineMaxY = plineBox.y + plineBox.height;
			
			/* Get the polygons bounding box */
			Rectangle2D.Double pgonBox = pgon.getBoundingBox();
			
			double pgonMinX = pgonBox.x;
			double pgonMinY = pgonBox.y;
			double pgonMaxX = pgonBox.x + pgonBox.width;
			double pgonMaxY = pgonBox.y + pgonBox.height;
			
			// This is the same edge-by-edge rejection as above. Used in clip(List, ...), it skips
			// polylines that cannot meet the polygon.
			if ( plineMinX < pgonMinX && plineMaxX < pgonMinX ) {
				intersects = false;
			} else if ( plineMinX > pgonMaxX && plineMaxX > pgonMaxX ) {
				intersects = false;
			} else if ( plineMinY < pgonMinY && plineMaxY < pgonMinY ) {
				intersects = false;
			} else if ( plineMinY > pgonMaxY && plineMaxY > pgonMaxY ) {
				intersects = false;
			}
			
			return intersects;
		}
		
		/**
		 * A quick check to determine if a polyline is contains within 
		 * the clipping bounding box of this Clipper.  Please 
		 * note that this method is unused at this time.
		 */
		private boolean polylineInsideClippingBoundingBox( Polyline pline ) {
			
			boolean inside = true;
			
			Rectangle2D.Double plineBox = pline.getBoundingBox();
			
			double minX = plineBox.x;
			double minY = plineBox.y;
			double maxX = plineBox.x + plineBox.width;
			double maxY = plineBox.y + plineBox.height;
			
			if ( minX < getLeft() && maxX < getLeft() ) {
				inside = false;
			} else if ( minX > getRight() && maxX > getRight() ) {
				inside = false;
			} else if ( minY < getTop() && maxY < getTop() ) {
				inside = false;
			} else if ( minY > getBottom() && maxY > getBottom() ) {
				inside = false;
			}
			
			return inside;
		}

		/**
		 * Clip polylines reside in a list.
		 * 
		 * @return The list of clip-polylines.
		 */
		protected List getClipPolylines() {
			return this.clipPolylines;
		}

		/**
		 * @return The left edge of the clipping bounding box.
		 */
		private double getLeft() {
			return left;
		}

		/**
		 * @return The top edge of the clipping bounding box.
		 */
		private double getTop() {
			return top;
		}

		/**
		 * @return The right edge of the clipping bounding box.
		 */
		private double getRight() {
			return right;
		}

		/**
		 * @return The bottom edge of the clipping bounding box.
		 */
		private double getBottom() {
			return bottom;
		}
		
		private class Segment {
			
			/**
			 * Pieces start visible. Only the midpoint test in clip(Segment, ...) hides them.
			 */
			public boolean visible = true;
			public Point2D.Double pointA;
			public Point2D.Double pointB;
			
			public Segment( boolean visible, Point2D.Double p1, Point2D.Double p2 ) {
				this.visible = visible;
				pointA = p1;
				pointB = p2;
			}
			
			public double length() {
				return pointA.distance( pointB );
			}
		}
		
		private class PointComparator implements Comparator {

			private Point2D.Double endPoint;
			
			public PointComparator( Point2D.Double endPoint ) {
				this.endPoint = endPoint;
			}
			
			public int compare(Object pointA, Object pointB) {

				if ( pointA instanceof Point2D.Double && pointB instanceof Point2D.Double ) {
					double distanceA = this.endPoint.distance( (Point2D.Double) pointA );
					double distanceB = this.endPoint.distance( (Point2D.Double) pointB );
					
					int returnValue = 0;
					
					if ( distanceA > distanceB ) {
						returnValue = 1;
					} else if ( distanceA < distanceB ) {
						returnValue = -1;
					}
					
					return returnValue;
					
				} else {
					throw new IllegalArgumentException("Tried to compare non-Point2D.Double objects.");
				}
			}
		}

	}
	
	private class ZOrderComparator implements Comparator {

		public int compare( Object entityA, Object entityB ) {
			
			if ( entityA instanceof DrawingEntity && entityB instanceof DrawingEntity ) {
				double zOrderA = 0.0;
				double zOrderB = 0.0;
				
				if ( entityA instanceof ClippingParticipant ) {
					zOrderA = ((ClippingParticipant) entityA).getZOrder();
				}
				
				if ( entityB instanceof ClippingParticipant ) {
					zOrderB = ((ClippingParticipant) entityB).getZOrder();
				}
				
				int returnValue = 0;
				
				// The result is reversed so that higher Z orders sort first.
				if ( zOrderA < zOrderB ) {
					returnValue = 1;
				} else if ( zOrderA > zOrderB ) {
					returnValue = -1;
				}
				
				return returnValue;
				
			} else {
				throw new IllegalArgumentException("Tried to compare non-DrawingEntity objects.");
			}
		}

	}
	
	private class PolygonComparator implements Comparator {
	
		public int compare( Object entityA, Object entityB ) {
			
			if ( entityA instanceof ClippingPolygon && entityB instanceof ClippingPolygon ) {
				double zOrderA = ((ClippingPolygon) entityA).polygon.getZOrder();
				double zOrderB = ((ClippingPolygon) entityB).polygon.getZOrder();
				
				int returnValue = 0;
				
				// Polygons are sorted highest Z first, to match the order in which clipAll applies
				// them.
				if ( zOrderA < zOrderB ) {
					returnValue = 1;
				} else if ( zOrderA > zOrderB ) {
					returnValue = -1;
				}
				
				return returnValue;
				
			} else {
				throw new IllegalArgumentException("Tried to compare non-ClippingPolygon objects.");
			}
		}
	}
	
	private class ClippingPolygon {
		
		public Polygon polygon;
		
		public ClippingPolygon( Polygon pgon ) {
			this.polygon = pgon;
		}
	}
}
