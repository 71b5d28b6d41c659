import com.meltara.productcatalog.Catalog;
import com.meltara.productcatalog.DoubleOption;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;
import com.meltara.productcatalog.TextOption;
import com.meltara.productcatalog.drawing.DrawingExporter;

/**
 * Short example: configures the shipped cabinet, prints its catalog number and selection summary,
 * and exports its drawing as cabinet.dxf.
 */
public class Example {

    static Option option(SelectionOption parent, String name) {
        for (Object o : parent.getOptions()) {
            if (((Option)o).getName().equals(name)) {
                return (Option)o;
            }
        }
        throw new IllegalArgumentException(name);
    }

    public static void main(String[] args) throws Exception {
        ProductLine line = (ProductLine)Catalog.getInstance().getProductLines().get(0);
        line.resetToDefaults();
        line.designChanged();
        ((TextOption)option(line, "Label")).setValue("Tools");
        SelectionOption extras = (SelectionOption)option(line, "Extras");
        extras.select(option(extras, "Lock"));
        ((DoubleOption)option(line, "Width")).setValue(Double.valueOf(24));
        line.designChanged();

        System.out.println("Catalog number: " + line.getCatalogNumber());
        System.out.println("Complete: " + line.isSpecificationComplete());
        for (String text : line.supplySelectionSummary()) {
            System.out.println(text);
        }
        DrawingExporter.getInstance().exportAsDXF(line, "cabinet.dxf");
        System.out.println("Drawing written to cabinet.dxf");
    }
}
