/*
 * Extends a double option read from an XML node with a formula expression and a count of decimal
 * places, both taken from optional node attributes.
 */
package com.meltara.productcatalog;

import org.w3c.dom.Node;

public class CalculatedOption extends DoubleOption {

    private String expression;
    private int decimalPlaces = 0; // default to show none to the right of the decimal place

    public CalculatedOption(Node node) {
        super(node);
        Node formulaNode = node.getAttributes().getNamedItem("expression");
        // Without an expression attribute the expression stays null.
        if (formulaNode  != null) {
            expression = formulaNode.getNodeValue();
        }

        Node decimalPlacesNode =  node.getAttributes().getNamedItem("decimalPlaces");

        if (decimalPlacesNode  != null) {
            try {
                // A decimalPlaces of "2" gives 2, but "2.5" or any other non-integer fails to
                // parse and is rethrown as IllegalArgumentException quoting the text.
                decimalPlaces = new Integer(decimalPlacesNode.getNodeValue()).intValue();
            }
            catch (NumberFormatException ex) {
                throw new IllegalArgumentException("CalculatedOption element has invalid decimalPlaces attribute: " + decimalPlacesNode.getNodeValue());
            }
        }


    }

    public String getExpression() {
        return expression;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }
}
