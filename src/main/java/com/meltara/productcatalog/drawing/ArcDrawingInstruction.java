/*
 * Builds an arc description from a DOM element: three required attributes hold the radius,
 * start-angle and end-angle expressions as unevaluated strings, and a nested Center element
 * supplies the centre point. The superclass constructor reads the same node first, and the getters
 * then return the stored values as they are.
 */
package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

public class ArcDrawingInstruction extends ClippingParticipantDrawingInstruction {
    private PointDrawingInstruction center;
    private String radiusExpression;
    private String startAngleExpression;
    private String endAngleExpression;

    public ArcDrawingInstruction(Node node) {
        super(node);

        // A missing attribute makes getNamedItem return null, so getNodeValue throws and the catch
        // turns that into an IllegalArgumentException naming the attribute. The two angle
        // attributes below work the same way.
        try {
            this.radiusExpression = node.getAttributes().getNamedItem("radiusExpression").getNodeValue();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("ArcDrawingInstruction has invalid radius attribute.");
        }

        try {
            this.startAngleExpression = node.getAttributes().getNamedItem("startAngleExpression").getNodeValue();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("ArcDrawingInstruction has invalid startAngle attribute.");
        }

        try {
            this.endAngleExpression = node.getAttributes().getNamedItem("endAngleExpression").getNodeValue();
        }
        catch (Exception e) {
            throw new IllegalArgumentException("ArcDrawingInstruction has invalid endAngle attribute.");
        }

        // Only the first Center child is used. The method returns after it whether or not a
        // PointDrawingInstruction was found inside, so center stays null when Center is absent or
        // has no such child.
        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("Center")) {
                for (int j = 0; j < child.getChildNodes().getLength(); j++) {
                    Node grandchild = child.getChildNodes().item(j);

                    if (grandchild.getNodeName().equals("PointDrawingInstruction")) {
                        this.center = new PointDrawingInstruction(grandchild);
                        return;
                    }
                }
                return;
            }
        }
    }

    public PointDrawingInstruction getCenter() {
        return this.center;
    }

    public String getRadiusExpression() {
        return this.radiusExpression;
    }
    
    public String getStartAngleExpression() {
        return this.startAngleExpression;
    }
    
    public String getEndAngleExpression() {
        return this.endAngleExpression;
    }
}
