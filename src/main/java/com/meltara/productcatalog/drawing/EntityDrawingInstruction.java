package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ProductLine;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Node;

/**
 * An Instruction that indicates a 2d geometry shape is to be drawn
 * on the drawing surface of its parent Drawing object.
 */
public abstract class EntityDrawingInstruction implements Instruction {

    /**
     * Defaults when an attribute is missing or unrecognised: not a clip shape, clippable, normal
     * layer, normal line style.
     */
    private boolean clipShape = false;
    private boolean clippable = true;
    private int layer = DrawingConstants.NORMAL_LAYER;
    private int lineStyle = DrawingConstants.NORMAL_LINE_STYLE;
    private boolean usingHiddenLineStyleWhenClipped = false;
    private List namedClipObjectList = new ArrayList();
    private String name;

    public EntityDrawingInstruction(Node node) {
        Node nameNode = node.getAttributes().getNamedItem("name");
        if (nameNode != null) {
            name = nameNode.getNodeValue();
        }

        // clipShape

        Node clipShapeNode = node.getAttributes().getNamedItem("clipShape");
        String clipShapeString = null;
        if (clipShapeNode != null) {
            clipShapeString = clipShapeNode.getNodeValue();
        }
        // Attribute values are compared exactly and case-sensitively; any value other than "true"
        // leaves the default.
        if (clipShapeString != null && clipShapeString.equals("true")) {
            clipShape = true;
            // A clip shape is never itself clippable, so the clippable attribute is only read when
            // this is not a clip shape.
            clippable = false;
        }

        // clippable

        if (!isClipShape()) {
            Node clippableNode = node.getAttributes().getNamedItem("clippable");
            String clippableString = null;
            if (clippableNode != null) {
                clippableString = clippableNode.getNodeValue();
            }
            if (clippableString != null && clippableString.equals("false")) {
                clippable = false;
            }
        }

        // layer

        Node layerNode = node.getAttributes().getNamedItem("layer");
        String layerString = null;
        if (layerNode != null) {
            layerString = layerNode.getNodeValue();
        }
        // Unrecognised layer names keep the normal layer. The layers are the ones passed to
        // DrawingSurface.draw.
        if (layerString != null && layerString.length() > 0) {
            if (layerString.equals("English Dimensions")) {
                layer = DrawingConstants.ENGLISH_DIMENSIONS_LAYER;
            }
            else if (layerString.equals("Metric Dimensions")) {
                layer = DrawingConstants.METRIC_DIMENSIONS_LAYER;
            }
            else if (layerString.equals("Dimension Lines")) {
                layer = DrawingConstants.DIMENSION_LINES_LAYER;
            }
        }

        // lineStyle

        Node lineStyleNode = node.getAttributes().getNamedItem("lineStyle");
        String lineStyleString = null;
        if (lineStyleNode != null) {
            lineStyleString = lineStyleNode.getNodeValue();
        }

        if (lineStyleString != null && lineStyleString.length() > 0 && lineStyleString.equals("Hidden")) {
            lineStyle = DrawingConstants.HIDDEN_LINE_STYLE;
        }

        // hiddenLineStyleWhenClipped indicates that the entity should change its line style to "hidden" when it
        // is clipped

        Node hiddenLineWhenClippedNode = node.getAttributes().getNamedItem("hiddenLineWhenClipped");
        String hiddenLineWhenClippedString = null;
        if (hiddenLineWhenClippedNode != null) {
            hiddenLineWhenClippedString = hiddenLineWhenClippedNode.getNodeValue();
        }
        if (hiddenLineWhenClippedString != null && hiddenLineWhenClippedString.length() > 0
        		&& hiddenLineWhenClippedString.equals("true")) {
        	usingHiddenLineStyleWhenClipped = true;
        }

        // process any clipping shapes

        for (int i = 0; i < node.getChildNodes().getLength(); i++) {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("ClipAgainst")) {
                Node clipNameNode = child.getAttributes().getNamedItem("name");
                String objectName = clipNameNode.getNodeValue();
                getNamedClipObjects().add(objectName);
            }
        }
    }

    /**
     * @see Instruction#getInstructions(ProductLine, List)
     */
    public void getInstructions(ProductLine productLine, List instructions) {
        // A leaf instruction adds only itself.
        instructions.add(this);
    }

    /**
     * @return true if this entity is used as a clipping shape
     */
    public boolean isClipShape() {
        return clipShape;
    }

    /**
     * @return true if this entity may be clipped
     */
    public boolean isClippable() {
        return clippable;
    }

    /**
     * @return the layer this entity is drawn on
     */
    public int getLayer() {
        return layer;
    }

    /**
     * @return the line style of this entity
     */
    public int getLineStyle() {
        return lineStyle;
    }

    /**
     * Return a value indicating whether or not this entity should change it's
     * line style to "hidden" when it is clipped.
     * 
     * @return true if this entity changes its lin style to "hidden" when it's clipped
     */
    public boolean isUsingHiddenLineStyleWhenClipped() {
    	return usingHiddenLineStyleWhenClipped;
    }
    
    /**
     * @return the names of the objects this entity is clipped against
     */
    public List getNamedClipObjects() {
        // Returns the live list; the constructor fills it through this getter.
        return namedClipObjectList;
    }

    /**
     * @return the name of this entity
     */
    public String getName() {
        return name;
    }

}
