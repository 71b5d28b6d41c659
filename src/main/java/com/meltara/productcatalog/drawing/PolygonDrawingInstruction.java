package com.meltara.productcatalog.drawing;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A closed outline read from XML: its PolylineDrawingInstruction and ArcDrawingInstruction
 * children in document order. The polygon clips the clippable entities behind it.
 */
public class PolygonDrawingInstruction extends ClippingParticipantDrawingInstruction {
    private List instructions = new ArrayList();

    public PolygonDrawingInstruction(Node node) {
        super(node);

        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("PolylineDrawingInstruction")) {
                instructions.add(new PolylineDrawingInstruction(child));
            } else if (child.getNodeName().equals("ArcDrawingInstruction")) {
                instructions.add(new ArcDrawingInstruction(child));
            }
        }
    }

    public List getInstructions() {
        return instructions;
    }
}
