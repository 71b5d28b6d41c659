/*
 * Exercises the catalog's single shipped product line: default selections, rules that forbid or
 * require options, calculated values, completeness, the catalog number, the selection summary, the
 * XML specification, saving and reading back, unit conversion and the postfix expression
 * evaluator. Each test starts from freshLine, which puts the shared line back at its defaults in
 * English units under the US locale. The @After method switches English units back on because the
 * metric flag is global. Tests change options, then call designChanged before reading anything
 * derived from them. The public static helpers are also used by the drawing tests.
 */
package com.meltara.productcatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltara.util.expressionevaluator.ExpressionEvaluator;
import com.meltara.util.quantity.DoubleQuantity;
import com.meltara.util.quantity.Unit;
import com.meltara.util.quantity.UnitConverter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The shipped catalog configured, checked, numbered, summarized, saved and read back,
 * with units and expressions.
 */
public class CatalogTest {

    private ProductLine line;

    /** The shipped line at its defaults, in English units and the US number format. */
    public static ProductLine freshLine() {
        // The US locale fixes the decimal point and the thousands comma that the summary texts are
        // compared against, such as "Perimeter: 2,794".
        Locale.setDefault(Locale.US);
        Unit.setUsingMetric(false);
        // The catalog is a single instance, so this line object is shared by the tests; only the
        // reset below keeps one test's choices out of the next.
        ProductLine line = (ProductLine)Catalog.getInstance().getProductLines().get(0);
        line.resetToDefaults();
        // Run once after the reset so rule results and calculated values, such as Perimeter at
        // 100, match the defaults before a test reads them.
        line.designChanged();
        return line;
    }

    @Before
    public void resetLine() {
        line = freshLine();
    }

    @After
    public void englishUnits() {
        // Unit.setUsingMetric is global state; switching it back keeps a metric test from changing
        // the texts and values later tests see.
        Unit.setUsingMetric(false);
    }

    /** The option or choice of the given name among the options of a selection option. */
    public static Option option(SelectionOption parent, String name) {
        // Names are compared exactly and the first match wins; a missing name fails the test at
        // once instead of yielding null.
        for (Object o : parent.getOptions()) {
            if (((Option)o).getName().equals(name)) {
                return (Option)o;
            }
        }
        throw new AssertionError("no option " + name);
    }

    /** Chooses the named choice of the named selection option of the line. */
    public static void choose(ProductLine line, String selection, String choice) {
        SelectionOption so = (SelectionOption)option(line, selection);
        // setSelection replaces whatever was selected, unlike select, which adds; the completeness
        // test relies on this difference.
        so.setSelection(option(so, choice));
    }

    /** Gives the line a label and a lock, which completes its specification. */
    public static void complete(ProductLine line) {
        ((TextOption)option(line, "Label")).setValue("Main\nPanel");
        // select adds Lock beside any current extras. The label's newline later shows up as two
        // indented lines in the summary.
        SelectionOption extras = (SelectionOption)option(line, "Extras");
        extras.select(option(extras, "Lock"));
        line.designChanged();
    }

    @Test
    public void catalogLoadsTheShippedProductLine() {
        List lines = Catalog.getInstance().getProductLines();
        assertEquals(1, lines.size());
        assertEquals("Cabinet", line.getName());
        assertEquals(13, line.getOptions().size());
    }

    @Test
    public void configurationAppliesDefaultsRulesAndCalculations() {
        SelectionOption finish = (SelectionOption)option(line, "Finish");
        FeatureOption raw = (FeatureOption)option(finish, "Raw");
        // At the defaults Finish holds only Raw and Class holds only Indoor.
        assertEquals(Arrays.asList(raw), finish.getSelections());
        assertEquals(Arrays.asList(option((SelectionOption)option(line, "Class"), "Indoor")),
                ((SelectionOption)option(line, "Class")).getSelections());
        assertEquals(100.0, ((DoubleOption)option(line, "Perimeter")).getEnglishValue(), 1e-9);

        BooleanOption outdoor = (BooleanOption)option(line, "Outdoor");
        outdoor.setValue(true);
        line.designChanged();
        // With Outdoor on, Raw is forbidden both by its own flag and by the line's checks, and the
        // pair is refused as a combination; designChanged then drops Raw from Finish, leaving it
        // empty, and Class becomes Weatherproof.
        assertFalse(raw.isAllowed());
        assertFalse(line.isAllowed(raw));
        assertFalse(line.isCombinationAllowed(new HashSet(Arrays.asList(outdoor, raw))));
        assertTrue(finish.getSelections().isEmpty());
        assertEquals("Weatherproof",
                ((Option)((SelectionOption)option(line, "Class")).getSelections().get(0)).getName());

        BooleanOption primer = (BooleanOption)option(line, "Primer");
        choose(line, "Finish", "Painted");
        ((DoubleOption)option(line, "Width")).setValue(new Double(25));
        ((IntegerOption)option(line, "Shelves")).setValue(new Integer(4));
        line.designChanged();
        // Painted requires Primer, which designChanged also turns on. Perimeter goes from 100 at
        // the default width of 20 to 110 at width 25, and Shelves, now 4, counts among the line's
        // selections.
        assertTrue(primer.isRequired());
        assertTrue(line.isRequired(primer));
        assertTrue(primer.getValue());
        assertTrue(((FeatureOption)option(finish, "Painted")).isAllowed());
        assertEquals(110.0, ((DoubleOption)option(line, "Perimeter")).getEnglishValue(), 1e-9);
        assertTrue(line.getSelections().contains(option(line, "Shelves")));
    }

    @Test
    public void completenessFollowsEveryKindOfRequirement() {
        // The defaults alone are incomplete; complete supplies the label and the lock.
        assertFalse(line.isSpecificationComplete());
        complete(line);
        assertTrue(line.isSpecificationComplete());

        ((BooleanOption)option(line, "Outdoor")).setValue(true);
        line.designChanged();
        // Outdoor emptied Finish and, as the messages say, also calls for vents.
        assertFalse("finish and vents missing", line.isSpecificationComplete());
        choose(line, "Finish", "Galvanized");
        line.designChanged();
        assertFalse("vents missing", line.isSpecificationComplete());
        SelectionOption extras = (SelectionOption)option(line, "Extras");
        extras.select(option(extras, "Vents"));
        line.designChanged();
        assertTrue(line.isSpecificationComplete());

        // setSelection leaves Vents as the only extra and drops Lock, so the need for a lock or a
        // handle is no longer met.
        extras.setSelection(option(extras, "Vents"));
        line.designChanged();
        assertFalse("neither lock nor handle", line.isSpecificationComplete());
    }

    @Test
    public void catalogNumberFollowsTheTemplate() {
        // At the defaults the number reads CB-WR-20.0; after Floor, Galvanized, a width of 25 and
        // Outdoor it becomes CB-FG-25.0-X, so its letters, width and suffix follow those options.
        assertEquals("CB-WR-20.0", line.getCatalogNumber());
        choose(line, "Mounting", "Floor");
        choose(line, "Finish", "Galvanized");
        ((DoubleOption)option(line, "Width")).setValue(new Double(25));
        ((BooleanOption)option(line, "Outdoor")).setValue(true);
        line.designChanged();
        assertEquals("CB-FG-25.0-X", line.getCatalogNumber());
    }

    @Test
    public void summaryInEnglishAndMetricUnits() {
        complete(line);
        ((DoubleOption)option(line, "Width")).setValue(new Double(25));
        ((BooleanOption)option(line, "Base")).setValue(true);
        line.designChanged();
        // The first line is a heading; a selection option lists its choices indented under its
        // name, and each line of the label is indented too, while containsAll ignores order.
        List english = Arrays.asList(line.supplySelectionSummary());
        assertEquals("Selection Summary", english.get(0));
        assertTrue(english.toString(), english.containsAll(Arrays.asList(
                "Mounting: Wall", "Extras", "   Lock", "Width: 25.0", "Perimeter: 110",
                "Shelves: 2", "Label", "   Main", "   Panel", "Accessories:", "   Base")));

        Unit.setUsingMetric(true);
        // Metric values come from the English ones: width 25 × 25.4 = 635.0, and perimeter 110 ×
        // 25.4 = 2794, printed with the US locale's comma.
        line.designChanged();
        List metric = Arrays.asList(line.supplySelectionSummary());
        assertTrue(metric.toString(), metric.containsAll(Arrays.asList("Width: 635.0", "Perimeter: 2,794")));
    }

    @Test
    public void specificationAsXml() throws Exception {
        complete(line);
        Document doc = parse(line.supplySpecInXML());
        assertEquals("Cabinet", doc.getDocumentElement().getAttribute("name"));
        assertEquals("CB-WR-20.0", doc.getElementsByTagName("catalogNumber").item(0).getTextContent());
        assertEquals("Steel cabinet", doc.getElementsByTagName("product").item(0).getTextContent());
        // After complete, Lock is the only extra, so it is the first item.
        assertEquals("Lock", doc.getElementsByTagName("item").item(0).getTextContent());
        assertEquals(2, doc.getElementsByTagName("p").getLength());

        // In metric units a value is left out when its English value is the default.
        Unit.setUsingMetric(true);
        ((DoubleOption)option(line, "Height")).setValue(new Double(30));
        // The 30 is now millimeters rather than the default of 30 inches, so Height is written;
        // Width stays at its default and is left out, leaving a single doubleOption.
        line.designChanged();
        NodeList doubles = parse(line.supplySpecInXML()).getElementsByTagName("doubleOption");
        assertEquals(1, doubles.getLength());
        assertEquals("Height", ((Element)doubles.item(0)).getAttribute("name"));
        assertEquals("30.0", doubles.item(0).getTextContent());

        // A line without a CatalogNumber element has an empty number.
        ProductLine plain = new ProductLine("Shelf", "Shelf", null, new ArrayList());
        assertEquals("", parse(plain.supplySpecInXML()).getElementsByTagName("catalogNumber").item(0).getTextContent());
    }

    @Test
    public void savedConfigurationReadsBack() throws Exception {
        choose(line, "Mounting", "Floor");
        ((DoubleOption)option(line, "Width")).setValue(new Double(25));
        ((BooleanOption)option(line, "Base")).setValue(true);
        ((IntegerOption)option(line, "Shelves")).setValue(new Integer(0));
        complete(line);
        SelectionOption extras = (SelectionOption)option(line, "Extras");
        extras.select(option(extras, "Vents"));
        line.designChanged();
        // One temp file, deleted at exit, is overwritten by both saves below.
        File file = File.createTempFile("cabinet", ".xml");
        file.deleteOnExit();
        Catalog.getInstance().writeProductLine(file.getPath(), line);

        // Changing values after the save shows that the read values come from the file and the
        // defaults, not from the line as it now stands.
        line.resetToDefaults();
        ((BooleanOption)option(line, "Primer")).setValue(true);
        ((DoubleOption)option(line, "Height")).setValue(new Double(40));
        line.designChanged();
        assertEquals("CB-WR-20.0", line.getCatalogNumber());

        ProductLine read = Catalog.getInstance().readProductLine(file.getPath());
        read.designChanged();
        // Left out of the file as false and as the default, so read back as such.
        assertFalse(((BooleanOption)option(read, "Primer")).getValue());
        assertEquals(30.0, ((DoubleOption)option(read, "Height")).getEnglishValue(), 1e-9);
        assertEquals(Arrays.asList(option((SelectionOption)option(read, "Mounting"), "Floor")),
                ((SelectionOption)option(read, "Mounting")).getSelections());
        assertEquals(25.0, ((DoubleOption)option(read, "Width")).getEnglishValue(), 1e-9);
        assertTrue(((BooleanOption)option(read, "Base")).getValue());
        // Floor, the default Raw finish and width 25 give CB-FR-25.0, and Shelves at 0 reads back
        // as 0.
        assertEquals("CB-FR-25.0", read.getCatalogNumber());
        assertEquals(Arrays.asList(option(extras, "Lock"), option(extras, "Vents")), extras.getSelections());
        assertEquals(new Integer(0), ((IntegerOption)option(read, "Shelves")).getValue());
        assertEquals("Main\nPanel", ((TextOption)option(read, "Label")).getValue());
        assertTrue(read.isSpecificationComplete());

        // Defaults written and read back in metric come back at their defaults.
        line.resetToDefaults();
        line.designChanged();
        // Metric is switched on after the reset, so the defaults are written and read in
        // millimeters and must still come back as 20 and 30 inches with the same catalog number.
        Unit.setUsingMetric(true);
        Catalog.getInstance().writeProductLine(file.getPath(), line);
        read = Catalog.getInstance().readProductLine(file.getPath());
        read.designChanged();
        assertEquals(20.0, ((DoubleOption)option(read, "Width")).getEnglishValue(), 1e-9);
        assertEquals(30.0, ((DoubleOption)option(read, "Height")).getEnglishValue(), 1e-9);
        assertEquals("CB-WR-20.0", read.getCatalogNumber());
    }

    @Test
    public void unitsConvertValuesAndNames() throws Exception {
        assertEquals(Unit.MILLIMETER, Unit.get("Millimeters"));
        // 1 inch is 25.4 mm, so 2 inches give 50.8.
        assertEquals(25.4, UnitConverter.getInstance().supplyConversionFactor(Unit.INCH, Unit.MILLIMETER), 1e-9);
        assertEquals(50.8, ((DoubleQuantity)new DoubleQuantity(Unit.INCH, 2).valueIn(Unit.MILLIMETER)).getValue(), 1e-9);

        DoubleOption width = (DoubleOption)option(line, "Width");
        width.setEnglishValue(new Double(10));
        assertEquals(254.0, width.getMetricValue(), 1e-9);
        // 500 mm is about 19.685 inches, which getEnglishValue returns as 19.7, rounded to one
        // decimal.
        width.setMetricValue(new Double(500));
        assertEquals(19.7, width.getEnglishValue(), 1e-9);

        FixedDoubleOption small = (FixedDoubleOption)option((SelectionOption)option(line, "Hinge"), "Small hinge");
        // The presentation name follows the global unit flag at the moment it is asked: 1.5 in ×
        // 25.4 = 38.1 mm.
        assertEquals("1.5 in", small.getPresentationName());
        Unit.setUsingMetric(true);
        assertEquals("38.1 mm", small.getPresentationName());
        assertEquals("Width, mm", width.getPresentationName());

        // Options read without a unit or a value still answer their texts.
        assertEquals("3.0", new FixedDoubleOption(parse("<FixedDoubleOption name='Doors' description='Doors' quantity='3'/>").getDocumentElement()).getPresentationName());
        assertEquals("", new IntegerOption(parse("<IntegerOption name='Doors' description='Doors'/>").getDocumentElement()).getValueString());
        // Quantities equal within the tolerance share their hash code.
        DoubleQuantity near = new DoubleQuantity(Unit.INCH, 2 + 1e-12);
        assertEquals(new DoubleQuantity(Unit.INCH, 2), near);
        assertEquals(new DoubleQuantity(Unit.INCH, 2).hashCode(), near.hashCode());

        // 0.25 inch × 25.4 = 6.35 mm gives the diameter, and 20 per inch gives a pitch of 25.4 /
        // 20 = 1.27 mm.
        ThreadSpec thread = new ThreadSpec("0.25-20");
        assertEquals("0.25-20", thread.getEnglishName());
        assertEquals("M6.35x1.27", thread.getMetricName());

        DoubleOption pressure = new DoubleOption("Pressure", "Pressure", null, new Double(100), new Double(0), new Double(300), Unit.PSI);
        // 100 psi × 0.00689476 = 0.689476, the pressure's metric value.
        assertEquals(0.689476, pressure.getMetricValue(), 1e-9);
    }

    @Test
    public void expressionsUseSymbolsLocalMapsAndFunctions() {
        // Expressions are postfix, operands before the operator, so "Depth 3 +" with Depth at 4
        // gives 7. The evaluator is a single instance, so Depth stays defined after this test.
        ExpressionEvaluator evaluator = ExpressionEvaluator.getInstance();
        evaluator.addSymbol("Depth", new Double(4));
        assertEquals(new Double(7), evaluator.evaluate("Depth 3 +"));
        Map local = new HashMap();
        local.put("Depth", new Double(10));
        evaluator.addLocalSymbolMap(local);
        // The local map shadows the global symbol: 10 − 3 = 7. Removing it brings back Depth at 4,
        // and 4 × sqrt 16 = 16.
        assertEquals(new Double(7), evaluator.evaluate("Depth 3 -"));
        evaluator.removeLocalSymbolMap();
        assertEquals(new Double(16), evaluator.evaluate("Depth 16 sqrt *"));
        // 4 greaterThan 3 is true and sin of 90 equals 1, so the sine takes degrees and the and
        // gives TRUE.
        assertEquals(Boolean.TRUE, evaluator.evaluate("Depth 3 greaterThan 90 sin 1 equal and"));
        // Option names also resolve: the Hinge selection gives the fixed value 1.5 of its default
        // choice, and Width its default of 20.
        assertEquals(new Double(1.5), evaluator.evaluate("Hinge fixedDoubleValue"));
        assertEquals(new Double(20), evaluator.evaluate("Width"));
    }

    @Test
    public void errorPathsAreReported() throws Exception {
        String xml = "<ProductLine name='Bad' description='Bad'><Options>"
                + "<BooleanOption name='A' description='A'/></Options><Restrictions>"
                + "<BulkRestriction type='ifAny'><If><Option type='BooleanOption' name='Nope' value='true'/></If>"
                + "<None><Option type='BooleanOption' name='A' value='true'/></None></BulkRestriction>"
                + "</Restrictions></ProductLine>";
        try {
            // The restriction names option Nope, which the line lacks, so building the line fails
            // with a message giving type, name and value.
            new ProductLine(parse(xml).getDocumentElement());
            fail();
        } catch (IllegalArgumentException ex) {
            assertEquals("Restriction refers to option that does not exist: BooleanOption - Nope - true", ex.getMessage());
        }
        try {
            // A missing file comes out as IllegalArgumentException naming the path, while a file
            // that exists but holds a bad configuration throws IOException below.
            Catalog.getInstance().readProductLine("/nonexistent/cabinet.xml");
            fail();
        } catch (IllegalArgumentException ex) {
            assertTrue(ex.getMessage().contains("/nonexistent/cabinet.xml"));
        }
        // A saved file of an unknown line, without a line or with a bad value fails to read.
        File file = File.createTempFile("cabinet", ".xml");
        file.deleteOnExit();
        for (String saved : new String[] { "<ProductLine name='Shelf'><options/></ProductLine>", "<Cabinet/>",
                "<ProductLine name='Cabinet'><options><doubleOption name='Width'>wide</doubleOption></options></ProductLine>" }) {
            Files.write(file.toPath(), saved.getBytes("UTF-8"));
            try {
                Catalog.getInstance().readProductLine(file.getPath());
                fail(saved);
            } catch (IOException ex) {
                assertTrue(ex.getMessage(), ex.getMessage().contains(file.getPath()));
            }
        }
        try {
            // Mounting does not give a Number, so adding 2 to it fails with an
            // IllegalStateException.
            ExpressionEvaluator.getInstance().evaluate("Mounting 2 +");
            fail();
        } catch (IllegalStateException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("ExpressionEvaluator expected java.lang.Number"));
        }
    }

    /**
     * Parses the UTF-8 bytes of the string with a default DOM builder; the drawing tests use it
     * too, to build elements from inline XML.
     */
    public static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
    }
}
