/*
 * View drawing instructions that override name extraction to assign the fixed name TitleBlock
 * instead of reading it from the node.
 */
package com.meltara.productcatalog.drawing;

import org.w3c.dom.Node;

public class TitleBlockDrawingInstructions extends ViewDrawingInstructions {

    public TitleBlockDrawingInstructions(Node node) {
        super(node);
    }

    protected void extractName(Node node) {
        name = "TitleBlock";
    }

}
