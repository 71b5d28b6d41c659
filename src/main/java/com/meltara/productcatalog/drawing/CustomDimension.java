/*
 * Parses a CustomDimension element into a name, the name of the dimension it maps to, and a table
 * pairing ripple effect names with expression strings. The constructor checks the element name and
 * the required attributes and throws IllegalArgumentException on any failure. The getters return
 * the results, and the ripple map is returned live.
 */
package com.meltara.productcatalog.drawing;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;

public class CustomDimension
{
    private String name;
    private String replacesDimension;

    // Maps of ripple effect names to expressions.
    private Map rippleEffects = new HashMap();

    public CustomDimension(Node node)
    {
        if (!node.getNodeName().equals("CustomDimension"))
        {
            throw new IllegalArgumentException("Not a CustomDimension node: " + node.getNodeName());
        }

        Node nameNode = node.getAttributes().getNamedItem("name");

        if (nameNode == null)
        {
            throw new IllegalArgumentException("CustomDimension node requires a name attribute.");
        }

        this.name = nameNode.getNodeValue();

        Node mapsToNode = node.getAttributes().getNamedItem("mapsTo");

        if (mapsToNode == null)
        {
            throw new IllegalArgumentException("CustomDimension node requires a mapsTo attribute.");
        }

        this.replacesDimension = mapsToNode.getNodeValue();

        // Each RippleEffect child needs name and expression attributes. Other children are
        // ignored, and a repeated ripple name keeps the last expression.
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("RippleEffect"))
            {
                // nameNode is reused here for the ripple effect; the dimension's own name has
                // already been copied into the field.
                nameNode = child.getAttributes().getNamedItem("name");

                if (nameNode == null)
                {
                    throw new IllegalArgumentException("RippleEffect node requires a name attribute.");
                }

                String rippleEffectName = nameNode.getNodeValue();

                Node expressionNode = child.getAttributes().getNamedItem("expression");

                if (expressionNode == null)
                {
                    throw new IllegalArgumentException("RippleEffect node requires an expression attribute.");
                }

                String rippleEffectExpression = expressionNode.getNodeValue();

                getRippleEffects().put(rippleEffectName, rippleEffectExpression);
            }
        }
    }

    public String getName()
    {
        return this.name;
    }

    public String getDimensionReplaced()
    {
        return this.replacesDimension;
    }

    public Map getRippleEffects()
    {
        return this.rippleEffects;
    }
}
