/*
 * Reads a text drawing instruction from a DOM node. After the inherited parsing, it maps the
 * justification attributes to a single constant, then scans the children for Text, which supplies
 * either literal text or an expression, and InsertionPoint, whose first PointDrawingInstruction
 * becomes the insertion point. Getters expose the parsed values, while the setters are protected
 * so they serve parsing and subclasses.
 */
package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

public class TextDrawingInstruction extends EntityDrawingInstruction {
    private PointDrawingInstruction insertionPoint;
    private String text;
    private String expression;
    private int justification;

    public TextDrawingInstruction(Node node) {
        super(node);
        extractJustification(node);
        Node child;
        Node expressionNode;
        // Every child is examined, so a later Text element overwrites an earlier one of the same
        // kind, while one Text with an expression and one without can leave both text and
        // expression set.
        for(int i = 0; i < node.getChildNodes().getLength(); i++) {
            child = node.getChildNodes().item(i);
            if(child.getNodeName().equals("Text")) {
                expressionNode = child.getAttributes().getNamedItem("expression");
                // Literal text comes from the element's first child node, so the Text element must
                // contain content, and an expression attribute takes precedence over any content.
                if(expressionNode == null) setText(child.getFirstChild().getNodeValue());
                else setExpression(expressionNode.getNodeValue());
            } else if(child.getNodeName().equals("InsertionPoint")) {
                Node pointNode = null;
                Node grandchild;
                // The loop stops at the first PointDrawingInstruction inside InsertionPoint, and
                // if there is none the insertion point is left unchanged.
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
        // Missing attributes default to left and bottom.
        horName = "left";
        vertName = "bottom";
        attrNode = node.getAttributes().getNamedItem("horizontalJustification");
        if(attrNode != null) horName = attrNode.getNodeValue();
        attrNode = node.getAttributes().getNamedItem("verticalJustification");
        if(attrNode != null) vertName = attrNode.getNodeValue();
        int just = DrawingConstants.TEXT_JUSTIFICATION_LEFT_BOTTOM;
        // Names are compared case-sensitively, and unrecognised ones leave left bottom.
        if(horName.equals("left")) {
            if(vertName.equals("top")) just = DrawingConstants.TEXT_JUSTIFICATION_LEFT_TOP;
            if(vertName.equals("middle")) just = DrawingConstants.TEXT_JUSTIFICATION_LEFT_MIDDLE;
            if(vertName.equals("bottom")) just = DrawingConstants.TEXT_JUSTIFICATION_LEFT_BOTTOM;
        } else if(horName.equals("center")) {
            if(vertName.equals("top")) just = DrawingConstants.TEXT_JUSTIFICATION_CENTER_TOP;
            if(vertName.equals("middle")) just = DrawingConstants.TEXT_JUSTIFICATION_CENTER_MIDDLE;
            if(vertName.equals("bottom")) just = DrawingConstants.TEXT_JUSTIFICATION_CENTER_BOTTOM;
        } else if(horName.equals("right")) {
            if(vertName.equals("top")) just = DrawingConstants.TEXT_JUSTIFICATION_RIGHT_TOP;
            if(vertName.equals("middle")) just = DrawingConstants.TEXT_JUSTIFICATION_RIGHT_MIDDLE;
            if(vertName.equals("bottom")) just = DrawingConstants.TEXT_JUSTIFICATION_RIGHT_BOTTOM;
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
