package com.meltara.productcatalog.drawing;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.List;

/**
 * Definition of an object that "renders" a drawing on a drawing
 * surface.  A "renderer" coordinates the drawing's layout with the
 * appropriate graphical elements to support rendering images and
 * dimensions.
 */
public class DrawingRenderer {

    /**
     * Also the spacing used for accessory parts.
     */
    public static final double VIEW_SPACING = 2;

    /**
     * Text is measured and outlined with a 1 point font and then scaled by this factor times
     * textAdjustmentFactor.
     */
    public static final double TEXT_SCALE           = 0.15;
    public static final Font    FONT                = new Font("SansSerif", Font.PLAIN, 1);

    /**
     * Static, so every renderer and every textWidth or textHeight call share one factor.
     */
    private static double textAdjustmentFactor = 1;

    private static double dimensionSpacing = 1;

    private Drawing drawing;
    private DrawingLayout drawingLayout = new DrawingLayout();
    private DrawingLayoutConstraints drawingLayoutConstraints = new DrawingLayoutConstraints();
    private BasicStroke normalStroke = new BasicStroke(1, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
    /**
     * Near-zero width because text outlines are filled rather than stroked.
     */
    private BasicStroke textStroke = new BasicStroke(0.0001f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /**
     * Dash and gap are each 0.1 drawing units long.
     */
    private BasicStroke dashedStroke =
        new BasicStroke(
            1,
            BasicStroke.CAP_ROUND,
            BasicStroke.JOIN_ROUND,
            0.0f,
            new float[] { 0.1f, 0.1f },
            0.0f);

    /**
     * Constructor.
     */
    public DrawingRenderer() {
        // Needed because DrawingLayoutConstraints defaults viewSpacing to 0.
        getDrawingLayoutConstraints().viewSpacing = VIEW_SPACING;
    }

    /**
     * Determine the length of a width of a string of text.
     *
     * @param s the string for which width is to be computed
     * @return the string's width
     */
    public static double textWidth(String s) {
        // A null transform means identity, with antialiasing and fractional metrics on, the same
        // settings renderView uses, so measured and drawn text agree.
        FontRenderContext frc = new FontRenderContext(null,true,true);
        // TextLayout throws IllegalArgumentException for an empty string.
        TextLayout textLayout = new TextLayout(s, FONT, frc);
        return textLayout.getBounds().getWidth() * TEXT_SCALE * getTextAdjustmentFactor();
    }

    /**
     * Determine the height of a string of text.
     *
     * @param s the string of text
     * @return the height of the specified String
     */
    public static double textHeight(String s) {
        FontRenderContext frc = new FontRenderContext(null,true,true);
        TextLayout textLayout = new TextLayout(s, FONT, frc);
        return textLayout.getBounds().getHeight() * TEXT_SCALE * getTextAdjustmentFactor();
    }

    /**
     * Render a drawing onto a drawing surface.
     * @param d the drawing to be rendered
     * @param surface the destination where the drawing is to be drawn
     */
    public void render(Drawing d, DrawingSurface surface) {
        // The drawing is stored so renderLastDrawing can lay it out again after the surface is
        // cleared.
        surface.clear();
        drawing = d;

        getDrawingLayout().layout(drawing, getDrawingLayoutConstraints());
        List views = getDrawingLayout().getPositionedViews();
        Iterator iter = views.iterator();
        while (iter.hasNext()) {
            PositionedView view = (PositionedView)iter.next();
            renderView(view, surface);
        }

    }

    /**
     * Render the last drawing in the specified surface.
     * This method has the effect of updating the display
     * after attributes like layering have changed.
     *
     * @param surface the surface that is expecting the drawing to be
     *   rerendered
     */
    public void renderLastDrawing(DrawingSurface surface) {
        if (getDrawing() != null) {
            render(getDrawing(), surface);
        }
    }

    /**
     * Reset the renderer so that a subsequent renderLastDrawing() will
     * have no effect.
     */
    public void reset() {
        drawing = null;
    }

    /**
     * Render a view at a particular location
     * on a drawing surface.
     *
     * @param pView the positioned view to be rendered on the drawing surface
     * @param surface the drawing surface onto which the view is rendered
     */
    protected void renderView(PositionedView pView, DrawingSurface surface) {
        // A null positioned view is skipped.
        if (pView == null) return;
        View view = pView.view;
        Point2D.Double upperLeft = pView.upperLeft;
        double left = upperLeft.getX();
        double top = upperLeft.getY();

        List entities = view.getEntities();
        Iterator entitiesIterator = entities.iterator();
        while (entitiesIterator.hasNext()) {
            DrawingEntity entity = (DrawingEntity)entitiesIterator.next();
            Shape shape = null;
            BasicStroke stroke = getNormalStroke();
            if (entity.getLineStyle() == DrawingConstants.HIDDEN_LINE_STYLE) {
                stroke = getDashedStroke();
            }
            boolean fill = false;

            if (entity instanceof Polyline) {
                // draw polygon
                GeneralPath path = new GeneralPath();
                Polyline pline = (Polyline)entity;
                List points = pline.getPoints();
                Iterator pointsIterator = points.iterator();
                // A polyline with no points still yields an empty path, which is passed to the
                // surface.
                if (pointsIterator.hasNext()) {
                    Point2D.Double point = (Point2D.Double)pointsIterator.next();
                    path.moveTo(
                        (float)(left + point.getX()),
                        (float)(top + point.getY()));
                    while (pointsIterator.hasNext()) {
                        point = (Point2D.Double)pointsIterator.next();
                        path.lineTo(
                            (float)(left + point.getX()),
                            (float)(top + point.getY()));
                    }
                }
                shape = path;

            }
            else if (entity instanceof TextEntity) {
                // draw text
                stroke = getTextStroke();
                TextEntity textEntity = (TextEntity)entity;
                Point2D.Double insertionPoint = textEntity.getInsertionPoint();
                int justification = textEntity.getJustification();
                String text = textEntity.getText();

                FontRenderContext frc = new FontRenderContext(null, true, true);
                TextLayout textLayout = new TextLayout(text, FONT, frc);
                AffineTransform transform = new AffineTransform();
                // Translate and then scale, so the outline is scaled about its baseline origin and
                // then moved to the insertion point in view plus layout coordinates.
                transform.setToTranslation(insertionPoint.getX() + left, insertionPoint.getY() + top);
                transform.scale(TEXT_SCALE * getTextAdjustmentFactor(), TEXT_SCALE * getTextAdjustmentFactor());
                GeneralPath path = new GeneralPath(textLayout.getOutline(transform));
                // Justification is applied as a second transform using the bounds of the already
                // placed outline.
                transform = new AffineTransform();
                Rectangle2D textBox = path.getBounds2D();
                // horizontally centered justifications
                if (    justification == DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP) {
                        transform.translate(0 - (0.5 * textBox.getWidth()), 0);
                }
                // right justifications
                if (    justification == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_BOTTOM
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_TOP) {
                        transform.translate(0 - textBox.getWidth(), 0);
                }
                // top justifications
                if (    justification == DrawingConstants.TEXT_JUSTIFICATION_LEFT_TOP
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_TOP) {
                        transform.translate(0, textBox.getHeight());
                }
                // vertically centered justifications
                if (    justification == DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE
                    ||  justification == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE) {
                    transform.translate(0, 0.5 * textBox.getHeight());
                }
                shape = path.createTransformedShape(transform);

                // Only text shapes are filled.
                fill = true;
            }
            surface.draw(new DrawingShape(shape, stroke, fill), entity.getLayer());
        }
    }

    /**
     * Tell the renderer that it should be rendering top views.
     *
     * @param displayed true if renderer should be rendering views from the top
     */
    public void setRenderingTop(boolean displayed) {
        getDrawingLayoutConstraints().displayTopView = displayed;
    }

    /**
     * Tell the renderer that it should be rendering bottom views.
     *
     * @param displayed true if renderer should be rendering views from the bottom
     */
    public void setRenderingBottom(boolean displayed) {
        getDrawingLayoutConstraints().displayBottomView = displayed;
    }

    /**
     * Tell the renderer that it should be rendering left side views.
     *
     * @param displayed true if renderer should be rendering views from the left side
     */
    public void setRenderingLeftSide(boolean displayed) {
        getDrawingLayoutConstraints().displayLeftSideView = displayed;
    }

    /**
     * Tell the renderer that it should be rendering right side views.
     *
     * @param displayed true if renderer should be rendering views from the right side
     */
    public void setRenderingRightSide(boolean displayed) {
        getDrawingLayoutConstraints().displayRightSideView = displayed;
    }

    /**
     * Tell the renderer that it should be rendering front views.
     *
     * @param displayed true if renderer should be rendering views from the front
     */
    public void setRenderingFront(boolean displayed) {
        getDrawingLayoutConstraints().displayFrontView = displayed;
    }

    /**
     * Tell the renderer that it should be rendering rear views.
     *
     * @param displayed true if renderer should be rendering views from the rear
     */
    public void setRenderingRear(boolean displayed) {
        getDrawingLayoutConstraints().displayRearView = displayed;
    }
        
    /**
     * Tell the renderer that it should be rendering accessories.
     *
     * @param displayed true if renderer should be rendering accessories
     */
    public void setRenderingAccessories(boolean displayed) {
        getDrawingLayoutConstraints().displayAccessories = displayed;
    }

    /**
     * Tell the renderer that it should be rendering summaries.
     *
     * @param displayed true if renderer should be rendering summaries
     */
    public void setRenderingSummary(boolean displayed) {
        getDrawingLayoutConstraints().displaySummary = displayed;
    }

    /**
     * Tell the renderer that it should be rendering title blocks.
     *
     * @param displayed true if renderer should be rendering title blocks
     */
    public void setRenderingTitleBlock(boolean displayed) {
        getDrawingLayoutConstraints().displayTitleBlock = displayed;
    }

    /**
     * @return the layout object used by this object to perform layouts.
     */
    protected DrawingLayout getDrawingLayout() {
        return drawingLayout;
    }

    /**
     * @return a collection of constraints to be applied to a layout.  These
     *  constraints determine what items should be displayed or not.
     */
    protected DrawingLayoutConstraints getDrawingLayoutConstraints() {
        return drawingLayoutConstraints;
    }

    /**
     * @return the current drawing being rendered
     */
    protected Drawing getDrawing() {
        return drawing;
    }

    /**
     * @return the stroke used for normal lines
     */
    protected BasicStroke getNormalStroke() {
        return normalStroke;
    }

    /**
     * @return the stroke used for dashed (hidden) lines
     */
    protected BasicStroke getDashedStroke() {
        return dashedStroke;
    }

    /**
     * @return the stroke used for text
     */
    protected BasicStroke getTextStroke() { return textStroke; }

    /**
     * Specify a scale factor for modifying the length of a String
     * as returned by textWidth operations.
     *
     * @param factor the number to multiply against for determining
     *   the length of a String.
     */
    public static void setTextAdjustmentFactor(double factor) {
        // The factor must be set before textHeight runs, because textHeight reads it. If "M" is
        // 0.7 high at factor 1, the spacing becomes 4 * 0.7 * 0.15 = 0.42.
        textAdjustmentFactor = factor;
        setDimensionSpacing(4*textHeight("M"));
    }

    /**
     * @return the text length adjustment factor used for this application
     */
    public static double getTextAdjustmentFactor() { return textAdjustmentFactor; }

    /**
     * Establish the spacing used when raising dimensions lines above a part's
     * drawing boundary.
     *
     * @param spacing the spacing for dimension lines
     */
    public static void setDimensionSpacing(double spacing) { dimensionSpacing = spacing; }

    /**
     * @return the vertical spacing used for raising dimension lines
     */
    public static double getDimensionSpacing() { return dimensionSpacing; }
}
