package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

public class TextDrawingInstruction extends EntityDrawingInstruction {
    private PointDrawingInstruction insertionPoint;
    private String text;
    private String expression;
    private int justification;

    public TextDrawingInstruction(Node node) {
        super(node);
        // Justification comes from this node's own attributes, before the children are read.
        extractJustification(node);
        Node child;
        Node expressionNode;
        for(int i = 0; i < node.getChildNodes().getLength(); i++) {
            child = node.getChildNodes().item(i);
            if(child.getNodeName().equals("Text")) {
                expressionNode = child.getAttributes().getNamedItem("expression");
                // Without an expression attribute the literal text is taken from the first child,
                // so the element needs at least one child node. Each Text element sets either the
                // text or the expression, and a later Text element overwrites an earlier one.
                if(expressionNode == null) setText(child.getFirstChild().getNodeValue());
                else setExpression(expressionNode.getNodeValue());
            } else if(child.getNodeName().equals("InsertionPoint")) {
                Node pointNode = null;
                Node grandchild;
                // Only the first PointDrawingInstruction inside InsertionPoint is used.
                for(int j = 0; (j < child.getChildNodes().getLength()) && (pointNode == null); j++) {
                    grandchild = child.getChildNodes().item(j);
                    if(grandchild.getNodeName().equals("PointDrawingInstruction")) {
                        pointNode = grandchild;
                        setInsertionPoint(new PointDrawingInstruction(pointNode));
                    }
                }
            }
        }
    }

    protected void extractJustification(Node node) {
        String horName;
        String vertName;
        Node attrNode;
        // Missing attributes default to left and bottom, which gives code 0.
        horName = "left";
        vertName = "bottom";
        attrNode = node.getAttributes().getNamedItem("horizontalJustification");
        if(attrNode != null) horName = attrNode.getNodeValue();
        attrNode = node.getAttributes().getNamedItem("verticalJustification");
        if(attrNode != null) vertName = attrNode.getNodeValue();
        // codes 0-2 left, 3-5 center, 6-8 right; bottom, middle, top within each
        int just = 0;
        // The code is 3 times the horizontal index plus the vertical index, e.g. right and middle
        // give 3*2+1 = 7. Names are compared case-sensitively, and unrecognised ones leave the
        // code at 0.
        if(horName.equals("left")) {
            if(vertName.equals("top")) just = 2;
            if(vertName.equals("middle")) just = 1;
            if(vertName.equals("bottom")) just = 0;
        } else if(horName.equals("center")) {
            if(vertName.equals("top")) just = 5;
            if(vertName.equals("middle")) just = 4;
            if(vertName.equals("bottom")) just = 3;
        } else if(horName.equals("right")) {
            if(vertName.equals("top")) just = 8;
            if(vertName.equals("middle")) just = 7;
            if(vertName.equals("bottom")) just = 6;
        }
        setJustification(just);
    }

    protected void setInsertionPoint(PointDrawingInstruction point) {
        insertionPoint = point;
    }

    public PointDrawingInstruction getInsertionPoint() {
        return insertionPoint;
    }

    protected void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    protected void setExpression(String expr) {
        expression = expr;
    }

    public String getExpression() {
        return expression;
    }

    protected void setJustification(int justification) {
        this.justification = justification;
    }

    public int getJustification() {
        return justification;
    }
}
