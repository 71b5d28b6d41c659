/*
 * Exercises the drawing panel, the spec sheet, the option editors and the about box in real
 * windows. Every Swing call is routed through `onEdt`, and state that settles later is polled with
 * `waitFor`. Each test starts from a fresh product line, and all windows are disposed afterwards.
 * Rendered output is judged by counting dark pixels in captured images. Modal messages are
 * triggered with `invokeLater` so the test thread stays free to find and close them.
 */
package com.meltara.component;

import static com.meltara.productcatalog.CatalogTest.complete;
import static com.meltara.productcatalog.CatalogTest.option;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.CatalogResourceBundle;
import com.meltara.productcatalog.DoubleOption;
import com.meltara.productcatalog.ProductLine;
import com.meltara.util.quantity.Unit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollBar;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The drawing panel, the spec sheet, the option editors, the wizard and the about box,
 * each shown in a window (under Xvfb in CI).
 */
public class ComponentsTest {

    /**
     * Replaced before every test, so changes one test makes do not reach the next.
     */
    private ProductLine line;
    private JFrame frame;

    @Before
    public void resetLine() {
        line = com.meltara.productcatalog.CatalogTest.freshLine();
    }

    @After
    public void closeWindows() throws Exception {
        disposeAll();
    }

    /**
     * Disposes every window the JVM knows, including dialogs left open by a failed test.
     */
    public static void disposeAll() throws Exception {
        onEdt(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
            return null;
        });
    }

    /**
     * Runs the call on the event dispatch thread and waits for it. `FutureTask.get` then returns
     * its value, or rethrows its failure wrapped in an `ExecutionException`.
     */
    public static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<T>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }

    /**
     * Checks the condition on the event thread every 50 ms, and fails with "timed out" after about
     * 10 seconds.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!onEdt(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(50);
        }
    }

    private JFrame show(Component component) throws Exception {
        return onEdt(() -> {
            frame = new JFrame("test");
            frame.getContentPane().add(component);
            frame.setSize(800, 600);
            frame.setVisible(true);
            return frame;
        });
    }

    /**
     * Counts pixels whose blue component is below 0x80, which includes black lines on a white
     * background.
     */
    public static int darkPixels(Image image) {
        BufferedImage picture = (BufferedImage)image;
        int dark = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if ((picture.getRGB(x, y) & 0xff) < 0x80) {
                    dark++;
                }
            }
        }
        return dark;
    }

    /** The components of a container and of all containers in it. */
    public static <T> java.util.List<T> find(Container container, Class<T> type) {
        // Every Swing component is a Container, so the whole tree is searched depth first. A match
        // is added before its own children are searched.
        java.util.List<T> found = new java.util.ArrayList<T>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container)component, type));
            }
        }
        return found;
    }

    @Test
    public void drawingPanelShowsZoomsScrollsSwitchesAndPrints() throws Exception {
        ProductDrawingPanel panel = onEdt(() -> {
            ProductDrawingPanel p = new ProductDrawingPanel();
            p.setViewingFront(true);
            return p;
        });
        show(panel);
        onEdt(() -> {
            panel.productSelectionChanged(line);
            return null;
        });
        // Before the line is complete, the panel shows the incomplete-specification label instead
        // of a drawing.
        assertEquals(CatalogResourceBundle.getInstance().getString("drawing.incompletespec.text"),
                onEdt(() -> find(panel, JLabel.class).get(0).getText()));

        complete(line);
        onEdt(() -> {
            panel.productSelectionChanged(line);
            return null;
        });
        ScreenDrawingSurface surface = (ScreenDrawingSurface)panel.getPageable();
        // The scale moves away from 1 only when the first paint runs `zoomFit`, so this waits for
        // the surface to be sized and fitted.
        waitFor(() -> surface.getWidth() > 0 && surface.getScaleFactor() != 1);
        double fit = onEdt(() -> surface.getScaleFactor());
        Image shown = onEdt(() -> panel.getCurrentDrawingImage());
        assertEquals(surface.getWidth(), shown.getWidth(null));
        assertTrue(darkPixels(shown) > 100);

        JScrollBar horizontal = panel.getHorizontalScrollBar();
        onEdt(() -> {
            panel.zoomTwice();
            return null;
        });
        // Doubling the fitted scale: with a fit of 20, the surface scale becomes 40.
        assertEquals(2 * fit, surface.getScaleFactor(), 1e-9);
        // The test expects the scroll bar's maximum to be the scaled drawing width, truncated to
        // an int.
        assertEquals((int)(surface.getDrawingWidth() * 2 * fit), horizontal.getMaximum());
        onEdt(() -> {
            horizontal.setValue(horizontal.getMaximum() / 4);
            return null;
        });
        // The scroll position becomes the fraction value / maximum of the drawing width; a value
        // at a quarter of the maximum puts the corner a quarter of the way across.
        assertEquals(surface.getDrawingWidth() * horizontal.getValue() / horizontal.getMaximum(),
                surface.getUpperLeftCorner().x, 1e-9);
        onEdt(() -> {
            panel.zoomHalf();
            panel.zoomHalf();
            return null;
        });
        // Zooming twice then halving twice gives fit × 2 / 2 / 2 = fit / 2.
        assertEquals(fit / 2, surface.getScaleFactor(), 1e-9);
        onEdt(() -> {
            panel.zoomFit();
            return null;
        });
        assertEquals(fit, surface.getScaleFactor(), 1e-9);
        // `zoomFit` restores the fitted scale and puts the corner back at 0.
        assertEquals(0, surface.getUpperLeftCorner().x, 0);

        Image english = onEdt(() -> panel.getCurrentDrawingImage());
        onEdt(() -> {
            panel.useMetricUnits();
            return null;
        });
        int metric = darkPixels(onEdt(() -> panel.getCurrentDrawingImage()));
        onEdt(() -> {
            panel.displayNoDimensions();
            return null;
        });
        int none = darkPixels(onEdt(() -> panel.getCurrentDrawingImage()));
        // With no dimensions, fewer dark pixels remain than with English dimensions. Metric
        // dimensions differ from English ones because a different layer is shown.
        assertTrue(none < darkPixels(english));
        assertTrue(none < metric && metric != darkPixels(english));
        onEdt(() -> {
            panel.useEnglishUnits();
            return null;
        });
        // The test expects switching back to English units to reproduce the first English picture
        // exactly.
        assertEquals(darkPixels(english), darkPixels(onEdt(() -> panel.getCurrentDrawingImage())));

        assertEquals(1, panel.getPageable().getNumberOfPages());
        PageFormat format = panel.getPageFormat();
        Printable printable = panel.getPageable().getPrintable(0);
        BufferedImage page = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
        // The page is painted with the graphics' default colour, white, before printing, so the
        // dark count afterwards measures only what `print` drew.
        page.createGraphics().fillRect(0, 0, page.getWidth(), page.getHeight());
        assertEquals(Printable.PAGE_EXISTS, printable.print(page.createGraphics(), format, 0));
        assertTrue(darkPixels(page) > 100);
        // The drawing prints as a single page, so index 1 does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, printable.print(page.createGraphics(), format, 1));
    }

    @Test
    public void everyViewSwitchAddsOrRemovesItsView() throws Exception {
        // With a complete line and the base enabled, every view switched on below has content to
        // add.
        complete(line);
        ((BooleanOption)option(line, "Base")).setValue(true);
        line.designChanged();
        ProductDrawingPanel panel = onEdt(() -> new ProductDrawingPanel());
        show(panel);
        ScreenDrawingSurface surface = (ScreenDrawingSurface)panel.getPageable();
        onEdt(() -> {
            panel.setViewingFront(true);
            panel.productSelectionChanged(line);
            return null;
        });
        // Each switch is reached by reflection as `setViewing` plus the name. Turning a view on
        // must grow the width or the height, and turning it off must restore the earlier extent.
        String[] switches = { "Rear", "LeftSide", "RightSide", "Top", "Bottom", "Accessories", "Summary" };
        for (String name : switches) {
            double[] before = onEdt(() -> new double[] { surface.getDrawingWidth(), surface.getDrawingHeight() });
            onEdt(() -> {
                ProductDrawingPanel.class.getMethod("setViewing" + name, boolean.class).invoke(panel, true);
                return null;
            });
            double[] after = onEdt(() -> new double[] { surface.getDrawingWidth(), surface.getDrawingHeight() });
            assertTrue(name, after[0] > before[0] || after[1] > before[1]);
            onEdt(() -> {
                ProductDrawingPanel.class.getMethod("setViewing" + name, boolean.class).invoke(panel, false);
                return null;
            });
            assertEquals(name, before[0] + before[1], surface.getDrawingWidth() + surface.getDrawingHeight(), 1e-9);
        }
        onEdt(() -> {
            panel.setViewingFront(false);
            panel.setViewingTitleBlock(false);
            return null;
        });
        // The test expects the title block to be on by default, so once it and the front view are
        // off the surface has no shapes and no pages.
        assertEquals(0, surface.getNumberOfPages());
    }

    @Test
    public void specSheetShowsTheSpecificationWithClasspathImagesAndPrints() throws Exception {
        // Emits the catalog number in a heading, then an image with a relative path, then one
        // heading for every element in the specification, which makes the sheet long enough to
        // scroll.
        String xslt = "<xsl:stylesheet version='1.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'>"
                + "<xsl:template match='/'><html><body><h1>Spec <xsl:value-of select='ProductLine/catalogNumber'/></h1>"
                + "<img src='images/mark.png'/><xsl:for-each select='//*'><h1><xsl:value-of select='name()'/></h1></xsl:for-each>"
                + "</body></html></xsl:template></xsl:stylesheet>";
        ProductSpecSheet sheet = onEdt(() -> new ProductSpecSheet(xslt));
        JFrame shown = show(sheet);
        onEdt(() -> {
            shown.setSize(800, 300);
            shown.validate();
            return null;
        });
        sheet.productSelectionChanged(line);
        JEditorPane pane = sheet.getEditorPane();
        // The transform runs asynchronously, so the test polls until the document contains the
        // expected catalog number.
        waitFor(() -> pane.getDocument().getText(0, pane.getDocument().getLength()).contains("Spec CB-WR-20.0"));
        waitFor(() -> findImageView(pane.getUI().getRootView(pane)) != null);
        JarSearchingImageView image = onEdt(() -> findImageView(pane.getUI().getRootView(pane)));
        assertNotNull(image.getImage());
        // The image is found through its relative path and is 8 pixels wide.
        assertEquals(8, image.getImage().getWidth(null));
        // The view takes the 8x8 image's own size, not the broken-image size.
        waitFor(() -> image.getPreferredSpan(javax.swing.text.View.X_AXIS) == 8
                && image.getPreferredSpan(javax.swing.text.View.Y_AXIS) == 8);

        PageFormat format = new PageFormat();
        BufferedImage page = printedPage(sheet, format);
        assertTrue(darkPixels(page) > 0);
        // The printed content fits on one page here, so index 1 does not exist.
        assertEquals(Printable.NO_SUCH_PAGE, sheet.print(page.createGraphics(), format, 1));
        onEdt(() -> {
            sheet.getScrollPane().getViewport().setViewPosition(new java.awt.Point(0, 214));
            return null;
        });
        // Scrolling the viewport to y = 214 moves the editor pane to −214.
        assertEquals(-214, (int)onEdt(() -> pane.getY()));
        // The printed page after scrolling must match the one printed before it pixel for pixel,
        // so printing does not depend on the scroll position.
        assertTrue(java.util.Arrays.equals(pixels(page), pixels(printedPage(sheet, format))));

        // Without a writable working directory for the preview the sheet still shows the spec.
        String workingDirectory = System.getProperty("user.dir");
        // The working directory is changed only while the sheet is built and is restored straight
        // afterwards, so later tests see the real directory.
        System.setProperty("user.dir", "/nonexistent");
        ProductSpecSheet unwritable = onEdt(() -> new ProductSpecSheet(xslt));
        System.setProperty("user.dir", workingDirectory);
        unwritable.productSelectionChanged(line);
        waitFor(() -> unwritable.getEditorPane().getDocument().getText(0, unwritable.getEditorPane().getDocument().getLength()).contains("Spec CB-WR-20.0"));

        // A stylesheet that does not parse leaves the sheet showing the no-stylesheet label as its
        // first component.
        ProductSpecSheet broken = onEdt(() -> new ProductSpecSheet("<not-a-stylesheet"));
        assertEquals(CatalogResourceBundle.getInstance().getString("specsheet.noxsltfile.text"),
                ((JLabel)broken.getComponent(0)).getText());
    }

    private static BufferedImage printedPage(ProductSpecSheet sheet, PageFormat format) throws Exception {
        BufferedImage page = new BufferedImage((int)format.getWidth(), (int)format.getHeight(), BufferedImage.TYPE_INT_RGB);
        page.createGraphics().fillRect(0, 0, page.getWidth(), page.getHeight());
        // `print` runs on the event thread, like the rest of the sheet's Swing work.
        assertEquals(Printable.PAGE_EXISTS, (int)onEdt(() -> sheet.print(page.createGraphics(), format, 0)));
        return page;
    }

    private static int[] pixels(BufferedImage image) {
        // Reads all pixels row by row, so two images of equal size can be compared with
        // `Arrays.equals`.
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    /**
     * Searches the view tree depth first and returns the first image view found, or null.
     */
    private static JarSearchingImageView findImageView(javax.swing.text.View view) {
        if (view instanceof JarSearchingImageView) {
            return (JarSearchingImageView)view;
        }
        for (int i = 0; i < view.getViewCount(); i++) {
            JarSearchingImageView found = findImageView(view.getView(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void key(Component component, int id, int code, char c) {
        // Sends the event directly to the component with no modifier keys, bypassing the focus
        // system.
        component.dispatchEvent(new KeyEvent(component, id, System.currentTimeMillis(), 0, code, c));
    }

    private static void type(Component component, String text) {
        for (char c : text.toCharArray()) {
            key(component, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
    }

    @Test
    public void optionEditorsWriteAndCheckTheirOptions() throws Exception {
        DoubleOption width = (DoubleOption)option(line, "Width");
        DoubleOptionTextField field = onEdt(() -> new DoubleOptionTextField(width));
        show(field);
        assertEquals("20.0", field.getText());
        onEdt(() -> {
            // "25x" is typed after clearing the field; the test expects the `x` to be dropped and
            // the option to hold 25.
            field.setText("");
            type(field, "25x");
            return null;
        });
        assertEquals(new Double(25), width.getEnglishValue());
        onEdt(() -> {
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED);
            return null;
        });
        // Backspace on "25" leaves "2". The option takes 2 immediately, but 2 is below the minimum
        // of 10, so the field reports the value as invalid.
        assertEquals("2", field.getText());
        assertEquals(new Double(2), width.getEnglishValue());
        assertFalse(field.isValueValid());

        // The field's message dialog is raised from a later event, so this thread stays free to
        // find and close it in `closeMessage`.
        SwingUtilities.invokeLater(() -> field.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST)));
        assertEquals("The value must be at least 10.0.", closeMessage());
        onEdt(() -> {
            type(field, "00");
            return null;
        });
        // Typing "00" after "2" gives 200, which is above the maximum of 40.
        assertEquals("200", field.getText());
        SwingUtilities.invokeLater(() -> field.postActionEvent());
        assertEquals("The value must be at most 40.0.", closeMessage());
        onEdt(() -> {
            key(field, KeyEvent.KEY_PRESSED, KeyEvent.VK_BACK_SPACE, KeyEvent.CHAR_UNDEFINED);
            return null;
        });
        // Backspace on "200" leaves 20, inside 10 to 40.
        assertTrue(field.isValueValid());
        assertEquals(new Double(20), width.getEnglishValue());

        // In metric units the bounds are compared in millimetres.
        Unit.setUsingMetric(true);
        DoubleOptionTextField metric = onEdt(() -> new DoubleOptionTextField(width));
        // 20 inches × 25.4 = 508.0 mm. Then 711.2 mm = 28 in passes, 7112 mm = 280 in fails, and
        // the 40 in maximum reads as 1016.0 mm.
        assertEquals("508.0", metric.getText());
        onEdt(() -> {
            metric.setText("711.2");
            return null;
        });
        assertTrue(metric.isValueValid());
        onEdt(() -> {
            metric.setText("7112");
            return null;
        });
        assertFalse(metric.isValueValid());
        SwingUtilities.invokeLater(() -> metric.postActionEvent());
        assertEquals("The value must be at most 1016.0.", closeMessage());
        // The metric setting is turned off again before the next part of the test.
        Unit.setUsingMetric(false);

        // Where the locale writes a decimal comma, the field still takes the dot it shows.
        java.util.Locale.setDefault(java.util.Locale.GERMANY);
        // Under the German locale the shown text "20.0" still uses a dot, and appending ".5" must
        // parse as 20.5, not be rejected.
        onEdt(() -> {
            type(field, ".5");
            return null;
        });
        assertEquals("20.5", field.getText());
        assertEquals(new Double(20.5), width.getEnglishValue());
        // The default locale is set back to US before the next part of the test.
        java.util.Locale.setDefault(java.util.Locale.US);

        BooleanOption base = (BooleanOption)option(line, "Base");
        base.setValue(true);
        OptionCheckBox box = onEdt(() -> new OptionCheckBox(base));
        assertEquals("Base", box.getText());
        assertTrue(box.isSelected());
        assertSame(base, box.getOption());
    }

    /** Waits for the message dialog, closes it and answers its message. */
    private static Object closeMessage() throws Exception {
        // Waits for the dialog to appear, then disposes it and returns the `JOptionPane` message
        // for the caller to compare.
        waitFor(() -> messageDialog() != null);
        return onEdt(() -> {
            JDialog dialog = messageDialog();
            dialog.dispose();
            return find(dialog, JOptionPane.class).get(0).getMessage();
        });
    }

    private static JDialog messageDialog() {
        for (Window window : Window.getWindows()) {
            // Only a showing dialog that contains an option pane counts, so the test's own frames
            // and hidden dialogs are skipped.
            if (window instanceof JDialog && window.isShowing() && !find((JDialog)window, JOptionPane.class).isEmpty()) {
                return (JDialog)window;
            }
        }
        return null;
    }

    @Test
    public void aboutBoxClosesItselfAfterItsDelay() throws Exception {
        JFrame owner = show(new JLabel("owner"));
        AboutBox box = onEdt(() -> {
            javax.swing.JPanel panel = new javax.swing.JPanel();
            panel.add(new JLabel("About"));
            AboutBox about = new AboutBox(owner, panel);
            // The box is shown with a delay of 300, and the test then waits until it is no longer
            // showing.
            about.display(300);
            return about;
        });
        assertTrue(onEdt(() -> box.isShowing()));
        waitFor(() -> !box.isShowing());

        // Shown again, the box stays up for the second delay.
        onEdt(() -> {
            box.display(1500);
            return null;
        });
        // After 700 ms the box must still be showing under the 1500 delay, not closed by a timer
        // left over from the 300 delay.
        Thread.sleep(700);
        assertTrue(onEdt(() -> box.isShowing()));
        waitFor(() -> !box.isShowing());
    }
}
