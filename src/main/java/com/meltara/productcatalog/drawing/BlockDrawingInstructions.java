/*
 * Parses a block definition element into three parts: a list of declared parameters, a table of
 * per-size dimension values, and up to six named view instruction sets. The constructor runs the
 * three extractors in turn on the same node, and each one looks only at that node's direct
 * children and fills its own field. Dimension values are typed by the order of the declared
 * definitions, so each size's comma-separated text is read position by position against that list.
 * Callers look up a size's values with getDimensionMap and fetch views through the getters.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.ThreadSpec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

public class BlockDrawingInstructions
{
    // keys are size, values are maps
    // keys are dimension keys, values are dimension values
    private Map m_sizeDimensionMap = new HashMap();

    /**
     * Holds one NamedDimension per Param element, in document order; it is filled by
     * extractParameters and returned live by getParameters.
     */
    private List m_parameters = new ArrayList();

    /**
     * The six view slots are set only through extractViews and stay null for any view the element
     * does not declare.
     */
    private ViewDrawingInstructions m_rearViewDrawingInstructions = null;
    private ViewDrawingInstructions m_leftSideViewDrawingInstructions = null;
    private ViewDrawingInstructions m_frontViewDrawingInstructions = null;
    private ViewDrawingInstructions m_rightSideViewDrawingInstructions = null;
    private ViewDrawingInstructions m_topViewDrawingInstructions = null;
    private ViewDrawingInstructions m_bottomViewDrawingInstructions = null;

    public BlockDrawingInstructions(Node node)
    {
        extractParameters(node);
        extractDimensions(node);
        extractViews(node);
    }

    /**
     * Uses only the first Params child. Each Param needs name and type attributes, because
     * getNodeValue is called on them directly. The unit is read only for type "number" and stays
     * null when it is absent or for any other type.
     */
    protected void extractParameters(Node node)
    {
        Node myParamsNode = null;
        for (int i = 0; i < node.getChildNodes().getLength() && myParamsNode == null; i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("Params"))
            {
                myParamsNode = child;
            }
        }

        if (myParamsNode != null)
        {
            for (int i = 0; i < myParamsNode.getChildNodes().getLength(); i++)
            {
                Node child = myParamsNode.getChildNodes().item(i);

                if (child.getNodeName().equals("Param"))
                {
                    String name = child.getAttributes().getNamedItem("name").getNodeValue();
                    String type = child.getAttributes().getNamedItem("type").getNodeValue();

                    String unit = null;

                    if (type.equals("number"))
                    {
                        Node unitNode = child.getAttributes().getNamedItem("unit");

                        if (unitNode != null)
                        {
                            unit = unitNode.getNodeValue();
                        }
                    }

                    m_parameters.add(new NamedDimension(name, type, unit));
                }
            }
        }
    }

    /**
     * Reads the first Dimensions child, whose DimensionDefinitions lists the columns and whose
     * Values lists one row per size. Without DimensionDefinitions the column list is empty and
     * each Value yields an empty map; without Values nothing is stored.
     */
    protected void extractDimensions(Node node)
    {
        Node myDimensionsNode = null;
        for (int i = 0; i < node.getChildNodes().getLength() && myDimensionsNode == null; i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("Dimensions"))
            {
                myDimensionsNode = child;
            }
        }

        if (myDimensionsNode != null)
        {
            List dimensions = new ArrayList();

            Node definitionsNode = null;
            for (int i = 0; i < myDimensionsNode.getChildNodes().getLength() && definitionsNode == null; i++)
            {
                Node child = myDimensionsNode.getChildNodes().item(i);

                if (child.getNodeName().equals("DimensionDefinitions"))
                {
                    definitionsNode = child;
                }
            }

            if (definitionsNode != null)
            {
                for (int i = 0; i < definitionsNode.getChildNodes().getLength(); i++)
                {
                    Node child = definitionsNode.getChildNodes().item(i);

                    if (child.getNodeName().equals("Dimension"))
                    {
                        String name = child.getAttributes().getNamedItem("name").getNodeValue();
                        String type = child.getAttributes().getNamedItem("type").getNodeValue();

                        String unit = null;

                        if (type.equals("number"))
                        {
                            Node unitNode = child.getAttributes().getNamedItem("unit");

                            if (unitNode != null)
                            {
                                unit = unitNode.getNodeValue();
                            }
                        }

                        dimensions.add(new NamedDimension(name, type, unit));
                    }
                }
            }

            Node valuesNode = null;
            for (int i = 0; i < myDimensionsNode.getChildNodes().getLength() && valuesNode == null; i++)
            {
                Node child = myDimensionsNode.getChildNodes().item(i);

                if (child.getNodeName().equals("Values"))
                {
                    valuesNode = child;
                }
            }

            if (valuesNode != null)
            {
                // Copies the definitions into a typed array so that each token can be matched to
                // its NamedDimension by index.
                Object dimensionObjectArray[] = dimensions.toArray();
                NamedDimension dims[] = new NamedDimension[dimensionObjectArray.length];
                for (int j = 0; j < dims.length; j++)
                {
                    dims[j] = (NamedDimension)dimensionObjectArray[j];
                }

                // Example: with definitions width (number), thread (thread) and label (string), a
                // Value with size="M" and text "12.5,M6,hex" stores, under "M", width→12.5,
                // thread→a ThreadSpec built from "M6", and label→"hex". A later Value with the
                // same size replaces the earlier map.
                for (int i = 0; i < valuesNode.getChildNodes().getLength(); i++)
                {
                    Node child = valuesNode.getChildNodes().item(i);

                    if (child.getNodeName().equals("Value"))
                    {
                        Map dimensionMap = new HashMap();

                        String size = child.getAttributes().getNamedItem("size").getNodeValue();
                        // The row text is taken from the element's first child node, so the Value
                        // element must have a child node holding its text.
                        String values = child.getFirstChild().getNodeValue();

                        // StringTokenizer skips empty fields, so "1,,2" yields two tokens and
                        // shifts later values one column left. The loop stops at whichever runs
                        // out first: columns without a token get no map entry, and surplus tokens
                        // are ignored.
                        StringTokenizer st = new StringTokenizer(values, ",");

                        for (int j = 0; j < dims.length && st.hasMoreTokens(); j++)
                        {
                            String valueString = st.nextToken();

                            Object value = null;

                            // The literal token "null" gives a null number. Any other text must
                            // parse as a double, or a NumberFormatException escapes the
                            // constructor.
                            if (dims[j].type.equals("number"))
                            {
                                if (!valueString.equals("null"))
                                {
                                    value = new Double(valueString);
                                }
                            }
                            else if (dims[j].type.equals("thread"))
                            {
                                value = new ThreadSpec(valueString);
                            }
                            else if (dims[j].type.equals("string"))
                            {
                                value = valueString;
                            }
                            else if (dims[j].type.equals("boolean"))
                            {
                                // This is true only for "true" in any letter case; every other
                                // token gives false.
                                value = new Boolean(valueString);
                            }
                            else if (dims[j].type.equals("integer"))
                            {
                                value = new Integer(valueString);
                            }

                            // A type other than the five handled leaves value null, but the name
                            // is still put into the map.
                            dimensionMap.put(dims[j].name, value);
                        }

                        getSizeDimensionMap().put(size, dimensionMap);
                    }
                }
            }
        }
    }

    /**
     * Matches each View child by its name attribute against six fixed names. Other names are
     * ignored, and a name seen twice overwrites the earlier instructions.
     */
    protected void extractViews(Node node)
    {
        for (int i = 0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);

            if (child.getNodeName().equals("View"))
            {
                String viewName = child.getAttributes().getNamedItem("name").getNodeValue();

                if (viewName.equals("Rear"))
                {
                    setRearViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
                else if (viewName.equals("LeftSide"))
                {
                    setLeftSideViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
                else if (viewName.equals("Front"))
                {
                    setFrontViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
                else if (viewName.equals("RightSide"))
                {
                    setRightSideViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
                else if (viewName.equals("Top"))
                {
                    setTopViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
                else if (viewName.equals("Bottom"))
                {
                    setBottomViewDrawingInstructions(new ViewDrawingInstructions(child));
                }
            }
        }
    }

    /**
     * Looks the size up by equals. Keys are the size attribute strings, so a non-String key finds
     * nothing, and an unknown size gives null. The returned map is the stored one, not a copy.
     */
    public Map getDimensionMap(Object size)
    {
        return (Map)getSizeDimensionMap().get(size);
    }

    /**
     * Returns the live map that extractDimensions fills. It is keyed by size string, and each
     * value maps a dimension name to its typed value.
     */
    protected Map getSizeDimensionMap()
    {
        return m_sizeDimensionMap;
    }

    protected List getParameters()
    {
        return m_parameters;
    }

    private void setRearViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_rearViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getRearViewDrawingInstructions()
    {
        return m_rearViewDrawingInstructions;
    }

    private void setLeftSideViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_leftSideViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getLeftSideViewDrawingInstructions()
    {
        return m_leftSideViewDrawingInstructions;
    }

    private void setFrontViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_frontViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getFrontViewDrawingInstructions()
    {
        return m_frontViewDrawingInstructions;
    }

    private void setRightSideViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_rightSideViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getRightSideViewDrawingInstructions()
    {
        return m_rightSideViewDrawingInstructions;
    }

    private void setTopViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_topViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getTopViewDrawingInstructions()
    {
        return m_topViewDrawingInstructions;
    }

    private void setBottomViewDrawingInstructions(ViewDrawingInstructions instr)
    {
        m_bottomViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getBottomViewDrawingInstructions()
    {
        return m_bottomViewDrawingInstructions;
    }
}
