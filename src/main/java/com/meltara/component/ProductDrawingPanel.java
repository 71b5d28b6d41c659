package com.meltara.component;

import com.meltara.productcatalog.CatalogResourceBundle;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.ProductSelectionListener;
import com.meltara.productcatalog.drawing.Drawing;
import com.meltara.productcatalog.drawing.DrawingFactory;
import com.meltara.productcatalog.drawing.DrawingRenderer;

import java.awt.print.PageFormat;

public class ProductDrawingPanel extends javax.swing.JPanel implements
      ProductSelectionListener, java.awt.event.AdjustmentListener,
      com.meltara.productcatalog.drawing.ScaleListener
{

   private javax.swing.JLabel incompleteSpecMessage = new javax.swing.JLabel();

   private ScreenDrawingSurface screenDrawingSurface = new ScreenDrawingSurface();

   private java.awt.GridBagLayout gridBagLayout = new java.awt.GridBagLayout();

   private java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();

   private java.awt.BorderLayout borderLayout = new java.awt.BorderLayout();

   private com.meltara.productcatalog.drawing.DrawingRenderer drawingRenderer = new com.meltara.productcatalog.drawing.DrawingRenderer();

   private javax.swing.JScrollBar horizontalScrollBar = new javax.swing.JScrollBar(
         javax.swing.JScrollBar.HORIZONTAL );

   private javax.swing.JScrollBar verticalScrollBar = new javax.swing.JScrollBar(
         javax.swing.JScrollBar.VERTICAL );

   /**
    * The panel starts with the incomplete-specification message. A single component with default
    * GridBagConstraints is centered in the panel.
    */
   public ProductDrawingPanel()
   {
      horizontalScrollBar.addAdjustmentListener( this );
      verticalScrollBar.addAdjustmentListener( this );

      screenDrawingSurface.addScaleListener( this );

      setLayout( getGridBagLayout() );
      CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
      String message = bundle.getString( "drawing.incompletespec.text" );
      new javax.swing.JLabel( message );
      getIncompleteSpecMessage().setText( message );
      add( getIncompleteSpecMessage(), getGridBagConstraints() );
      // The factory is initialized here, before productSelectionChanged calls
      // DrawingFactory.getInstance().
      com.meltara.productcatalog.drawing.DrawingFactory.initInstance();
   }

   public void productSelectionChanged( ProductLine productLine )
   {
      // swap the old component for a new view or view instructions if no product can
      // be displayed
      removeAll();
      getScreenDrawingSurface().setBackground( getBackground() );
      if ( productLine != null && productLine.isSpecificationComplete() )
      {
         // The layout is switched before adding. GridBagLayout rejects BorderLayout's string
         // constraints with IllegalArgumentException.
         setLayout( getBorderLayout() );
         add( getVerticalScrollBar(), java.awt.BorderLayout.EAST );
         add( getHorizontalScrollBar(), java.awt.BorderLayout.SOUTH );

         Drawing drawing = DrawingFactory.getInstance().createDrawing( productLine );
         // The drawing is rendered onto the surface before the surface is placed in the center.
         getDrawingRenderer().render( drawing, getScreenDrawingSurface() );
         add( getScreenDrawingSurface(), java.awt.BorderLayout.CENTER );
      }
      else
      {
         // The renderer is reset and the surface cleared so that a stale drawing does not reappear
         // when a complete product is selected later.
         getDrawingRenderer().reset();
         getScreenDrawingSurface().clear();

         setLayout( getGridBagLayout() );
         add( getIncompleteSpecMessage(), getGridBagConstraints() );
         getScreenDrawingSurface().setFirstDisplay( true );
      }
      revalidate();
      repaint();
   }

   public void zoomFit()
   {
      getScreenDrawingSurface().zoomFit();
      getScreenDrawingSurface().repaint();
   }

   public void zoomTwice()
   {
      getScreenDrawingSurface().zoomTwice();
      getScreenDrawingSurface().repaint();
   }

   public void zoomHalf()
   {
      getScreenDrawingSurface().zoomHalf();
      getScreenDrawingSurface().repaint();
   }

   // ScaleListener implementation
   // Gets notified when the scale factor changes so that the
   // scroll bars may be updated accordingly.
   public void scaleChanged()
   {
      adjustScrollBars();
   }

   /**
    * Update the values on the scroll bars according to the position of the drawing
    * within the canvas and the scale factor.
    */
   protected void adjustScrollBars()
   {
      // gather information
      double drawingHeight = getScreenDrawingSurface().getDrawingHeight();
      double drawingWidth = getScreenDrawingSurface().getDrawingWidth();
      double scaleFactor = getScreenDrawingSurface().getScaleFactor();
      java.awt.geom.Point2D.Double upperLeft = getScreenDrawingSurface()
            .getUpperLeftCorner();
      double left = upperLeft.getX(); // in drawing units
      double top = upperLeft.getY(); // in drawing units

      double heightOnScreen = drawingHeight * scaleFactor;
      double widthOnScreen = drawingWidth * scaleFactor;
      int screenWidth = getScreenDrawingSurface().getWidth();
      int screenHeight = getScreenDrawingSurface().getHeight();

      // Determine new scroll bar values.
      // These will be based on heights and widths available on the drawing surface.
      // The extent of each scroll bar will be the displayed area on the drawing
      // surface.
      int hBarStart = (int)( widthOnScreen * left / drawingWidth );
      int hBarLength = screenWidth;
      int vBarStart = (int)( heightOnScreen * top / drawingHeight );
      int vBarLength = screenHeight;

      // Reassign scroll bar values
      getHorizontalScrollBar().setValues( hBarStart, hBarLength, 0, (int)widthOnScreen );
      getVerticalScrollBar().setValues( vBarStart, vBarLength, 0, (int)heightOnScreen );

      // Adjust scroll bar block and unit increments to match the number of pixels
      // currently visible.
      getHorizontalScrollBar().setBlockIncrement( screenWidth );
      // Arrow steps move one tenth of the visible size, for example 40 pixels for a 400-pixel
      // surface. Surfaces under 10 pixels give a step of 0.
      getHorizontalScrollBar().setUnitIncrement( screenWidth / 10 );
      getVerticalScrollBar().setBlockIncrement( screenHeight );
      getVerticalScrollBar().setUnitIncrement( screenHeight / 10 );
   }

   /**
    * Will query the screen drawing surface through this panel.
    * @return Image the drawing
    */
   public java.awt.Image getCurrentDrawingImage()
   {
      return getScreenDrawingSurface().getCurrentDrawingImage();
   }

   /**
    * Set up the displayed drawing to show English sizes.
    */
   public void useEnglishUnits()
   {
      getScreenDrawingSurface().useEnglishUnits();
      getScreenDrawingSurface().setDisplayingDimensions( true );
   }

   /**
    * Set up the displayed drawing to show metric sizes.
    */
   public void useMetricUnits()
   {
      getScreenDrawingSurface().useMetricUnits();
      getScreenDrawingSurface().setDisplayingDimensions( true );
   }

   /**
    * Do not display any dimension information at all.
    */
   public void displayNoDimensions()
   {
      getScreenDrawingSurface().setDisplayingDimensions( false );
   }

   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
   // Accessor methods.
   // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

   private javax.swing.JLabel getIncompleteSpecMessage()
   {
      return ( incompleteSpecMessage );
   }

   private ScreenDrawingSurface getScreenDrawingSurface()
   {
      return ( screenDrawingSurface );
   }

   private java.awt.GridBagLayout getGridBagLayout()
   {
      return ( gridBagLayout );
   }

   private java.awt.GridBagConstraints getGridBagConstraints()
   {
      return ( gridBagConstraints );
   }

   private java.awt.BorderLayout getBorderLayout()
   {
      return ( borderLayout );
   }

   /**
    * Notifies the drawing renderer about whether to view the drawing as if it
    * were looking from the front, rear, etc.
    * <br>
    * Follows up with a re-rendering to the drawing surface too.
    * 
    * @param view true if displaying
    */
   public void setViewingRear( boolean view )
   {
      // Every setViewing method follows the same order: set the flag, re-render the last drawing,
      // then zoomFit so the changed set of views fits the surface.
      getDrawingRenderer().setRenderingRear( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   public void setViewingLeftSide( boolean view )
   {
      getDrawingRenderer().setRenderingLeftSide( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   public void setViewingFront( boolean view )
   {
      getDrawingRenderer().setRenderingFront( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   public void setViewingRightSide( boolean view )
   {
      getDrawingRenderer().setRenderingRightSide( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   public void setViewingTop( boolean view )
   {
      getDrawingRenderer().setRenderingTop( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   public void setViewingBottom( boolean view )
   {
      getDrawingRenderer().setRenderingBottom( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   /**
    * Notifies the drawing renderer about whether to inc. accessories
    * <br>
    * Follows up with a re-rendering to the drawing surface too.
    * 
    * @param view true if displaying
    */
   public void setViewingAccessories( boolean view )
   {
      getDrawingRenderer().setRenderingAccessories( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   /**
    * Notifies the drawing renderer about whether to inc. the summary
    * <br>
    * Follows up with a re-rendering to the drawing surface too.
    * 
    * @param view true if displaying
    */
   public void setViewingSummary( boolean view )
   {
      getDrawingRenderer().setRenderingSummary( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   /**
    * Notifies the drawing renderer about whether to inc. the title block
    * <br>
    * Follows up with a re-rendering to the drawing surface too.
    * 
    * @param view true if displaying
    */
   public void setViewingTitleBlock( boolean view )
   {
      getDrawingRenderer().setRenderingTitleBlock( view );
      getDrawingRenderer().renderLastDrawing( getScreenDrawingSurface() );
      zoomFit();
   }

   protected DrawingRenderer getDrawingRenderer()
   {
      return ( drawingRenderer );
   }

   /*
    * java.awt.event.AdjustmentListener implementation. This class must notify its
    * screen drawing surface of any scroll bar movement so that the upper left corner
    * of the actual drawing area can be ascertained and the scroll bar values updated
    * accordingly as the drawing is rescaled.
    */
   public void adjustmentValueChanged( java.awt.event.AdjustmentEvent e )
   {
      javax.swing.JScrollBar bar = (javax.swing.JScrollBar)e.getSource();
      // The position is passed as a fraction of the full scaled size. For example, value 100 with
      // maximum 500 gives 0.2. A maximum of 0 yields NaN. Values set in adjustScrollBars also
      // arrive here.
      double value = bar.getValue();
      double max = bar.getMaximum();
      double fraction = value / max;

      if ( bar.getOrientation() == javax.swing.JScrollBar.HORIZONTAL )
      {
         // horizontal orientation
         getScreenDrawingSurface().setHorizontalScrollPosition( fraction );
      }
      else
      {
         // must be vertical
         getScreenDrawingSurface().setVerticalScrollPosition( fraction );
      }
      // Ask the screen drawing surface to repaint itself
      getScreenDrawingSurface().repaint();
   }

   protected javax.swing.JScrollBar getHorizontalScrollBar()
   {
      return ( horizontalScrollBar );
   }

   protected javax.swing.JScrollBar getVerticalScrollBar()
   {
      return ( verticalScrollBar );
   }

   /**
    * Assigns a new page format to the viewing area.
    */
   public void setPageFormat( PageFormat pageFormat )
   {
      getScreenDrawingSurface().setPageFormat( pageFormat );
   }

   public PageFormat getPageFormat()
   {
      return ( getScreenDrawingSurface().getPageFormat() );
   }

   public java.awt.print.Pageable getPageable()
   {
      // The drawing surface itself supplies the pages for printing.
      return ( getScreenDrawingSurface() );
   }
}
