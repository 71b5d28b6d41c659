package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Outputs a specified drawing layout as a specified format.
 */
public class DrawingExporter {


    private static DrawingExporter instance;


    private DrawingExporter() {
    }


    /**
     *  Gets the (singleton) instance.
     */
    public static DrawingExporter getInstance() {
        // Created lazily on the first call.
        if (instance == null) {
            instance = new DrawingExporter();
        }
        return instance;
    }


    /**
     * Exports a Drawing to a file, in DXF format.  (Drawing Exchange Format,
     * an interchange standard used by CAD programs.)
     *
     * @param productLine   the configured ProductLine
     * @param pathname      pathname of the output file
     *
     * @throws IOException if the output file cannot be written.
     */
    public void exportAsDXF(ProductLine productLine, String pathname) throws IOException {
        // The output file is opened and truncated here, before the layout is built, so a failure
        // during layout leaves an empty file.
        DXFExportFormat exportFormat = new DXFExportFormat(pathname);
        export(productLine, exportFormat);
    }


    /**
     * Exports a drawing layout to an output
     * file (in a format indicated by the specified ExportFormat instance).
     *
     * @param productLine   the configured ProductLine
     * @param exportFormat  the format to output to
     *
     * @throws IOException if the output file cannot be written.
     */
    protected void export(ProductLine productLine, ExportFormat exportFormat) throws IOException {
        // generate a generic drawing and lay it out
        DrawingLayout drawingLayout = getDrawingLayout(productLine);

        // Size must be set before any view is exported, because the DXF format flips y coordinates
        // against the height.
        exportFormat.setWidth(drawingLayout.getWidth());
        exportFormat.setHeight(drawingLayout.getHeight());

        // for each of the positioned views ...
        List views = drawingLayout.getPositionedViews();
        Iterator iter = views.iterator();
        // Views are exported in the layout's order. Null entries are skipped rather than passed
        // on.
        while (iter.hasNext()) {
            PositionedView view = (PositionedView) iter.next();
            // if the view exists, process it
            if (view != null) {
                exportFormat.exportPositionedView(view);
            }
        }
        // Called once, after all views. It writes the buffered output and closes the file.
        exportFormat.finish();
    }


    /**
     * Constructs a DrawingLayout that contains exportable views of the
     * specified ProductLine.
     *
     * It is the responsibility of the caller to output or save the
     * DrawingLayout afterward.
     *
     * @param productLine   the configured ProductLine
     * @return              the DrawingLayout
     */
    protected DrawingLayout getDrawingLayout(ProductLine productLine) {
        // generate a fully populated drawing
        Drawing drawing = DrawingFactory.getInstance().createDrawing(productLine);
        // set up the layout constraints to display all views and accessories
        DrawingLayoutConstraints drawingLayoutConstraints = new DrawingLayoutConstraints();
        // Gap between laid-out views. Every view and the accessories are enabled, so the full
        // drawing is exported.
        drawingLayoutConstraints.viewSpacing      = 2;
        drawingLayoutConstraints.displayAccessories     = true;
        drawingLayoutConstraints.displayBottomView      = true;
        drawingLayoutConstraints.displayFrontView       = true;
        drawingLayoutConstraints.displayLeftSideView    = true;
        drawingLayoutConstraints.displayRearView        = true;
        drawingLayoutConstraints.displayRightSideView   = true;
        drawingLayoutConstraints.displayTopView         = true;
        // now lay out the drawing
        DrawingLayout drawingLayout = new DrawingLayout();
        drawingLayout.layout(drawing, drawingLayoutConstraints);
        return drawingLayout;
    }


}
