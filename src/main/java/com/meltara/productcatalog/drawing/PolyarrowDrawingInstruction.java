/*
 * Parsed exactly like a polyline, with no fields or behavior of its own.
 */
package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

public class PolyarrowDrawingInstruction extends PolylineDrawingInstruction {
    public PolyarrowDrawingInstruction(Node node) {
        super(node);
    }
}
