/*
 * Builds drawing instructions for a product line from a DOM node by reading three optional
 * children in constructor order: the first TextAdjustmentFactor's expression, the first MainPart
 * as the main part instructions, and each named Accessory under the first Accessories element,
 * keyed by its name. The getters then expose these results without further parsing.
 */
package com.meltara.productcatalog.drawing;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProductLineDrawingInstructions {
    private PartDrawingInstructions mainPartDrawingInstructions = null;
    private Map accessoryDrawingInstructions = new HashMap();
    private String textAdjustmentExpression = "";


    public ProductLineDrawingInstructions(Node node) {
        extractTextAdjustmentExpression(node);
        extractMainPartDrawingInstructions(node);
        extractAccessoryDrawingInstructions(node);
    }


    private void extractTextAdjustmentExpression(Node node) {
        NodeList children = node.getChildNodes();
        Node textAdjustmentNode = null;
        // The search stops at the first match, so later TextAdjustmentFactor elements are ignored,
        // and without one the expression keeps its initial value.
        for(int i = 0; (i < children.getLength()) && (textAdjustmentNode == null); i++) {
            String childName = children.item(i).getNodeName();
            if(childName.equals("TextAdjustmentFactor")) textAdjustmentNode = children.item(i);
        }
        if(textAdjustmentNode != null) {
            Node taAttributeNode = textAdjustmentNode.getAttributes().getNamedItem("expression");
            // A TextAdjustmentFactor element without an expression attribute aborts construction
            // with IllegalArgumentException.
            if(taAttributeNode == null) throw new IllegalArgumentException("TextAdjustmentFactor " +
             "element requires expression attribute.");
            textAdjustmentExpression = taAttributeNode.getNodeValue();
        }
    }

    private void extractMainPartDrawingInstructions(Node node) {
        NodeList children = node.getChildNodes();
        Node mainPartNode = null;
        for(int i = 0; (i < children.getLength()) && (mainPartNode == null); i++) {
            String childName = children.item(i).getNodeName();
            if(childName.equals("MainPart")) mainPartNode = children.item(i);
        }
        // Without a MainPart child the main instructions stay null, so callers of the getter must
        // handle null.
        if(mainPartNode != null) setMainPartDrawingInstructions(new PartDrawingInstructions(mainPartNode));
    }

    private void extractAccessoryDrawingInstructions(Node node) {
        NodeList children = node.getChildNodes();
        Node accessoriesParent = null;
        for(int i = 0; (i < children.getLength()) && (accessoriesParent == null); i++) {
            String childName = children.item(i).getNodeName();
            if(childName.equals("Accessories")) accessoriesParent = children.item(i);
        }
        if(accessoriesParent != null) {
            NodeList accessories = accessoriesParent.getChildNodes();
            // Only children named Accessory are processed, so text nodes and other elements
            // between them are skipped.
            for(int i = 0; i < accessories.getLength(); i++) {
                Node accessory = accessories.item(i);
                if(accessory.getNodeName().equals("Accessory")) extractAccessory(accessory);
            }
        }
    }

    private void extractAccessory(Node node) {
        Node nameNode = node.getAttributes().getNamedItem("name");
        String name = (nameNode == null) ? null : nameNode.getNodeValue();
        // Accessories without a name attribute are dropped, and a repeated name replaces the
        // earlier entry because HashMap.put overwrites it.
        if(name != null) getAccessoryDrawingInstructions().put(name, new PartDrawingInstructions(node));
    }



    private void setMainPartDrawingInstructions(PartDrawingInstructions instr) {
        mainPartDrawingInstructions = instr;
    }

    public PartDrawingInstructions getMainPartDrawingInstructions() {
        return mainPartDrawingInstructions;
    }

/**
@associates <{PartDrawingInstructions}>
**/

    public Map getAccessoryDrawingInstructions() {
        // The live map is returned, so changes made by callers alter these instructions.
        return accessoryDrawingInstructions;
    }

    public String getTextAdjustmentExpression() {
        return textAdjustmentExpression;
    }
}
