package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;
import com.meltara.util.expressionevaluator.ExpressionEvaluator;

import java.util.List;

import org.w3c.dom.Node;

/**
 * An IF branch in a DrawingInstructionSet.
 */
public class DrawingInstructionIf implements Instruction {

    /**
     * Instruction to be used if the booleanExpression (evaluated at
     * runtime) evaluates true.
     */
    private CompoundDrawingInstruction trueInstruction;

    /**
     * Instruction to be used if the booleanExpression (evaluated at
     * runtime) evaluates false.
     */
    private CompoundDrawingInstruction falseInstruction;

    /**
     * Boolean expression evaluated at runtime.
     */
    private String booleanExpression;


    /**
     * Constructs an IF instruction from the specified XML node.
     */
    public DrawingInstructionIf(Node node) {
        // see if actual boolean expression (in the attributes of our
        // node) exists, and remember it if it does
        Node booleanExpressionNode = node.getAttributes().getNamedItem("booleanExpression");
        // A node without a booleanExpression attribute is rejected with
        // IllegalArgumentException, even when it has no children.
        if (booleanExpressionNode == null) {
            throw new IllegalArgumentException("DrawingInstructionIf has no booleanExpression attribute.");
        }
        this.booleanExpression = booleanExpressionNode.getNodeValue();
        // For each child, a "True" or "False" element becomes the matching branch, built from its
        // first "Instructions" child. Other children are ignored, and a later True or False
        // element replaces an earlier one.
        for (int i=0; i<node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            String childName = child.getNodeName();
            // create new CompoundDrawingInstruction based on the proper
            // Instructions element
            if      (childName.equals("True")) {
                trueInstruction = new CompoundDrawingInstruction(getInstructionNode(child));
            } else if (childName.equals("False")) {
                falseInstruction = new CompoundDrawingInstruction(getInstructionNode(child));
            }
        }
    }


    /**
     * Returns the first "Instructions" child, or null when there is none.
     */
    private Node getInstructionNode(Node node) {
        Node instructionNode = null;
        for (int i=0; i < node.getChildNodes().getLength() && instructionNode == null; i++) {
            Node child = node.getChildNodes().item(i);
            String childName = child.getNodeName();
            if (childName.equals("Instructions")) {
                instructionNode = child;
            }
        }
        return instructionNode;
    }


    /**
     * Evaluates (at runtime) whether our booleanExpression is true.
     */
    protected boolean evaluatesTrue() {
        // let the ExpressionEvaluator singleton evaluate whether
        // booleanExpression evaluates true at runtime
        Boolean result = (Boolean) ExpressionEvaluator.getInstance().evaluate(getBooleanExpression());
        // The evaluator's result must be a Boolean. Any other type throws ClassCastException.
        return result.booleanValue();
    }


    /**
     * Adds DrawingInstructionLines and DrawingInstructionTexts to the
     * specified list of instructions, based on the specified product line.
     */
    public void getInstructions(ProductLine productLine, List list) {
        // The False branch is optional. When it is absent and the expression is false, nothing is
        // added to the list.
        if (evaluatesTrue()) {
            // execute True instruction
            getTrueInstruction().getInstructions(productLine, list);
        } else {
            // optional False instruction exists, so let it
            // add instructions
            if (getFalseInstruction() != null) {
                getFalseInstruction().getInstructions(productLine, list);
            }
        }
    }


    protected Instruction getTrueInstruction() {
        return this.trueInstruction;
    }


    protected Instruction getFalseInstruction() {
        return this.falseInstruction;
    }


    protected String getBooleanExpression() {
        return booleanExpression;
    }


}
