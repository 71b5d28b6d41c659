package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

/**
 * Defines the x and y coordinates of a point as expressions.  It knows nothing about how the point would appear on an actual diagram.
 * @see PartDrawingInstructions
 */
public class PointDrawingInstruction {
    private String xExpression;
    private String yExpression;
    
    /**
     * Defaults to the origin.
     */
    public PointDrawingInstruction() {
	setXExpression("0");
	setYExpression("0");
    }
    
    /**
     * An X or Y child that is absent leaves that expression null, not "0". An empty or absent
     * expression attribute throws IllegalArgumentException. A repeated X or Y overwrites the
     * earlier one.
     */
    public PointDrawingInstruction(Node node) {
        for(int i = 0;i < node.getChildNodes().getLength();i ++) {
            Node child = node.getChildNodes().item(i);
            if(child.getNodeName().equals("X")) {
                Node xNode = child.getAttributes().getNamedItem("expression");
                String xText = xNode == null ? null : xNode.getNodeValue();
                if(xText != null && xText.length() != 0) {
                    setXExpression(xText);
                } else {
                    throw new IllegalArgumentException("Point drawing instruction X coordinate has no expression attribute.");
                }
            } else if(child.getNodeName().equals("Y")) {
                Node yNode = child.getAttributes().getNamedItem("expression");
                String yText = yNode == null ? null : yNode.getNodeValue();
                if(yText != null && yText.length() != 0) {
                    setYExpression(yText);
                } else {
                    throw new IllegalArgumentException("Point drawing instruction Y coordinate has no expression attribute.");
                }
            }
        }
    }

    protected void setXExpression(String expression) {
        xExpression = expression;
    }

    public String getXExpression() {
        return xExpression;
    }

    protected void setYExpression(String expression) {
        yExpression = expression;
    }

    public String getYExpression() {
        return yExpression;
    }
}
