package com.meltara.productcatalog.drawing;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A polyline read from XML: its PointDrawingInstruction children in document order. The element
 * name is not checked, so subclasses such as PolyarrowDrawingInstruction parse the same way.
 */
public class PolylineDrawingInstruction extends ClippingParticipantDrawingInstruction {
    private List pointDrawingInstructions = new ArrayList();
    private boolean hiddenClipPolyline = false;

    public PolylineDrawingInstruction(Node node) {
        super(node);

        Node hiddenNode = node.getAttributes().getNamedItem("hiddenClipPolyline");
        if (hiddenNode != null && hiddenNode.getNodeValue().equals("true")) {
            hiddenClipPolyline = true;
        }

        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("PointDrawingInstruction")) {
                pointDrawingInstructions.add(new PointDrawingInstruction(child));
            }
        }
    }

    public List getPointDrawingInstructions() {
        return pointDrawingInstructions;
    }

    public boolean isHiddenClipPolyline() {
        return hiddenClipPolyline;
    }
}
