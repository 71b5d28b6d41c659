/*
 * Builds drawings of the shipped line at a width of 25 through DrawingFactory and checks their
 * views, entities and texts. It then tests what those drawings rest on: rendering onto a surface,
 * DXF export, clipping of lines behind polygons, arcs, switch and dimension instructions read from
 * inline XML, view layout and arrow heads. The line comes from CatalogTest.freshLine, so each test
 * sees the shipped defaults in English units. Entities are picked out of a view by type, layer,
 * point count or coordinates, and some checks depend on entity order.
 */
package com.meltara.productcatalog.drawing;

import static com.meltara.productcatalog.CatalogTest.option;
import static com.meltara.productcatalog.CatalogTest.parse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.DoubleOption;
import com.meltara.productcatalog.ProductLine;

import java.awt.geom.Point2D;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

/**
 * The shipped product line drawn, rendered and exported, and the clipping, arc,
 * layout and arrow rules they rest on.
 */
public class DrawingTest {

    private ProductLine line;

    @Before
    public void resetLine() {
        // freshLine resets the shared line; the width of 25 is then set and designChanged runs
        // before any drawing is made, so the expected coordinates and texts below assume that
        // width.
        line = com.meltara.productcatalog.CatalogTest.freshLine();
        ((DoubleOption)option(line, "Width")).setValue(new Double(25));
        line.designChanged();
    }

    /**
     * Keeps the order of the view's entity list, so expected lists depend on the order in which
     * texts were added.
     */
    private static List texts(View view, int layer) {
        List texts = new ArrayList();
        for (Iterator iter = view.getEntities().iterator(); iter.hasNext();) {
            Object entity = iter.next();
            if (entity instanceof TextEntity && ((TextEntity)entity).getLayer() == layer) {
                texts.add(((TextEntity)entity).getText());
            }
        }
        return texts;
    }

    /**
     * Returns the first polyline with exactly that many points and fails the test when there is
     * none.
     */
    private static Polyline polyline(View view, int points) {
        for (Iterator iter = view.getEntities().iterator(); iter.hasNext();) {
            Object entity = iter.next();
            if (entity instanceof Polyline && ((Polyline)entity).getPoints().size() == points) {
                return (Polyline)entity;
            }
        }
        throw new AssertionError("no polyline of " + points + " points");
    }

    @Test
    public void drawingOfTheShippedProductLine() {
        Drawing drawing = DrawingFactory.getInstance().createDrawing(line);
        Part part = drawing.getMainPart();
        View front = part.getFrontView();
        assertNotNull(part.getRearView());
        assertNotNull(part.getLeftSideView());
        assertNotNull(part.getRightSideView());
        assertNotNull(part.getTopView());
        assertNotNull(part.getBottomView());
        assertEquals(28.0, front.getWidth(), 1e-9);
        // The layer 3 texts are the layer 2 values times 25.4: 1, 25 and 30 give 25.4, 635 and
        // 762.
        assertEquals(Arrays.asList("1", "25", "30"), texts(front, 2));
        assertEquals(Arrays.asList("25.4", "635", "762"), texts(front, 3));
        assertEquals(Arrays.asList("CABINET"), texts(front, 0));
        assertEquals(Arrays.asList("Steel cabinet"), texts(drawing.getTitleBlock(), 0));
        assertEquals(Arrays.asList(line.supplySelectionSummary()), texts(drawing.getSummary(), 0));
        // No accessory at the defaults; turning on Base below adds one accessory part, drawn at
        // the width of 25.
        assertTrue(drawing.getAccessoryParts().isEmpty());

        ((BooleanOption)option(line, "Base")).setValue(true);
        com.meltara.productcatalog.CatalogTest.choose(line, "Extras", "Handle");
        line.designChanged();
        drawing = DrawingFactory.getInstance().createDrawing(line);
        assertEquals(1, drawing.getAccessoryParts().size());
        View base = ((Part)drawing.getAccessoryParts().get(0)).getFrontView();
        assertEquals(25.0, base.getWidth(), 1e-9);
        Polyline handle = null;
        for (Object entity : drawing.getMainPart().getFrontView().getEntities()) {
            // Point2D.Double equality compares coordinates, so contains finds the handle by its
            // point at (24, 12).
            if (entity instanceof Polyline && ((Polyline)entity).getPoints().contains(new Point2D.Double(24, 12))) {
                handle = (Polyline)entity;
            }
        }
        assertNotNull("the switch draws the handle", handle);
    }

    @Test
    public void blockIsInsertedAtItsPointWithItsParameters() {
        View front = DrawingFactory.getInstance().createDrawing(line).getMainPart().getFrontView();
        boolean foot = false;
        for (Object entity : front.getEntities()) {
            // Lists compare element by element, so this matches only the closed five-point outline
            // at exactly these points in this order.
            if (entity instanceof Polyline && ((Polyline)entity).getPoints().equals(Arrays.asList(
                    new Point2D.Double(11.5, 30), new Point2D.Double(13.5, 30), new Point2D.Double(13, 31),
                    new Point2D.Double(12, 31), new Point2D.Double(11.5, 30)))) {
                foot = true;
            }
        }
        assertTrue(foot);
    }

    /** Records what a renderer draws. */
    static class RecordingSurface implements DrawingSurface {
        /**
         * Counts calls to clear, so the test can see that each render starts with one.
         */
        int clears;
        /**
         * shapes and layers are parallel lists: each draw adds a shape and its layer at the same
         * index, and clear empties both, so after a render they hold only that render's shapes.
         */
        List shapes = new ArrayList();
        List layers = new ArrayList();

        public void clear() {
            clears++;
            shapes.clear();
            layers.clear();
        }

        public void draw(DrawingShape shape, int layer) {
            shapes.add(shape);
            layers.add(new Integer(layer));
        }

        /**
         * Unit and dimension settings are ignored; only shapes and layers are recorded.
         */
        public void useEnglishUnits() {
        }

        public void useMetricUnits() {
        }

        public void setDisplayingDimensions(boolean shouldDisplayDimensions) {
        }
    }

    @Test
    public void rendererDrawsTheLaidOutViewsOnASurface() {
        Drawing drawing = DrawingFactory.getInstance().createDrawing(line);
        DrawingRenderer renderer = new DrawingRenderer();
        RecordingSurface surface = new RecordingSurface();
        renderer.render(drawing, surface);
        // render clears the surface once; with the renderer's initial settings three shapes are
        // drawn, which the test treats as the title alone.
        assertEquals(1, surface.clears);
        int titleOnly = surface.shapes.size();
        assertEquals(3, titleOnly);

        renderer.setRenderingFront(true);
        // renderLastDrawing draws the drawing last passed to render again with the new settings,
        // clearing first, so the counts below cover only this pass.
        renderer.renderLastDrawing(surface);
        assertEquals(2, surface.clears);
        assertTrue(surface.layers.containsAll(Arrays.asList(new Integer(0), new Integer(1), new Integer(2), new Integer(3))));
        int filled = 0;
        for (Object shape : surface.shapes) {
            if (((DrawingShape)shape).isToBeFilled()) {
                filled++;
            }
        }
        assertEquals(1 + 6 + 1, filled);
        int frontOnly = surface.shapes.size();

        renderer.setRenderingTop(true);
        renderer.setRenderingSummary(true);
        renderer.renderLastDrawing(surface);
        // Top adds one shape over the front-only pass, and the summary adds one shape per summary
        // line.
        assertEquals(frontOnly + 1 + line.supplySelectionSummary().length, surface.shapes.size());

        renderer.reset();
        // Even after reset, renderLastDrawing still clears the surface, as the third clear shows.
        renderer.renderLastDrawing(surface);
        assertEquals(3, surface.clears);
    }

    @Test
    public void exportWritesAValidDxfFile() throws Exception {
        File file = File.createTempFile("cabinet", ".dxf");
        file.deleteOnExit();
        DrawingExporter.getInstance().exportAsDXF(line, file.getPath());
        String dxf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        InputStream in = DXFExportFormat.class.getResourceAsStream("/DXFPrototype.dxf");
        String prototype = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        in.close();
        // The export starts with the prototype's text unchanged and adds entities after it. In
        // DXF, group code 0 starts an entity, 8 gives its layer, 6 its line type and 1 a text
        // value, so these checks find a dimension line, a hidden line, a metric text of 635 (25 ×
        // 25.4) and the closing ENDSEC and EOF.
        assertTrue(dxf.startsWith(prototype));
        assertTrue(dxf.contains("  0\nLINE\n  8\nDIMENSION_LINES\n"));
        assertTrue(dxf.contains("  6\nHIDDEN\n"));
        assertTrue(dxf.contains("  0\nTEXT\n  8\nMETRIC_DIMENSIONS\n"));
        assertTrue(dxf.contains("  1\n635\n"));
        assertTrue(dxf.endsWith("  0\nENDSEC\n  0\nEOF\n"));
    }

    @Test
    public void polygonClipsTheLinesBehindIt() {
        // The shipped panel line runs behind the name plate and turns hidden there.
        View front = DrawingFactory.getInstance().createDrawing(line).getMainPart().getFrontView();
        List pieces = new ArrayList();
        for (Object entity : front.getEntities()) {
            // Picks two-point lines that start at y 2. They come in entity order, so the middle
            // one is the covered piece from x 9.5 to 15.5, with line style 1.
            if (entity instanceof Polyline && ((Point2D.Double)((Polyline)entity).getPoints().get(0)).y == 2.0
                    && ((Polyline)entity).getPoints().size() == 2) {
                pieces.add(entity);
            }
        }
        assertEquals(3, pieces.size());
        assertEquals(1, ((Polyline)pieces.get(1)).getLineStyle());
        assertEquals(new Point2D.Double(9.5, 2), ((Polyline)pieces.get(1)).getPoints().get(0));
        assertEquals(new Point2D.Double(15.5, 2), ((Polyline)pieces.get(1)).getPoints().get(1));

        // A dimension line keeps its layer in every piece, and without hidden lines the covered
        // piece is dropped.
        for (boolean hidden : new boolean[] { true, false }) {
            View view = new View();
            Polygon polygon = new Polygon();
            polygon.setZOrder(1);
            // A square from (2, 2) to (4, 4), closed by repeating its first point, set above the
            // line by its z order of 1.
            polygon.addPolyline(line(new double[] { 2, 2, 4, 2, 4, 4, 2, 4, 2, 2 }));
            // A line at y 3 from x 0 to 6 crosses the square, so clipping cuts it at x 2 and x 4.
            Polyline dimension = line(new double[] { 0, 3, 6, 3 });
            dimension.setLayer(DrawingConstants.DIMENSION_LINES_LAYER);
            dimension.setUsingHiddenLineStyleWhenClipped(hidden);
            view.addEntity(dimension);
            view.addEntity(polygon);
            view.applyClipping();
            int lineCount = 0;
            for (Object entity : view.getEntities()) {
                Polyline piece = (Polyline)entity;
                // Only two-point entities are counted, which leaves out the square's five-point
                // outline.
                if (piece.getPoints().size() == 2) {
                    lineCount++;
                    assertEquals(DrawingConstants.DIMENSION_LINES_LAYER, piece.getLayer());
                }
            }
            // With the hidden style on, the covered middle piece stays, giving three pieces; with
            // it off that piece is removed, leaving two.
            assertEquals(hidden ? 3 : 2, lineCount);
        }
    }

    /**
     * Reads x, y pairs in turn, so the array must have an even length.
     */
    private static Polyline line(double[] xy) {
        Polyline polyline = new Polyline();
        for (int i = 0; i < xy.length; i += 2) {
            polyline.add(new Point2D.Double(xy[i], xy[i + 1]));
        }
        return polyline;
    }

    @Test
    public void arcIsSegmentedOnItsCircle() {
        View front = DrawingFactory.getInstance().createDrawing(line).getMainPart().getFrontView();
        // The arc is found as the first polyline of 130 points; each point lies on the circle of
        // radius 0.5 about (23, 15), and its first two points coincide.
        List points = polyline(front, 130).getPoints();
        for (Object point : points) {
            assertEquals(0.5, ((Point2D.Double)point).distance(23, 15), 1e-6);
        }
        assertEquals((Point2D.Double)points.get(0), (Point2D.Double)points.get(1));
    }

    @Test
    public void switchesAndConditionedDimensionsFollowTheProductLine() throws Exception {
        // A switch with no Default adds nothing when no case matches.
        List instructions = new ArrayList();
        // Mounting is Wall at the defaults, so the single Floor case does not match.
        new DrawingInstructionSwitch(parse("<Switch><Case><Option type='selection' name='Mounting' value='Floor'/>"
                + "<Instructions/></Case></Switch>").getDocumentElement()).getInstructions(line, instructions);
        assertTrue(instructions.isEmpty());

        // A coordinate with an empty expression takes it from its switch.
        ViewDrawingInstructions view = new ViewDrawingInstructions(parse("<ViewDrawingInstructions name='Front'>"
                + "<ReferenceCoords><Coordinate name='Middle' type='Horizontal' expression=''><Switch>"
                + "<Case expression='Width'><Option type='selection' name='Mounting' value='Floor'/></Case>"
                + "<Default expression='Width 2 /'/></Switch></Coordinate></ReferenceCoords><Instructions/>"
                + "</ViewDrawingInstructions>").getDocumentElement());
        // With Mounting at Wall the Case does not apply and Default does; value holds the
        // expression text, not its result.
        assertEquals("Width 2 /", ((ReferenceCoordinate)view.getReferenceCoords(line).get(0)).value);

        // Two blocks on the same condition keep their own rows.
        String block = "<ConditionedDimensions><DimensionDefinitions><Dimension name='%s' type='number' unit='in'/>"
                + "</DimensionDefinitions><Conditions><Condition name='Mounting'/></Conditions>"
                + "<Values><Value>Wall,%s</Value></Values></ConditionedDimensions>";
        // Each row is a comma list: the value of the condition option first, then the dimension
        // value. Both blocks match Mounting Wall and give 12 and 4 under their own names.
        Map dimensions = new PartDrawingInstructions(parse("<Part><PartDrawingInstructions><Dimensions>"
                + String.format(block, "Depth", "12") + String.format(block, "Kick", "4")
                + "</Dimensions></PartDrawingInstructions></Part>").getDocumentElement()).getDimensionMap(line);
        assertEquals(new Double(12), dimensions.get("Depth"));
        assertEquals(new Double(4), dimensions.get("Kick"));
    }

    /**
     * The horizontal base is an offset from the view's left edge; the first layout test checks
     * that top and bottom views line up on it.
     */
    private static View view(double width, double height, double horizontalBase) {
        View view = new View();
        view.setWidth(width);
        view.setHeight(height);
        view.setHorizontalBase(horizontalBase);
        return view;
    }

    @Test
    public void layoutLinesUpTopAndBottomViewsAndPutsTheTitleBlockBelowTheAccessories() {
        Part part = new Part();
        part.setTopView(view(10, 4, 0));
        part.setFrontView(view(10, 8, 3));
        part.setBottomView(view(10, 4, 0));
        Part accessory = new Part();
        accessory.setFrontView(view(4, 3, 0));
        accessory.setBottomView(view(4, 2, 0));
        Drawing drawing = new Drawing();
        drawing.setMainPart(part);
        drawing.addAccessoryPart(accessory);
        drawing.setTitleBlock(view(6, 5, 0));
        DrawingLayoutConstraints constraints = new DrawingLayoutConstraints();
        constraints.displayTopView = constraints.displayBottomView = constraints.displayFrontView = true;
        constraints.displayAccessories = true;
        // Asked for, but this drawing has no summary.
        constraints.displaySummary = true;
        constraints.viewSpacing = 2;
        DrawingLayout layout = new DrawingLayout();
        layout.layout(drawing, constraints);
        List views = layout.getPositionedViews();
        assertEquals(3 + 2 + 2, views.size());
        PositionedView top = (PositionedView)views.get(0);
        PositionedView bottom = (PositionedView)views.get(2);
        // Top and bottom line up on their horizontal bases rather than on their left edges.
        assertEquals(top.upperLeft.x + top.view.getHorizontalBase(), bottom.upperLeft.x + bottom.view.getHorizontalBase(), 1e-9);
        PositionedView titleBlock = (PositionedView)views.get(5);
        // The title block, at index 5, starts no higher than the bottom of each view before it in
        // the list.
        for (int i = 0; i < 5; i++) {
            PositionedView view = (PositionedView)views.get(i);
            assertTrue("view " + i, titleBlock.upperLeft.y >= view.upperLeft.y + view.view.getHeight());
        }
    }

    @Test
    public void layoutOfAllSixViewsDoesNotOverlap() {
        DrawingLayoutConstraints constraints = new DrawingLayoutConstraints();
        constraints.displayTopView = constraints.displayBottomView = constraints.displayFrontView = true;
        constraints.displayRearView = constraints.displayLeftSideView = constraints.displayRightSideView = true;
        constraints.displayTitleBlock = false;
        constraints.viewSpacing = 2;
        DrawingLayout layout = new DrawingLayout();
        layout.layout(DrawingFactory.getInstance().createDrawing(line), constraints);
        List views = layout.getPositionedViews();
        assertEquals(6, views.size());
        double bottom = 0;
        for (int i = 0; i < views.size(); i++) {
            PositionedView a = (PositionedView)views.get(i);
            bottom = Math.max(bottom, a.upperLeft.y + a.view.getHeight());
            for (int j = i + 1; j < views.size(); j++) {
                PositionedView b = (PositionedView)views.get(j);
                // Two rectangles are apart when one ends left of, or above, where the other
                // begins; touching edges count as apart.
                boolean apart = a.upperLeft.x + a.view.getWidth() <= b.upperLeft.x
                        || b.upperLeft.x + b.view.getWidth() <= a.upperLeft.x
                        || a.upperLeft.y + a.view.getHeight() <= b.upperLeft.y
                        || b.upperLeft.y + b.view.getHeight() <= a.upperLeft.y;
                assertTrue("views " + i + " and " + j + " overlap", apart);
            }
        }
        // The layout's height reaches at least as low as the lowest view edge.
        assertTrue(layout.getHeight() >= bottom);
    }

    @Test
    public void verticalPolyarrowHeadPointsAwayFromItsTail() {
        View front = DrawingFactory.getInstance().createDrawing(line).getMainPart().getFrontView();
        Polyline arrow = null;
        for (Object entity : front.getEntities()) {
            // The last layer 1 polyline starting at y 19 is kept, not the first.
            if (entity instanceof Polyline && ((Polyline)entity).getLayer() == 1
                    && ((Point2D.Double)((Polyline)entity).getPoints().get(0)).y == 19.0) {
                arrow = (Polyline)entity;
            }
        }
        List points = arrow.getPoints();
        double f = DrawingRenderer.getTextAdjustmentFactor();
        // The tail is at y 19 and the tip at (23, 15.5); the two head points sit 0.2 × f back
        // toward the tail and 0.02 × f to either side, with f the renderer's text adjustment
        // factor.
        assertEquals(new Point2D.Double(23 + 0.02 * f, 15.5 + 0.2 * f), points.get(2));
        assertEquals(new Point2D.Double(23 - 0.02 * f, 15.5 + 0.2 * f), points.get(3));
        assertEquals(new Point2D.Double(23, 15.5), points.get(4));
    }

    @Test
    public void productLineWithoutInstructionsIsRefused() {
        try {
            // A line built without drawing instructions is refused with an IllegalStateException
            // naming the line.
            DrawingFactory.getInstance().createDrawing(new ProductLine("Shelf", "Shelf", null, new ArrayList()));
            fail();
        } catch (IllegalStateException ex) {
            assertEquals("No drawing instructions available for product line Shelf", ex.getMessage());
        }
    }
}
