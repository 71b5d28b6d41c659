package com.meltara.productcatalog;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * The Catalog class is responsible for handling the collection formed
 * by all product lines an instance of this class knows about. When
 * product lines are read or written the Catalog class interacts with the file system.
 *
 * @see ProductLine
 */

public class Catalog
{
   /**
     * Constant String specifying the name of the resource holding the product lines.
     */
public static final String PRODUCT_LINES_FILE_NAME = "/ProductLines.xml";

   /** Map of Product Line instances, keyed by their name. */
protected Map productLineNameMap    = new HashMap();

/** List of Product line instances (order is important). */
protected List productLines     = new ArrayList();

protected Map optionMap = new HashMap();

protected Map reverseOptionMap = new HashMap();

public List getProductLines() {
        // A copy is returned, so callers cannot change the catalog's list. The ProductLine objects
        // themselves are shared.
        return new ArrayList(productLines);
    }

    /** Bring this Catalog up to date from a saved copy in the
     * ProductLines.xml resource.
     */
    protected Catalog() {

    Document doc = null;

        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder parser = dbf.newDocumentBuilder();

             // The leading slash resolves the name from the classpath root.
             InputStream in = Catalog.class.getResourceAsStream(PRODUCT_LINES_FILE_NAME);

            doc = parser.parse(in);

            // The first node of the document must be the ProductLines element.
            if( !doc.getFirstChild().getNodeName().equals("ProductLines")) {
                throw new IllegalStateException("File " + Catalog.PRODUCT_LINES_FILE_NAME + " is not a valid product lines file.");
            }

            NodeList children = doc.getFirstChild().getChildNodes();

            for(int i = 0; i < children.getLength(); ++i) {
                String childName = children.item(i).getNodeName();
                // Only direct ProductLine children are read; whitespace text and other elements
                // are skipped. If two lines share a name, both stay in the list but the map keeps
                // the later one.
                if (childName.equals("ProductLine")) {
                    ProductLine productLine = new ProductLine(children.item(i));
                    productLines.add(productLine);
                    productLineNameMap.put(productLine.getName(), productLine);
                }

            }
            in.close();
        }

        catch (Exception ex) {
            // Any failure is printed and the constructor still completes. The catalog keeps the
            // lines read up to that point, possibly none.
            ex.printStackTrace();
        }

    }

/**
 * Read a product line from a file. The file must have been previously
 * saved using writeProductLine(), or correct results are not guaranteed.
 * The option values stored in the file are applied to the matching product
 * line of this Catalog, which is returned.
 *
 * @param  fileName  the file containing the product line
 * @return the specific product line object which was loaded up from disk,
 *              a ProductLine.
 * @throws IOException if the file cannot be parsed, holds no ProductLine element, names a line
 *              this catalog does not have or holds a value that does not fit its option.
 * @see #writeProductLine
 */

   public ProductLine readProductLine(String fileName) throws IOException {

        ProductLine answer = null;
        File file = new File(fileName);
        if (file != null && file.exists()) {
         // The returned line is the catalog's own instance, changed in place, not a new copy.
         answer = createProductLineFromXML(file);

        }
        else {
        throw new IllegalArgumentException(String.valueOf(String.valueOf((new StringBuffer("fileName ").append(fileName).append(" must exist before calling readProductLine")))));
        }

        return answer;

        }

   protected ProductLine createProductLineFromXML( File inFile ) throws IOException {

        // Options in this product line file are matched by name against
        // the options of the product line of the same name in the catalog.

        Document doc = null;

        ProductLine answer = null;

        try {

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Do not resolve external entities or DTDs from user-supplied files
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);
            DocumentBuilder parser = dbf.newDocumentBuilder();

            try (InputStream in = new BufferedInputStream( new FileInputStream( inFile ) )) {
                doc = parser.parse(in);
            }

            // Only the first ProductLine element at the top of the document is used.
            for (int i = 0; i < doc.getChildNodes().getLength() && answer == null; i++ ) {

                Node productLineNode = doc.getChildNodes().item(i);

                if (productLineNode.getNodeName().equals("ProductLine")) {

                    // Get the name, which must be present
                    Node nameNode =   productLineNode.getAttributes().getNamedItem("name");
                    if (nameNode == null) {
                        throw new IllegalArgumentException("ProductLine element requires name attribute.");
                    }
                    String productLineName = nameNode.getNodeValue();

                    // Values read from the file change this shared catalog object.
                    answer = (ProductLine)productLineNameMap.get(productLineName);
                    if (answer == null) {
                        throw new IllegalArgumentException("The catalog has no product line named " + productLineName + ".");
                    }
                    // The writer leaves out booleans that are false, empty selections, values
                    // that are null and doubles at their default, so each option starts so until
                    // the file sets it; the default pass below then fills in the doubles.
                    Iterator options = answer.getOptions().iterator();
                    while (options.hasNext()) {
                        Object option = options.next();
                        if (option instanceof BooleanOption)
                            ((BooleanOption)option).setValue(false);
                        else if (option instanceof SelectionOption)
                            ((SelectionOption)option).setSelections(new Object[0]);
                        else if (option instanceof IntegerOption)
                            ((IntegerOption)option).setValue(null);
                        else if (option instanceof TextOption)
                            ((TextOption)option).setValue(null);
                        else if (option instanceof DoubleOption && !(option instanceof CalculatedOption))
                            ((DoubleOption)option).setEnglishValue(null);
                    }

                    Node optionsNode = null;

                    // Only the first options element is read.
                    for (int j = 0; j < productLineNode.getChildNodes().getLength() && optionsNode == null; j++) {

                        Node potentialOptionsNode = productLineNode.getChildNodes().item(j);
                        if (potentialOptionsNode.getNodeName().equals("options")) {

                            optionsNode = potentialOptionsNode;

                            for (int k = 0; k < optionsNode.getChildNodes().getLength(); k++) {

                                Node optionNode = optionsNode.getChildNodes().item(k);
                                // The element's text names the choice to select. Unknown option or
                                // choice names are ignored.
                                if (optionNode.getNodeName().equals("singleSelectionOption")) { // begin select option section
                                    String optionName = getOptionName(optionNode);

                                    String optionValue = getOptionValue(optionNode);
                                    // The catalog option with this name must be a
                                    // SelectionOption. Otherwise the ClassCastException
                                    // ends reading and goes to the catch below.
                                    SelectionOption selectionOption = (SelectionOption)findOption(answer.getOptions(), optionName);
                                    if (selectionOption != null) {
                                        Option selection = findOption(selectionOption.getOptions(), optionValue);
                                        if (selection != null)
                                            selectionOption.setSelection(selection);
                                    }
                                } // end select option
                                else if (optionNode.getNodeName().equals("doubleOption")) { 
                                    String optionName = getOptionName(optionNode);
                                    String optionValue = getOptionValue(optionNode);
                                    // Elements with an empty name or value are skipped and are
                                    // left to the default pass below. A value that is not a number
                                    // throws NumberFormatException, which stops reading the rest
                                    // of the file.
                                    if (optionName != null && optionName.length() > 0 && optionValue != null && optionValue.length() > 0) {
                                        Double doubleValue = new Double(optionValue);
                                        DoubleOption doubleOption = (DoubleOption)findOption(answer.getOptions(), optionName);
                                        if (doubleOption != null)
                                            doubleOption.setValue(doubleValue);
                                    }
                                } // end double option
                                else if (optionNode.getNodeName().equals("booleanOption")) { 
                                    // The mere presence of a booleanOption element sets the option
                                    // to true. Booleans absent from the file were set to false
                                    // above.
                                    BooleanOption booleanOption = (BooleanOption)findOption(answer.getOptions(), getOptionName(optionNode));
                                    if (booleanOption != null)
                                        booleanOption.setValue(true);
                                } // end boolean option
                                else if (optionNode.getNodeName().equals("multipleSelectionOption")) {
                                    // Each item element names a choice; the matching choices
                                    // replace the current selections.
                                    SelectionOption selectionOption = (SelectionOption)findOption(answer.getOptions(), getOptionName(optionNode));
                                    if (selectionOption != null) {
                                        List selections = new ArrayList();
                                        Iterator items = getChildValues(optionNode, "item").iterator();
                                        while (items.hasNext()) {
                                            Option selection = findOption(selectionOption.getOptions(), (String)items.next());
                                            if (selection != null)
                                                selections.add(selection);
                                        }
                                        selectionOption.setSelections(selections.toArray());
                                    }
                                } // end multiple selection option
                                else if (optionNode.getNodeName().equals("integerOption")) {
                                    String optionName = getOptionName(optionNode);
                                    String optionValue = getOptionValue(optionNode);
                                    if (optionName != null && optionName.length() > 0 && optionValue != null && optionValue.length() > 0) {
                                        Integer integerValue = new Integer(optionValue);
                                        IntegerOption integerOption = (IntegerOption)findOption(answer.getOptions(), optionName);
                                        if (integerOption != null)
                                            integerOption.setValue(integerValue);
                                    }
                                } // end integer option
                                else if (optionNode.getNodeName().equals("textOption")) {
                                    // The writer puts each line of the text in its own p element;
                                    // the lines are joined again with line breaks.
                                    StringBuffer text = new StringBuffer();
                                    Iterator paragraphs = getChildValues(optionNode, "p").iterator();
                                    while (paragraphs.hasNext()) {
                                        if (text.length() > 0)
                                            text.append("\n");
                                        text.append((String)paragraphs.next());
                                    }
                                    TextOption textOption = (TextOption)findOption(answer.getOptions(), getOptionName(optionNode));
                                    if (textOption != null)
                                        textOption.setValue(text.toString());
                                } // end text option
                            }
                        }
                    }
                }
            }
        }

        catch (Exception ex) {
            // Errors end the read with an IOException. Options handled before the error keep
            // their new values.
            throw new IOException("File " + inFile + " could not be read as a saved product line: " + ex.getMessage(), ex);
        }
        if (answer == null) {
            throw new IOException("File " + inFile + " holds no ProductLine element.");
        }

       useDefaultDoubleOptionsInLoadedProductLine(answer);
        return answer;
    }

    /**
     * DoubleOptions that were not given a value by the loaded file are set
     * to their default value, if they have one.
     */
    private void useDefaultDoubleOptionsInLoadedProductLine(ProductLine productLine) {

        Iterator allOptions = productLine.getOptions().iterator();

        while (allOptions.hasNext()) {
            Object nextOptionObject = allOptions.next();
            if (nextOptionObject instanceof DoubleOption) {
                DoubleOption nextDoubleOption = (DoubleOption)nextOptionObject;
                // Only options that still have no value and do have a default are changed.
                if (nextDoubleOption.getEnglishValue() == null &&  nextDoubleOption.getDefault() != null ) {
                    nextDoubleOption.setEnglishValue(nextDoubleOption.getDefault());
                }
            }
        }
    }

    /**
     * Answers the first option of the given name among the given options, or null if there is
     * none.
     */
    private Option findOption(List options, String name) {
        Iterator iter = options.iterator();
        while (iter.hasNext()) {
            Option option = (Option)iter.next();
            if (option.getName().equals(name))
                return option;
        }
        return null;
    }

    /**
     * Answers the text of each child element of the given name, in document order.
     */
    private List getChildValues(Node optionNode, String elementName) {
        List values = new ArrayList();
        for (int i = 0; i < optionNode.getChildNodes().getLength(); i++) {
            Node child = optionNode.getChildNodes().item(i);
            if (child.getNodeName().equals(elementName))
                values.add(getOptionValue(child));
        }
        return values;
    }

    private String getOptionName(Node optionNode) {

        Node n = optionNode.getAttributes().getNamedItem("name");
        String optionName = null;
        
        if (n == null) {
            throw new IllegalArgumentException("Option element must have name attribute.");
        }
        optionName = n.getNodeValue();
        
        return optionName;
    }

    private String getOptionValue(Node optionNode) {

        // Returns "" when the element has no text child. The text is returned as is, without
        // trimming.
        String optionValue = "";
        Text textNode = null;
        // Only the first text child is used.
        for (int optionSubNodesIndex = 0; optionSubNodesIndex < optionNode.getChildNodes().getLength() && textNode == null; optionSubNodesIndex++) {
            Node optionBody = optionNode.getChildNodes().item(optionSubNodesIndex);
            if (optionBody.getNodeType() == Node.TEXT_NODE) {
                textNode = (Text)optionBody;
                optionValue = textNode.getData();
            }
        }
        return optionValue;
    }

public void writeProductLine( String fileName, ProductLine line) throws IOException
    {
        // Get an XML specification of the line.
        // Right now, we only handle one product line at a time.
        String spec = line.supplySpecInXML();

        // Write the spec to the file.

        // FileWriter overwrites an existing file and writes in the platform default character
        // encoding.
        try (Writer writer = new BufferedWriter( new FileWriter( fileName))) {
            writer.write( spec);
            writer.flush();
        }
    }

/** The single Catalog of a given implementation */
protected static Catalog instance = null;

/**
 * Answer with the single instance in an implementation.
 */
public static Catalog getInstance() {
      
        // Created on the first call, which parses the resource. Later calls return the same
        // instance.
        if( instance == null) {
            instance = new Catalog();
        }
        
        return instance;
    }


}
