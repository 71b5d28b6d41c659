/*
 * Sets up the first catalog product line in code, prints its catalog number and summary, writes
 * its drawing to a DXF file, and then opens a window on the event thread. The line is changed and
 * `designChanged` is called before anything reads it. The window shows the drawing panel beside a
 * spec sheet. The spec sheet renders the line through the embedded stylesheet.
 */
import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import com.meltara.component.ProductDrawingPanel;
import com.meltara.component.ProductSpecSheet;
import com.meltara.productcatalog.Catalog;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;
import com.meltara.productcatalog.TextOption;
import com.meltara.productcatalog.drawing.DrawingExporter;

/**
 * Short example: takes the shipped product line with its defaults, gives it the label and the lock
 * that its defaults leave open, prints its catalog number and selection summary, exports its
 * drawing as DXF to the path given as the first argument, and shows the drawing and a spec sheet
 * in a frame of its own.
 */
public class Example {

    /**
     * The template matches a `ProductLine` root element. It prints the `name` attribute and the
     * `catalogNumber` element in the heading, then the `product` element. It adds one table row
     * for each child of `options`, holding that child's `name` attribute and its text.
     */
    static final String XSLT = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
            + "<xsl:template match='/ProductLine'><html><body>"
            + "<h2><xsl:value-of select='@name'/>: <xsl:value-of select='catalogNumber'/></h2>"
            + "<p><xsl:value-of select='product'/></p><table>"
            + "<xsl:for-each select='options/*'><tr><td><xsl:value-of select='@name'/></td>"
            + "<td><xsl:value-of select='.'/></td></tr></xsl:for-each>"
            + "</table></body></html></xsl:template></xsl:stylesheet>";

    /**
     * Searches the parent's options in list order and returns the first one whose name equals the
     * argument exactly. An unknown name throws `IllegalArgumentException` with the name as its
     * message, so a misspelt option stops the example at once.
     */
    static Option option(SelectionOption parent, String name) {
        for (Object o : parent.getOptions()) {
            if (((Option)o).getName().equals(name)) {
                return (Option)o;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void main(String[] args) throws Exception {
        // The catalog list is untyped, so the first entry is cast; an empty catalog makes `get(0)`
        // throw.
        ProductLine line = (ProductLine)Catalog.getInstance().getProductLines().get(0);
        line.resetToDefaults();
        // `designChanged` is called once after the reset and again after the label and lock are
        // set, so each batch of changes is followed by the call.
        line.designChanged();
        ((TextOption)option(line, "Label")).setValue("Tools");
        SelectionOption extras = (SelectionOption)option(line, "Extras");
        extras.select(option(extras, "Lock"));
        line.designChanged();
        ProductLine.setCurrentProductLine(line);

        System.out.println("Catalog number: " + line.getCatalogNumber());
        for (String text : line.supplySelectionSummary()) {
            System.out.println(text);
        }
        // The output path must be given as the first argument; running with no arguments throws
        // here, after the summary has been printed.
        DrawingExporter.getInstance().exportAsDXF(line, args[0]);
        System.out.println("Drawing written to " + args[0]);

        // Swing components are built and shown on the event dispatch thread, while the console
        // output above runs on the main thread.
        SwingUtilities.invokeLater(() -> {
            ProductDrawingPanel drawing = new ProductDrawingPanel();
            drawing.setViewingFront(true);
            drawing.setViewingRear(true);
            drawing.setViewingLeftSide(true);
            drawing.setViewingRightSide(true);
            drawing.setViewingTop(true);
            drawing.setViewingBottom(true);
            ProductSpecSheet specSheet = new ProductSpecSheet(XSLT);

            JFrame frame = new JFrame(line.getName());
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, drawing, specSheet);
            // With the frame 1000 pixels wide, the drawing gets the left 650 pixels and the spec
            // sheet the rest.
            split.setDividerLocation(650);
            frame.getContentPane().add(split, BorderLayout.CENTER);
            frame.setSize(1000, 650);
            frame.setVisible(true);
            // Both components receive the line only after the frame is visible.
            drawing.productSelectionChanged(line);
            specSheet.productSelectionChanged(line);
        });
    }
}
