/*
 * Parses a PointerDimensionDrawingInstruction DOM element into a read-only holder of a value
 * expression, label text, text placement and one polyarrow path. Text-placement strings become int
 * constants at construction. getInstructions appends this object for any product line.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.util.List;

import org.w3c.dom.Node;

public class PointerDimensionDrawingInstruction implements Instruction {
    private String valueExpression;
    private String text;
    private int textPosition;
    private PolyarrowDrawingInstruction polyarrow;

    /**
     * These constants reuse 0–3 and differ from LinearDimensionDrawingInstruction's, where 2 means
     * TEXT_INSIDE, so positions from the two classes cannot be compared directly.
     */
    public static final int TEXT_LEFT = 0;
    public static final int TEXT_RIGHT = 1;
    public static final int TEXT_ABOVE = 2;
    public static final int TEXT_BELOW = 3;
    
    public PointerDimensionDrawingInstruction(Node node) {
        if(!node.getNodeName().equals("PointerDimensionDrawingInstruction")) {
            throw new IllegalArgumentException("Not a PointerDimensionDrawingInstruction node: " + node.getNodeName());
        }

        Node attributeNode;
        
        attributeNode = node.getAttributes().getNamedItem("valueExpression");
        if(attributeNode != null) {
            valueExpression = attributeNode.getNodeValue();
        }
        
        attributeNode = node.getAttributes().getNamedItem("text");
        if(attributeNode != null) {
            text = attributeNode.getNodeValue();
        }

        attributeNode = node.getAttributes().getNamedItem("textPosition");
        if(attributeNode != null) {
            String textPositionString = attributeNode.getNodeValue();
            // A present but unrecognized value, or "above", gives TEXT_ABOVE. An absent attribute
            // leaves the int default 0, which equals TEXT_LEFT.
            textPosition = TEXT_ABOVE;
            if(textPositionString.equals("below")) {
                textPosition = TEXT_BELOW;
            } else if(textPositionString.equals("left")) {
                textPosition = TEXT_LEFT;
            } else if(textPositionString.equals("right")) {
                textPosition = TEXT_RIGHT;
            }
        }

        // Stops at the first PolyarrowDrawingInstruction child; without one, getPolyarrow returns
        // null.
        for(int i = 0;i < node.getChildNodes().getLength() && polyarrow == null;i ++) {
            Node child = node.getChildNodes().item(i);
            if(child.getNodeName().equals("PolyarrowDrawingInstruction")) {
                polyarrow = new PolyarrowDrawingInstruction(child);
            }
        }
    }

    public void getInstructions(ProductLine productLine, List instructions) {
        instructions.add(this);
    }

    public String getValueExpression() {
        return valueExpression;
    }

    public String getText() {
        return text;
    }
    
    public int getTextPosition() {
        return textPosition;
    }
    
    public PolyarrowDrawingInstruction getPolyarrow() {
        return polyarrow;
    }
}
