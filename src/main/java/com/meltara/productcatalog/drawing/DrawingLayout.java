package com.meltara.productcatalog.drawing;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * A class responsible for laying out the given drawing's
 * views into a 2D space in such a way that a drawingSurface
 * could easily render it.
 */
public class DrawingLayout {
    private Drawing drawing;
    private List positionedViews = new ArrayList();
        // List of PositionedView(s)
    private double width = 0.0;
    private double height = 0.0;

    // when laying out accessories, a different set of rules
    // need to be applied

    private DrawingLayoutConstraints accessoriesConstraints = new DrawingLayoutConstraints();

    /**
     * Accessories always show all six views, spaced like the main drawing; the accessory, summary
     * and title block flags keep their defaults because only the view flags and spacing are read
     * for accessory parts.
     */
    public DrawingLayout() {

        // define the drawing layout constraints for these special
        // "accessories" drawings

        accessoriesConstraints.displayBottomView           = true;
        accessoriesConstraints.displayFrontView            = true;
        accessoriesConstraints.displayLeftSideView         = true;
        accessoriesConstraints.displayRearView             = true;
        accessoriesConstraints.displayRightSideView        = true;
        accessoriesConstraints.displayTopView              = true;
        accessoriesConstraints.viewSpacing                 = DrawingRenderer.VIEW_SPACING;
    }

    /**
     * A layout method that accepts a Drawing and layout constraints.
     *
     * @param d the drawing to be laid out
     * @param c the layout constraints
     */
    public void layout(Drawing d, DrawingLayoutConstraints c) {
        setDrawing(d);
        layout(c);
    }

    /**
     * A layout method that accepts only layout constraints and lays out
     * the current drawing.
     *
     * @param c the layout constraints
     */
    public void layout(DrawingLayoutConstraints c) {
        // Cleared first so repeated layout calls start from an empty list instead of adding to the
        // previous result.
        positionedViews.clear();
        if (getDrawing() != null) {
            // Starts at (0,0); layoutPartViews moves this point to the right and bottom edges of
            // what it placed, each edge carrying one trailing viewSpacing.
            Point2D.Double nextUpperLeft = new Point2D.Double();
            Part part = getDrawing().getMainPart();

            layoutPartViews(part, c, nextUpperLeft);

            // what is the overall width and height so far?

            setWidth(nextUpperLeft.getX());
            setHeight(nextUpperLeft.getY());

            // now lay out any Accessory drawings

            nextUpperLeft.setLocation(0, nextUpperLeft.getY() + c.viewSpacing);

            if (c.displayAccessories) {
                // foreach accessory part in the drawing, give it a box where it can
                // be drawn

                List accessories = getDrawing().getAccessoryParts();

                // Keyed by the Part itself so the second pass reads back the height worked out in
                // the first.
                Map accessoryHeights = new HashMap();
                double accessoriesHeight = 0.0;

                // what is the vertical height of the drawing of each accessory part?

                Iterator iter = accessories.iterator();
                while (iter.hasNext()) {
                    part = (Part) iter.next();
                    double height = calculateAccessoryHeight(part);
                    accessoryHeights.put(part, new Double(height));
                    accessoriesHeight = Math.max(accessoriesHeight, height);
                }

                // Every accessory is centred on this line. With band top 10 and tallest accessory
                // 8, the centre is 14, so an accessory 4 high starts at 12.
                double accessoriesVerticalCenter = nextUpperLeft.getY() + (0.5 * accessoriesHeight);

                iter = accessories.iterator();
                while (iter.hasNext()) {
                    part = (Part) iter.next();

                    // center the drawing of the accessory in the accessories area

                    double partHeight = ((Double) accessoryHeights.get(part)).doubleValue();
                    // Only y is reset here; x carries on from the previous accessory's right edge,
                    // so accessories run left to right.
                    nextUpperLeft.setLocation(nextUpperLeft.getX(), accessoriesVerticalCenter - (0.5 * partHeight));

                    // lay out the accessory's drawing

                    layoutPartViews(part, getAccessoriesConstraints(), nextUpperLeft);

                    double testWidth = nextUpperLeft.getX();
                    if (testWidth > getWidth()) {
                        setWidth(testWidth);
                    }
                }

                // The band adds the spacing above it and the height of its tallest accessory.
                setHeight(getHeight() + (accessories.isEmpty() ? 0 : c.viewSpacing) + accessoriesHeight);

            }
        }

        // Summary and title block both need a drawing; with none, positionedViews stays empty and
        // width and height keep their previous values.
        if (getDrawing() == null) {
            return;
        }

        // lay out the summary

        View summaryView = getDrawing().getSummary();
        // The summary goes below everything placed so far. Height grows first, so its top is the
        // old height.
        if (summaryView != null && c.displaySummary) {
            double summaryHeight = summaryView.getHeight();
            setHeight(getHeight() + summaryHeight);
            PositionedView summaryPositionedView = new PositionedView();
            summaryPositionedView.view = summaryView;
            summaryPositionedView.upperLeft = new Point2D.Double(0, getHeight() - summaryHeight);
            positionedViews.add(summaryPositionedView);
        }

        // lay out the title block

        View titleBlockView = getDrawing().getTitleBlock();
        if (titleBlockView != null && c.displayTitleBlock) {
            double titleBlockWidth = titleBlockView.getWidth();
            double titleBlockHeight = titleBlockView.getHeight();

            // With a summary shown, the title block shares the bottom edge of the summary band
            // and the height is not increased again.
            if (!c.displaySummary || summaryView == null) {
                setHeight(getHeight() + titleBlockHeight);
            }

            PositionedView titleBlockPositionedView = new PositionedView();
            titleBlockPositionedView.view = titleBlockView;
            // Anchored to the bottom right corner of the bounds worked out so far.
            titleBlockPositionedView.upperLeft = new Point2D.Double(getWidth() - titleBlockWidth, getHeight() - titleBlockHeight);
            positionedViews.add(titleBlockPositionedView);

            // draw a rectangle around all of the views

            View outlineView = new View();
            // Added last so the outline uses the final width and height. It is only drawn when a
            // title block is shown.
            PositionedView outlinePositionedView = new PositionedView();
            outlinePositionedView.view = outlineView;
            outlinePositionedView.upperLeft = new Point2D.Double();
            outlineView.setWidth(getWidth());
            outlineView.setHeight(getHeight());

            Polyline polyline = new Polyline();
            polyline.add(new Point2D.Double(0, 0));
            polyline.add(new Point2D.Double(getWidth(), 0));
            polyline.add(new Point2D.Double(getWidth(), getHeight()));
            polyline.add(new Point2D.Double(0, getHeight()));
            // The first point is repeated to close the rectangle, because the renderer builds
            // paths from moveTo and lineTo only.
            polyline.add(new Point2D.Double(0, 0));

            outlineView.addEntity(polyline);

            positionedViews.add(outlinePositionedView);
        }

    }

    /**
     * As a preliminary step before laying out a Part's accessories,
     * determine how much vertical room the drawing of an accessory
     * part needs.
     *
     * @param part the accessory part
     * @return the vertical space needed for the drawing of the
     *    accessory part
     */
    protected double calculateAccessoryHeight(Part part) {
        // Mirrors the rows used by layoutPartViews: top view plus spacing, tallest side view plus
        // spacing, then bottom view. Top 3, sides 5 and 4, bottom 2 and spacing 2 give 3+2+5+2+2 =
        // 14.
        double height = 0.0;
        View view = part.getTopView();
        if (view != null) {
            height = view.getHeight() + getAccessoriesConstraints().viewSpacing;
        }
        double sideHeight = 0.0;
        view = part.getLeftSideView();
        if (view != null) {
            sideHeight = view.getHeight();
        }
        view = part.getFrontView();
        if (view != null) {
            sideHeight = Math.max(view.getHeight(), sideHeight);
        }
        view = part.getRightSideView();
        if (view != null) {
            sideHeight = Math.max(view.getHeight(), sideHeight);
        }
        view = part.getRearView();
        if (view != null) {
            sideHeight = Math.max(view.getHeight(), sideHeight);
        }
        if (sideHeight > 0) {
            height += (sideHeight + getAccessoriesConstraints().viewSpacing);
        }

        view = part.getBottomView();
        if (view != null) {
            height += view.getHeight();
        }
        return height;
    }

    /**
     * @return a list of PositionedView(s)
     */
    public List getPositionedViews() {
        // Returns a copy, so a later layout() clearing the list does not empty a list already
        // handed out.
        return new ArrayList(positionedViews);
    }

    /**
     * A method that performs the actual layout of a Part's
     * View(s).  A View is "placed" by creating a PositionedView object
     * and setting its upperLeft coordinate property.
     * @param part the part whose drawing orientations are being laid out within this drawing
     * @param c the constraints dictating how the layout should appear
     * @param nextUpperLeft the coordinate where the first View should be placed
     */

    protected void layoutPartViews(Part part, DrawingLayoutConstraints c, Point2D.Double nextUpperLeft) {

        // first create PositionedView(s) out of the specified View(s)

        PositionedView topView = null;
        PositionedView rearView = null;
        PositionedView leftView = null;
        PositionedView frontView = null;
        PositionedView rightView = null;
        PositionedView bottomView = null;

        // When no view is displayed these stay at the start point, and nextUpperLeft is left
        // unchanged.
        double farRight = nextUpperLeft.getX();
        double veryBottom = nextUpperLeft.getY();

        // top view

        if (c.displayTopView && part.getTopView() != null) {
            topView = new PositionedView();
            topView.view = part.getTopView();
            topView.upperLeft = new Point2D.Double();
            positionedViews.add(topView);
        }

        // rear view

        if (c.displayRearView && part.getRearView() != null) {
            rearView = new PositionedView();
            rearView.view = part.getRearView();
            rearView.upperLeft = new Point2D.Double();
            positionedViews.add(rearView);
        }

        // left side view

        if (c.displayLeftSideView && part.getLeftSideView() != null) {
            leftView = new PositionedView();
            leftView.view = part.getLeftSideView();
            leftView.upperLeft = new Point2D.Double();
            positionedViews.add(leftView);
        }

        // front view

        if (c.displayFrontView && part.getFrontView() != null) {
            frontView = new PositionedView();
            frontView.view = part.getFrontView();
            frontView.upperLeft = new Point2D.Double();
            positionedViews.add(frontView);
        }

        // right side view

        if (c.displayRightSideView && part.getRightSideView() != null) {
            rightView = new PositionedView();
            rightView.view = part.getRightSideView();
            rightView.upperLeft = new Point2D.Double();
            positionedViews.add(rightView);
        }

        // bottom view

        if (c.displayBottomView && part.getBottomView() != null) {
            bottomView = new PositionedView();
            bottomView.view = part.getBottomView();
            bottomView.upperLeft = new Point2D.Double();
            positionedViews.add(bottomView);
        }

        // notes: as we set the upperLeft Of each positioned view,
        // add one horizontal view spacing between side views

        // initialize a running height and start of the first view beneath
        // the upper left of the parent Part object

        double rowTop = nextUpperLeft.getY();
        // rowTop is the top of the side view row, pushed below the top view plus one spacing when
        // a top view is shown.
        if (topView != null) {
            rowTop = nextUpperLeft.getY() + topView.view.getHeight() + c.viewSpacing;
            double rowLeft = nextUpperLeft.getX();
            topView.upperLeft = new Point2D.Double(rowLeft, nextUpperLeft.getY());

            // first, adjust the left edge depending upon whether we have any side views displayed

            if (rearView != null) {
                // The top view sits over the front view column, so it skips the rear and left view
                // widths, each with its spacing.
                rowLeft += rearView.view.getWidth() + c.viewSpacing;
            }
            if (leftView != null) {
                rowLeft += leftView.view.getWidth() + c.viewSpacing;
            }

            // what is the max horizontal base relative to all views in the row?

            double base = topView.view.getHorizontalBase();
            if (frontView != null) {
                base = Math.max(base, frontView.view.getHorizontalBase());
            }
            if (bottomView != null) {
                base = Math.max(base, bottomView.view.getHorizontalBase());
            }

            // shift the top view so that the horizontal bases all
            // line up

            topView.upperLeft.setLocation(rowLeft + (base - topView.view.getHorizontalBase()), nextUpperLeft.getY());
            farRight = rowLeft + topView.view.getWidth() + c.viewSpacing;
            veryBottom = nextUpperLeft.getY() + topView.view.getHeight() + c.viewSpacing;
        }

        // determine the largest vertical base relative to all views in the row

        double vBase = 0.0;
        if (rearView != null) {
            vBase = rearView.view.getVerticalBase();
        }
        if (leftView != null) {
            vBase = Math.max(vBase, leftView.view.getVerticalBase());
        }
        if (frontView != null) {
            vBase = Math.max(vBase, frontView.view.getVerticalBase());
        }
        if (rightView != null) {
            vBase = Math.max(vBase, rightView.view.getVerticalBase());
        }

        // Side views are placed left to right in the order rear, left, front, right, each followed
        // by one spacing.
        double left = nextUpperLeft.getX();

        if (rearView != null) {
            rearView.upperLeft.setLocation(left, rowTop + (vBase - rearView.view.getVerticalBase()));
            left += (rearView.view.getWidth() + c.viewSpacing);

            farRight = Math.max(farRight, left);
            veryBottom = Math.max(veryBottom, rearView.upperLeft.getY() + rearView.view.getHeight() + c.viewSpacing);
        }

        if (leftView != null) {
            leftView.upperLeft.setLocation(left, rowTop + (vBase - leftView.view.getVerticalBase()));
            left += (leftView.view.getWidth() + c.viewSpacing);

            farRight = Math.max(farRight, left);
            veryBottom = Math.max(veryBottom, leftView.upperLeft.getY() + leftView.view.getHeight() + c.viewSpacing);
        }

        if (frontView != null) {
            frontView.upperLeft.setLocation(left, rowTop + (vBase - frontView.view.getVerticalBase()));
            left += (frontView.view.getWidth() + c.viewSpacing);

            farRight = Math.max(farRight, left);
            veryBottom = Math.max(veryBottom, frontView.upperLeft.getY() + frontView.view.getHeight() + c.viewSpacing);
        }

        if (rightView != null) {
            rightView.upperLeft.setLocation(left, rowTop + (vBase - rightView.view.getVerticalBase()));
            left += (rightView.view.getWidth() + c.viewSpacing);

            farRight = Math.max(farRight, left);
            veryBottom = Math.max(veryBottom, rightView.upperLeft.getY() + rightView.view.getHeight() + c.viewSpacing);
        }

        if (bottomView != null) {

            // now add the orientation, relative to "front"

            left = nextUpperLeft.getX();
            if (rearView != null) {
                left += rearView.view.getWidth() + c.viewSpacing;
            }
            if (leftView != null) {
                left += leftView.view.getWidth() + c.viewSpacing;
            }

            // line up the bottom view with the top view origin
            if (topView != null) {
                // The bottom view's base goes where the top view's base was placed; without a top
                // view it lines up with the front view's; with neither, no offset is applied.
                left = topView.upperLeft.getX() + (topView.view.getHorizontalBase() - bottomView.view.getHorizontalBase());
            }
            else if (frontView != null) {
                left += (frontView.view.getHorizontalBase() - bottomView.view.getHorizontalBase());
            }
            bottomView.upperLeft.setLocation(left, veryBottom);

            farRight = Math.max(farRight, left + bottomView.view.getWidth() + c.viewSpacing);
            veryBottom += bottomView.view.getHeight() + c.viewSpacing;
        }

        // Callers rely on this out parameter to find where the next part can start.
        nextUpperLeft.setLocation(farRight, veryBottom);

    }

    /**
     * @param d the Drawing to be laid out
     */
    public void setDrawing(Drawing d) {
        drawing = d;
    }

    /**
     * @return the Drawing that this class is creating a layout
     */
    public Drawing getDrawing() {
        return drawing;
    }

    /**
     * @param width the width of the layout
     */
    private void setWidth(double width) {
        this.width = width;
    }

    /**
     * @return the width of the layout
     */
    public double getWidth() {
        return width;
    }

    /**
     * @param height the height of the layout
     */
    private void setHeight(double height) {
        this.height = height;
    }

    /**
     * @return the height of the layout
     */
    public double getHeight() {
        return height;
    }

    /**
     * @return the constraints applied when laying out accessory parts
     */
    protected DrawingLayoutConstraints getAccessoriesConstraints() {
        return accessoriesConstraints;
    }

}
