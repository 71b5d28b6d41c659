/*
 * Turns an Instructions element into an ordered list of drawing instructions, picking each class
 * from the child's element name, and flattens that list on request. The ProductLine overload of
 * getInstructions walks the children in document order and passes each one the same output list,
 * so nested instructions append their results in place. Polygons are appended as themselves
 * instead.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class CompoundDrawingInstruction implements Instruction {
    /**
     * The instructions in the compound element.
     */
    private List instructions = new ArrayList();

    public CompoundDrawingInstruction(Node node) {

        // Any other element name is rejected before any child is parsed.
        if (!node.getNodeName().equals("Instructions")) {
            throw new IllegalArgumentException("Node name is not \"Instructions\".");
        }

        // Parse the tree (compound drawing element).

        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);

            // Children with unlisted names are skipped, including text and comment nodes such as
            // whitespace between elements. The element name BlockInsertionInstruction maps to
            // BlockInsertionDrawingInstruction.
            if (child.getNodeName().equals("PolylineDrawingInstruction")) {
                getInstructions().add(new PolylineDrawingInstruction(child));
            } else if (child.getNodeName().equals("PolyarrowDrawingInstruction")) {
                getInstructions().add(new PolyarrowDrawingInstruction(child));
            } else if (child.getNodeName().equals("TextDrawingInstruction")) {
                getInstructions().add(new TextDrawingInstruction(child));
            } else if (child.getNodeName().equals("BlockInsertionInstruction")) {
                getInstructions().add(new BlockInsertionDrawingInstruction(child));
            } else if (child.getNodeName().equals("ArcDrawingInstruction")) {
                getInstructions().add(new ArcDrawingInstruction(child));
            } else if (child.getNodeName().equals("PolygonDrawingInstruction")) {
                getInstructions().add(new PolygonDrawingInstruction(child));
            } else if (child.getNodeName().equals("LinearDimensionDrawingInstruction")) {
                getInstructions().add(new LinearDimensionDrawingInstruction(child));
            } else if (child.getNodeName().equals("PointerDimensionDrawingInstruction")) {
                getInstructions().add(new PointerDimensionDrawingInstruction(child));
            } else if (child.getNodeName().equals("Switch")) {
                getInstructions().add(new DrawingInstructionSwitch(child));
            } else if (child.getNodeName().equals("If")) {
                getInstructions().add(new DrawingInstructionIf(child));
            }
        }
    }

    /**
     * Appends to the caller's list instead of returning one, so the results of several calls build
     * up in that list; productLine is passed unchanged to each child.
     */
    public void getInstructions(ProductLine productLine, List instructions) {
        Iterator iter = this.getInstructions().iterator();

        while (iter.hasNext()) {
            Instruction instr = (Instruction)iter.next();

            // Polygons are added as they are; all other instructions are expanded.
            if (instr instanceof PolygonDrawingInstruction) {
                instructions.add(instr);
            } else {
                instr.getInstructions(productLine, instructions);
            }
        }
    }

    /**
     * Returns the parsed list itself, in document order; the constructor adds to it through this
     * accessor.
     */
    protected List getInstructions() {
        return this.instructions;
    }
}
