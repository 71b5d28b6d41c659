/*
 * Reads a block insertion element: which block to place, in which view, at which point, with
 * optional size and orientation expressions and a set of named parameter expressions. All the work
 * happens in the constructor. It validates required attributes, collects Param children into a
 * name-to-expression map and takes the insertion point from a nested element. The getters return
 * what was stored, and the parameter map is returned live.
 */
package com.meltara.productcatalog.drawing;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class BlockInsertionDrawingInstruction extends ClippingParticipantDrawingInstruction
{
    private PointDrawingInstruction insertionPoint;
    private String blockName;
    private String orientationExpression;
    private String sizeExpression;
    private String view;

    /**
     * Maps each Param name to its unevaluated valueExpression string; a repeated name keeps the
     * last expression.
     */
    private Map parameterExpressionMap = new HashMap();

    public BlockInsertionDrawingInstruction(Node node)
    {
        super(node);

        // If the blockName attribute is missing, getNodeValue is called on null and throws a
        // NullPointerException before the check below runs. Only a value that is present but empty
        // reaches the IllegalArgumentException. The view attribute behaves the same way.
        setBlockName(node.getAttributes().getNamedItem("blockName").getNodeValue());

        if (getBlockName() == null || getBlockName().length() == 0)
        {
            throw new IllegalArgumentException("No valid block name attribute for block insertion drawing instruction.");
        }

        // The size and orientation expressions are optional and stay null when their attributes
        // are absent.
        Node sizeExpressionNode = node.getAttributes().getNamedItem("sizeExpression");

        if (sizeExpressionNode != null)
        {
            setSizeExpression(sizeExpressionNode.getNodeValue());
        }

        setView(node.getAttributes().getNamedItem("view").getNodeValue());

        if (getView() == null || getView().length() == 0)
        {
            throw new IllegalArgumentException("No valid view attribute for block insertion drawing instruction.");
        }

        Node orientationExpressionNode = node.getAttributes().getNamedItem("orientationExpression");

        if (orientationExpressionNode != null)
        {
            setOrientationExpression(orientationExpressionNode.getNodeValue());
        }

        Node myParamsNode = null;
        // Only the first Params child is read. Setting myParamsNode ends the outer loop, which is
        // also why reusing child inside it does not disturb the outer scan.
        for (int i = 0; i < node.getChildNodes().getLength() && myParamsNode == null; i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("Params"))
            {
                myParamsNode = child;

                for (int j = 0; j < myParamsNode.getChildNodes().getLength(); j++)
                {
                    child = myParamsNode.getChildNodes().item(j);

                    if (child.getNodeName().equals("Param"))
                    {
                        String paramName = null;
                        String paramExpression = null;

                        Node paramNode = child;

                        Node paramNameNode = paramNode.getAttributes().getNamedItem("name");

                        // Each Param must carry both name and valueExpression; if either is
                        // missing, construction stops with an IllegalArgumentException.
                        if (paramNameNode == null)
                        {
                            throw new IllegalArgumentException("Block insertion param node requires name attribute.");
                        }

                        paramName = paramNameNode.getNodeValue();

                        Node paramExpressionNode = paramNode.getAttributes().getNamedItem("valueExpression");

                        if (paramExpressionNode == null)
                        {
                            throw new IllegalArgumentException("Block insertion param node requires valueExpression attribute.");
                        }

                        paramExpression = paramExpressionNode.getNodeValue();

                        getParameterExpressionMap().put(paramName, paramExpression);
                    }
                }
            }
        }

        Node myInsertionPointNode = null;
        // Takes the first InsertionPoint child and the first PointDrawingInstruction inside it; if
        // either is absent the insertion point stays null.
        for (int i = 0; i < node.getChildNodes().getLength() && myInsertionPointNode == null; i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("InsertionPoint"))
            {
                myInsertionPointNode = child;
                Node myPointDrawingInstructionNode = null;
                for (int j = 0; j < myInsertionPointNode.getChildNodes().getLength() && myPointDrawingInstructionNode == null; j++)
                {
                    child = myInsertionPointNode.getChildNodes().item(j);

                    if (child.getNodeName().equals("PointDrawingInstruction"))
                    {
                        myPointDrawingInstructionNode = child;

                        setInsertionPoint(new PointDrawingInstruction(myPointDrawingInstructionNode));
                    }
                }
            }
        }
    }

    protected void setInsertionPoint(PointDrawingInstruction point)
    {
        this.insertionPoint = point;
    }

    public PointDrawingInstruction getInsertionPoint()
    {
        return this.insertionPoint;
    }

    protected void setBlockName(String name)
    {
        this.blockName = name;
    }

    public String getBlockName()
    {
        return this.blockName;
    }

    private void setOrientationExpression(String expr)
    {
        this.orientationExpression = expr;
    }

    public String getOrientationExpression()
    {
        return this.orientationExpression;
    }

    protected void setSizeExpression(String expr)
    {
        this.sizeExpression = expr;
    }

    public String getSizeExpression()
    {
        return this.sizeExpression;
    }

    protected void setView(String v)
    {
        this.view = v;
    }

    public String getView()
    {
        return this.view;
    }

    /**
     * Returns the stored map itself, so any change a caller makes affects this instruction.
     */
    public Map getParameterExpressionMap()
    {
        return this.parameterExpressionMap;
    }
}
