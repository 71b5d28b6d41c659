package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.CatalogResourceBundle;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * ExportFormat that exports Drawings as DXF (Drawing Exchange Format),
 * a widely accepted file format for transferring drawings between
 * CAD systems.
 */
public class DXFExportFormat implements ExportFormat {


    /**
     * Pathname of prototype DXF file.  (A prototype is used to preserve
     * consistency in the preamble of our output DXFs.)
     */
    public static final String DXF_PROTOTYPE_FILENAME = "/DXFPrototype.dxf";


    /**
     *  Destination of output
     */
    private BufferedWriter writer;

    /**
     * String buffer to hold output until finish() is called.
     */
    private StringBuffer stringBuffer = new StringBuffer();


    private double width;


    /**
     * Total drawing height. Every y coordinate is flipped against it, so setHeight must run before
     * any view is exported, or y values come out as negative offsets from zero.
     */
    private double height;


    /**
     *  Constructor.
     *
     *  (Exceptions not caught are thrown again with an appropriate
     *  error message.)
     *
     *  @param  path   Pathname of file to write to.  The file will be
     *                 truncated.
     *
     *  @throws IOException if the file cannot be opened for writing
     *                      or if the prototype file cannot be read.
     */
    public DXFExportFormat(String path) throws IOException {

        // put the prototypical DXF text into our String buffer

        InputStream protoStream = null;
        // The prototype is read before the output file is opened, so a missing or unreadable
        // prototype fails the export without truncating an existing file.
        try {
            protoStream = DXFExportFormat.class.getResourceAsStream(DXF_PROTOTYPE_FILENAME);
            BufferedReader protoReader = new BufferedReader(new InputStreamReader(protoStream));
            String line;
            while ((line = protoReader.readLine()) != null) {
                // Each prototype line is re-terminated with "\n" whatever its original line ending
                // was. The prototype must leave a section open, since finish() appends ENDSEC with
                // no matching SECTION.
                getStringBuffer().append(line);
                getStringBuffer().append("\n");
            }
        } catch (IOException ex) {
            CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
            String message = bundle.getString("warning.fileexport.cantreadprototypefile.text");
            Object[] args = { DXF_PROTOTYPE_FILENAME };
            message = MessageFormat.format(message, args);
            // Rethrown with the localized bundle text, whose {0} is filled with the prototype
            // path.
            throw new IOException(message);
        } finally {
            // close input stream, whether there was an exception or not.
            if (protoStream != null) {
                // A failing close is ignored so it cannot replace the outcome of the read above.
                try {
                    protoStream.close();
                } catch (IOException ex) {}
            }
        }

        // open our output stream; the buffered output is written on finish()

        try {
            // FileWriter truncates the file now, but nothing is written until finish(). An export
            // abandoned before then leaves an empty file.
            writer = new BufferedWriter(new FileWriter(path));
        } catch (IOException ex) {
            CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
            String message = bundle.getString("warning.fileexport.cantopenfile.text");
            Object[] args = { path };
            message = MessageFormat.format(message, args);
            throw new IOException(message);
        }
    }

    /**
     * Appends every Polyline and TextEntity of the view to the buffer. Other entity types are
     * skipped, and a null view is ignored.
     */
    public void exportPositionedView(PositionedView pView) {

        if (pView == null) {
            return;
        }

        // compute the coordinates of the view's upper left corner so we
        // can do translations on each entity in the view
        View view = pView.view;
        Point2D.Double upperLeft = pView.upperLeft;
        double left = upperLeft.getX();
        double top  = upperLeft.getY();

        // loop thru all the drawing entities in the view
        List entities = view.getEntities();
        Iterator entitiesIterator = entities.iterator();
        while (entitiesIterator.hasNext()) {
            DrawingEntity entity = (DrawingEntity) entitiesIterator.next();
            // export each entity, taking the view's origin into
            // account and flipping the y coordinate vertically
            if      (entity instanceof Polyline)
                exportPolyline((Polyline) entity, left, top);
            else if (entity instanceof TextEntity)
                exportTextEntity((TextEntity) entity, left, top);
        }
    }

    /**
     * Emits one LINE per consecutive pair of points, so n points give n-1 lines and a single point
     * gives none. The list must hold at least one point, or get(0) throws
     * IndexOutOfBoundsException.
     */
    private void exportPolyline(Polyline pline, double left, double top) {
        List points = pline.getPoints();
        Point2D.Double point = (Point2D.Double) points.get(0);
        // compute coordinates of initial point, taking the view's
        // origin into account, and flipping the y coordinate vertically
        double x1 = left + point.getX();
        // Drawing y grows downward and DXF y grows upward. Example: height 20, top 2, point y 3
        // gives 20 - (2 + 3) = 15.
        double y1 = getHeight() - (top + point.getY());
        // loop for each of the rest of the points in the pline
        ListIterator pointsIterator = points.listIterator(1);
        while (pointsIterator.hasNext()) {
            point = (Point2D.Double) pointsIterator.next();
            double x2 = left + point.getX();
            double y2 = getHeight() - (top + point.getY());
            exportLine(pline.getLayer(), pline.getLineStyle(), x1, y1, x2, y2);
            // The end point is carried over as the next start, so adjacent segments share exact
            // coordinates.
            x1 = x2;
            y1 = y2;
        }
    }

    /**
     * Writes one LINE entity with DXF group codes: 0 entity type, 8 layer name, 6 linetype, 10/20
     * start point, 11/21 end point.
     */
    private void exportLine(int layer, int lineStyle, double x1, double y1, double x2, double y2) {
        getStringBuffer().append("  0\n");
        getStringBuffer().append("LINE\n");
        // export the layer
        if      (layer == DrawingConstants.DIMENSION_LINES_LAYER) {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("DIMENSION_LINES\n");
        } else if (layer == DrawingConstants.ENGLISH_DIMENSIONS_LAYER) {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("ENGLISH_DIMENSIONS\n");
        } else if (layer == DrawingConstants.METRIC_DIMENSIONS_LAYER) {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("METRIC_DIMENSIONS\n");
        // any layer except those we recognize defaults to the NORMAL layer
        } else {
            // Layer "0" is the DXF default layer, used for NORMAL_LAYER and any unrecognized
            // value.
            getStringBuffer().append("  8\n");
            getStringBuffer().append("0\n");
        }
        // export the line style
        if (lineStyle == DrawingConstants.HIDDEN_LINE_STYLE) {
            getStringBuffer().append("  6\n");
            getStringBuffer().append("HIDDEN\n");
        }
        getStringBuffer().append(" 10\n");
        getStringBuffer().append(x1);
        getStringBuffer().append("\n");
        getStringBuffer().append(" 20\n");
        getStringBuffer().append(y1);
        getStringBuffer().append("\n");
        getStringBuffer().append(" 11\n");
        getStringBuffer().append(x2);
        getStringBuffer().append("\n");
        getStringBuffer().append(" 21\n");
        getStringBuffer().append(y2);
        getStringBuffer().append("\n");
    }

    /**
     * Writes one TEXT entity: 10/20 insertion point, 40 text height, 1 the string itself.
     */
    private void exportTextEntity(TextEntity textEntity, double left, double top) {
        String text = textEntity.getText();
        double textWidth = DrawingRenderer.textWidth(text);
        double textHeight = DrawingRenderer.textHeight(text);
        double x = textEntity.getInsertionPoint().getX() + left;
        double y = getHeight() - (top + textEntity.getInsertionPoint().getY());
        // if necessary, move the starting point of the text by the
        // size of the text, to account for center and right
        // justification and for middle and top justification
        int just = textEntity.getJustification();
        // The DXF insertion point is the text's lower left corner, so center and right
        // justification shift x left. Example: width 4 with center justification moves x by 2.
        if      (just == DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM
                 || just == DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE
                 || just == DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP)
            x -= 0.5 * textWidth;
        else if (just == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_BOTTOM
                 || just == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE
                 || just == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_TOP)
            x -= textWidth;
        // After the y flip, moving down means subtracting. Example: y 10, height 0.5, top
        // justification gives 9.5.
        if      (just == DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE
                 || just == DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE
                 || just == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE)
            y -= 0.5 * textHeight;
        else if (just == DrawingConstants.TEXT_JUSTIFICATION_LEFT_TOP
                 || just == DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP
                 || just == DrawingConstants.TEXT_JUSTIFICATION_RIGHT_TOP)
            y -= textHeight;
        getStringBuffer().append("  0\n");
        getStringBuffer().append("TEXT\n");
        // Unlike lines, text has no DIMENSION_LINES_LAYER branch, so such text lands on layer "0".
        if      (textEntity.getLayer() == DrawingConstants.ENGLISH_DIMENSIONS_LAYER) {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("ENGLISH_DIMENSIONS\n");
        } else if (textEntity.getLayer() == DrawingConstants.METRIC_DIMENSIONS_LAYER) {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("METRIC_DIMENSIONS\n");
        // any layer except those we recognize defaults to the NORMAL layer
        } else {
            getStringBuffer().append("  8\n");
            getStringBuffer().append("0\n");
        }
        getStringBuffer().append(" 10\n");
        getStringBuffer().append(x);
        getStringBuffer().append("\n");
        getStringBuffer().append(" 20\n");
        getStringBuffer().append(y);
        getStringBuffer().append("\n");
        getStringBuffer().append(" 40\n");
        getStringBuffer().append(textHeight);
        getStringBuffer().append("\n");
        getStringBuffer().append("  1\n");
        getStringBuffer().append(text);
        getStringBuffer().append("\n");
    }

    /**
     *  Finishes the file.
     *
     *  @throws IOException if the output file cannot be written or closed.
     */
    public void finish() throws IOException {
        // end the section
        getStringBuffer().append("  0\n");
        // ENDSEC closes the section left open by the prototype, and EOF must be the last group in
        // the file.
        getStringBuffer().append("ENDSEC\n");
        // write the tail end of the file
        getStringBuffer().append("  0\n");
        getStringBuffer().append("EOF\n");
        // write out the string buffer contents and close the file
        try {
            getWriter().write(getStringBuffer().toString());
        } finally {
            // The writer is closed here, even when the write fails, so finish() may be called
            // only once and the instance cannot export anything further.
            getWriter().close();
        }
    }


    // BEGIN getters and setters

    private BufferedWriter getWriter() {
        return writer;
    }

    private StringBuffer getStringBuffer() {
        return stringBuffer;
    }

    private double getWidth() {
        return width;
    }

    public void setWidth(double w) {
        width = w;
    }

    private double getHeight() {
        return height;
    }

    public void setHeight(double h) {
        height = h;
    }

    // END getters and setters

}
