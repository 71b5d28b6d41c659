package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

/**
 * An entity instruction that takes part in clipping. Its z-order comes from the optional numeric
 * zOrder attribute and is 0 without one.
 */
public abstract class ClippingParticipantDrawingInstruction extends EntityDrawingInstruction implements ClippingParticipant {
    private double zOrder = 0;

    public ClippingParticipantDrawingInstruction(Node node) {
        super(node);
        Node zOrderNode = node.getAttributes().getNamedItem("zOrder");
        if (zOrderNode != null) {
            setZOrder(Double.parseDouble(zOrderNode.getNodeValue()));
        }
    }

    public double getZOrder() {
        return zOrder;
    }

    public void setZOrder(double z) {
        zOrder = z;
    }
}
