/*
 * Parses a LinearDimensionDrawingInstruction DOM element into a read-only holder of dimension
 * settings. It keeps value and location expressions, label text, orientation, text placement, and
 * start and end points built as PointDrawingInstruction objects. Attribute strings are mapped to
 * the int constants once, at construction, and the getters only return stored values.
 * getInstructions ignores the product line and appends this object itself.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.util.List;

import org.w3c.dom.Node;

public class LinearDimensionDrawingInstruction implements Instruction {
    private String valueExpression;
    private String text;
    private int orientation;
    private int textPosition;
    private String locationExpression;
    private PointDrawingInstruction startPoint;
    private PointDrawingInstruction endPoint;
    
    /**
     * Orientation constants use 0–1 and text-position constants use 2–6, so the two sets never
     * share a value.
     */
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public static final int TEXT_INSIDE = 2;
    public static final int TEXT_LEFT = 3;
    public static final int TEXT_RIGHT = 4;
    public static final int TEXT_ABOVE = 5;
    public static final int TEXT_BELOW = 6;

    /**
     * Any node with a different name is rejected. An absent attribute leaves its field at the Java
     * default: null for strings, 0 for ints.
     */
    public LinearDimensionDrawingInstruction(Node node) {
        if(!node.getNodeName().equals("LinearDimensionDrawingInstruction")) {
            throw new IllegalArgumentException("Not a LinearDimensionDrawingInstruction node: " + node.getNodeName());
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

        attributeNode = node.getAttributes().getNamedItem("orientation");
        if(attributeNode != null) {
            String orientationString = attributeNode.getNodeValue();
            // Any value other than exactly "vertical" yields HORIZONTAL, including "horizontal" or
            // a misspelling.
            orientation = HORIZONTAL;
            if(orientationString.equals("vertical")) {
                orientation = VERTICAL;
            }
        }
        
        attributeNode = node.getAttributes().getNamedItem("textPosition");
        if(attributeNode != null) {
            String textPositionString = attributeNode.getNodeValue();
            // Unrecognized strings, including "inside", fall back to TEXT_INSIDE, and matching is
            // case-sensitive.
            textPosition = TEXT_INSIDE;
            if(textPositionString.equals("above")) {
                textPosition = TEXT_ABOVE;
            } else if(textPositionString.equals("below")) {
                textPosition = TEXT_BELOW;
            } else if(textPositionString.equals("left")) {
                textPosition = TEXT_LEFT;
            } else if(textPositionString.equals("right")) {
                textPosition = TEXT_RIGHT;
            }
        }
        
        attributeNode = node.getAttributes().getNamedItem("locationExpression");
        if(attributeNode != null) {
            locationExpression = attributeNode.getNodeValue();
        }
        
        // Each StartPoint or EndPoint uses only its first PointDrawingInstruction child. A later
        // StartPoint or EndPoint element replaces the earlier point, and a missing one leaves the
        // field null.
        for(int i = 0;i < node.getChildNodes().getLength();i ++) {
            Node child = node.getChildNodes().item(i);
            if(child.getNodeName().equals("StartPoint")) {
                for(int j = 0;j < child.getChildNodes().getLength();j ++) {
                    Node grandchild = child.getChildNodes().item(j);
                    if(grandchild.getNodeName().equals("PointDrawingInstruction")) {
                        startPoint = new PointDrawingInstruction(grandchild);
                        break;
                    }
                }
            } else if(child.getNodeName().equals("EndPoint")) {
                for(int j = 0;j < child.getChildNodes().getLength();j ++) {
                    Node grandchild = child.getChildNodes().item(j);
                    if(grandchild.getNodeName().equals("PointDrawingInstruction")) {
                        endPoint = new PointDrawingInstruction(grandchild);
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Adds this object unchanged whatever the product line; its expressions are not evaluated
     * here.
     */
    public void getInstructions(ProductLine productLine, List instructions) {
        instructions.add(this);
    }

    public String getValueExpression() {
        return valueExpression;
    }

    public String getText() {
        return text;
    }
    
    public int getOrientation() {
        return orientation;
    }
    
    public int getTextPosition() {
        return textPosition;
    }
    
    public String getLocationExpression() {
        return locationExpression;
    }
    
    public PointDrawingInstruction getStartPoint() {
        return startPoint;
    }
    
    public PointDrawingInstruction getEndPoint() {
        return endPoint;
    }
}
