/*
 * Collects shapes through `draw`, one per call, each with its layer, and grows the drawing's
 * extent from their bounds. Painting turns the scale factor and the upper-left corner into one
 * transform, and skips the layers that `isLayerShown` hides. The zoom methods change the scale and
 * notify the scale listeners. The scroll setters move the corner without notifying anyone. The
 * first paint that has shapes and a nonzero size fits the drawing to the panel. Printing ignores
 * the on-screen view and fits the whole drawing to the page instead.
 */
package com.meltara.component;

import com.meltara.productcatalog.drawing.DrawingConstants;
import com.meltara.productcatalog.drawing.DrawingShape;
import com.meltara.productcatalog.drawing.DrawingSurface;
import com.meltara.productcatalog.drawing.ScaleListener;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A Swing panel on which a DrawingRenderer draws. It keeps every shape with its layer and paints
 * them scaled and scrolled; layer 0 is always shown, the dimension lines layer and the layer of
 * the chosen units only while dimensions are displayed. As a Pageable it prints the drawing on one
 * page, fitted to the page's imageable area.
 */
public class ScreenDrawingSurface extends javax.swing.JPanel implements DrawingSurface, Pageable, Printable
{
   /**
    * `shapes` and `layers` are parallel lists: entry i of `layers` is the layer of entry i of
    * `shapes`. `draw` and `clear` change them together, and `paintDrawing` depends on that
    * pairing.
    */
   private List shapes = new ArrayList();
   private List layers = new ArrayList();
   /**
    * The extent is the largest max X and max Y of any shape's bounds, measured from the drawing
    * origin. Coordinates below zero never enlarge it, and it only grows until `clear`.
    */
   private double drawingWidth = 0;
   private double drawingHeight = 0;
   /**
    * Screen units per drawing unit; 1 until the first fit or zoom.
    */
   private double scaleFactor = 1;
   /**
    * The drawing point painted at the panel's top-left pixel.
    */
   private Point2D.Double upperLeftCorner = new Point2D.Double( 0, 0 );
   private boolean usingEnglishUnits = true;
   private boolean displayingDimensions = true;
   /**
    * While true, the next paint that finds shapes and a nonzero panel size runs `zoomFit` once and
    * clears the flag.
    */
   private boolean firstDisplay = true;
   private List scaleListeners = new ArrayList();
   private PageFormat pageFormat = new PageFormat();

   /**
    * Only the shapes and the extent are reset. The scale, the corner and the first-display flag
    * keep their values.
    */
   public void clear()
   {
      shapes.clear();
      layers.clear();
      drawingWidth = 0;
      drawingHeight = 0;
      repaint();
   }

   /**
    * Does not repaint, so callers repaint after drawing. For example, shapes whose bounds end at
    * (10, 8) and then at (12, 5) leave the extent at 12 by 8.
    */
   public void draw( DrawingShape shape, int layer )
   {
      shapes.add( shape );
      layers.add( new Integer( layer ) );
      Rectangle2D bounds = shape.getShape().getBounds2D();
      drawingWidth = Math.max( drawingWidth, bounds.getMaxX() );
      drawingHeight = Math.max( drawingHeight, bounds.getMaxY() );
   }

   public void useEnglishUnits()
   {
      usingEnglishUnits = true;
      repaint();
   }

   public void useMetricUnits()
   {
      usingEnglishUnits = false;
      repaint();
   }

   public void setDisplayingDimensions( boolean shouldDisplayDimensions )
   {
      displayingDimensions = shouldDisplayDimensions;
      repaint();
   }

   /**
    * Dimension lines show whenever dimensions are on. English and metric dimension text show only
    * when dimensions are on and their own units are chosen. Every other layer is always shown.
    */
   protected boolean isLayerShown( int layer )
   {
      if ( layer == DrawingConstants.DIMENSION_LINES_LAYER )
         return displayingDimensions;
      if ( layer == DrawingConstants.ENGLISH_DIMENSIONS_LAYER )
         return displayingDimensions && usingEnglishUnits;
      if ( layer == DrawingConstants.METRIC_DIMENSIONS_LAYER )
         return displayingDimensions && !usingEnglishUnits;
      return true;
   }

   public void addScaleListener( ScaleListener listener )
   {
      scaleListeners.add( listener );
   }

   /**
    * Called after each zoom, so listeners can update from the new scale.
    */
   protected void fireScaleChanged()
   {
      for ( Iterator iter = scaleListeners.iterator(); iter.hasNext(); )
         ( (ScaleListener)iter.next() ).scaleChanged();
   }

   /**
    * Scales the drawing so that all of it fits the panel, with its upper-left corner at 0.
    */
   public void zoomFit()
   {
      // Picks the smaller ratio so both axes fit: a drawing 40 by 20 in an 800 by 600 panel gets
      // min(20, 30) = 20. With an empty drawing or an unsized panel the scale stays as it was, but
      // the corner is still reset.
      if ( drawingWidth > 0 && drawingHeight > 0 && getWidth() > 0 && getHeight() > 0 )
         scaleFactor = Math.min( getWidth() / drawingWidth, getHeight() / drawingHeight );
      upperLeftCorner.setLocation( 0, 0 );
      fireScaleChanged();
   }

   public void zoomTwice()
   {
      scaleFactor *= 2;
      fireScaleChanged();
   }

   public void zoomHalf()
   {
      scaleFactor /= 2;
      fireScaleChanged();
   }

   /**
    * Moves the upper-left corner to a fraction of the drawing's width. The scale listeners are
    * not called, since they are the scroll bars that call this.
    */
   public void setHorizontalScrollPosition( double fraction )
   {
      // A NaN fraction leaves the corner where it was rather than moving it to NaN.
      if ( !Double.isNaN( fraction ) )
         upperLeftCorner.x = fraction * drawingWidth;
   }

   public void setVerticalScrollPosition( double fraction )
   {
      // The vertical counterpart takes its fraction of the drawing height instead of the width.
      if ( !Double.isNaN( fraction ) )
         upperLeftCorner.y = fraction * drawingHeight;
   }

   public void setFirstDisplay( boolean firstDisplay )
   {
      this.firstDisplay = firstDisplay;
   }

   protected void paintComponent( Graphics g )
   {
      super.paintComponent( g );
      // Fitting waits until there are shapes and a real size; otherwise `zoomFit` could not
      // compute a scale and the first paint would be spent.
      if ( firstDisplay && !shapes.isEmpty() && getWidth() > 0 && getHeight() > 0 )
      {
         firstDisplay = false;
         zoomFit();
      }
      paintDrawing( (Graphics2D)g, scaleFactor, upperLeftCorner.x, upperLeftCorner.y );
   }

   /**
    * Paints the shown shapes with drawing point (left, top) at the graphics' origin.
    */
   protected void paintDrawing( Graphics2D g, double scale, double left, double top )
   {
      g.setColor( getForeground() );
      g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      // Scaling first and then translating maps a drawing point p to (p − corner) × scale. For
      // example, with the corner at (10, 0) and scale 2, the point (15, 3) lands at (10, 6).
      AffineTransform transform = AffineTransform.getScaleInstance( scale, scale );
      transform.translate( -left, -top );
      for ( int i = 0; i < shapes.size(); i++ )
      {
         if ( !isLayerShown( ( (Integer)layers.get( i ) ).intValue() ) )
            continue;
         DrawingShape drawingShape = (DrawingShape)shapes.get( i );
         Shape shape = transform.createTransformedShape( drawingShape.getShape() );
         // Filled shapes ignore their stroke, so the stroke left on the graphics from the previous
         // outline does not matter for them.
         if ( drawingShape.isToBeFilled() )
         {
            g.fill( shape );
         }
         else
         {
            // The line width is not scaled, only the dash pattern, so outlines keep the same
            // thickness at every zoom.
            g.setStroke( scaledStroke( drawingShape.getStroke(), scale ) );
            g.draw( shape );
         }
      }
   }

   /**
    * The dash lengths of a stroke are in drawing units, so they grow and shrink with the scale.
    */
   protected BasicStroke scaledStroke( BasicStroke stroke, double scale )
   {
      // A solid stroke (no dash array) is returned unchanged. Otherwise the dash lengths and the
      // phase are multiplied by the scale: the dashes {4, 2} at scale 3 become {12, 6}.
      float[] dash = stroke.getDashArray();
      if ( dash == null )
         return stroke;
      float[] scaledDash = new float[dash.length];
      for ( int i = 0; i < dash.length; i++ )
         scaledDash[i] = (float)( dash[i] * scale );
      return new BasicStroke( stroke.getLineWidth(), stroke.getEndCap(), stroke.getLineJoin(),
            stroke.getMiterLimit(), scaledDash, (float)( stroke.getDashPhase() * scale ) );
   }

   /**
    * @return a picture of what the panel shows
    */
   public Image getCurrentDrawingImage()
   {
      // Each side is at least 1 because `BufferedImage` rejects a zero size; the picture is filled
      // with the background and painted with the current scale and corner.
      BufferedImage image = new BufferedImage( Math.max( 1, getWidth() ), Math.max( 1, getHeight() ),
            BufferedImage.TYPE_INT_RGB );
      Graphics2D g = image.createGraphics();
      g.setColor( getBackground() );
      g.fillRect( 0, 0, image.getWidth(), image.getHeight() );
      paintDrawing( g, scaleFactor, upperLeftCorner.x, upperLeftCorner.y );
      g.dispose();
      return image;
   }

   public double getDrawingWidth()
   {
      return drawingWidth;
   }

   public double getDrawingHeight()
   {
      return drawingHeight;
   }

   public double getScaleFactor()
   {
      return scaleFactor;
   }

   public Point2D.Double getUpperLeftCorner()
   {
      // Returns a copy, so callers cannot move the view through the returned point.
      return new Point2D.Double( upperLeftCorner.x, upperLeftCorner.y );
   }

   public void setPageFormat( PageFormat pageFormat )
   {
      this.pageFormat = pageFormat;
   }

   public PageFormat getPageFormat()
   {
      return pageFormat;
   }

   // Pageable: one page while there is a drawing.

   public int getNumberOfPages()
   {
      // An empty drawing reports zero pages, which makes `print` answer `NO_SUCH_PAGE` even for
      // page 0.
      return shapes.isEmpty() ? 0 : 1;
   }

   public PageFormat getPageFormat( int pageIndex )
   {
      // The same format is returned for any index.
      return pageFormat;
   }

   public Printable getPrintable( int pageIndex )
   {
      return this;
   }

   public int print( Graphics g, PageFormat format, int pageIndex )
   {
      // Only page 0 exists, and only while there are shapes.
      if ( pageIndex >= getNumberOfPages() )
         return NO_SUCH_PAGE;
      // Fits the drawing into the imageable area: for an area of 468 by 648 and a drawing of 40 by
      // 20, the scale is min(11.7, 32.4) = 11.7.
      double scale = Math.min( format.getImageableWidth() / drawingWidth,
            format.getImageableHeight() / drawingHeight );
      Graphics2D g2 = (Graphics2D)g;
      g2.translate( format.getImageableX(), format.getImageableY() );
      // Painting starts at the drawing origin, so the on-screen zoom and scroll position have no
      // effect on the printed page.
      paintDrawing( g2, scale, 0, 0 );
      return PAGE_EXISTS;
   }
}
