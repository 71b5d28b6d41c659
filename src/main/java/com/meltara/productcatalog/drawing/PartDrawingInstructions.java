/*
 * Reads a part's drawing instructions from a DOM tree into three things: custom dimensions keyed
 * by name, blocks of conditioned dimensions, and up to six per-view ViewDrawingInstructions. Each
 * conditioned block is a table whose rows pair a set of selected option names with values for
 * named dimensions. For a product line, getDimensionMap builds each block's key from the names
 * selected for that block's condition options, looks up the matching row, and merges the rows from
 * all blocks into one fresh map. Everything is parsed once in the constructor, and afterwards only
 * lookups happen.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;
import com.meltara.productcatalog.ThreadSpec;
import com.meltara.util.expressionevaluator.ExpressionEvaluator;
import com.meltara.util.quantity.Unit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.w3c.dom.Node;

/**
 * Specifies the part drawing for a particular product line.
 * This simply knows what should be drawn.  It knows nothing about
 * how the view will appear.
 */
public class PartDrawingInstructions {
    private Map customDimensions = new HashMap();
    /**
     * Kept in document order, which decides which block wins when two blocks define the same
     * dimension name.
     */
    private List conditionedDimensions = new ArrayList();
    
    private ViewDrawingInstructions rearViewDrawingInstructions = null;
    private ViewDrawingInstructions leftSideViewDrawingInstructions = null;
    private ViewDrawingInstructions frontViewDrawingInstructions = null;
    private ViewDrawingInstructions rightSideViewDrawingInstructions = null;
    private ViewDrawingInstructions topViewDrawingInstructions = null;
    private ViewDrawingInstructions bottomViewDrawingInstructions = null;

    /**
     * Reads the drawing instructions from the PartDrawingInstructions child element of the given DOM node.
     */
    public PartDrawingInstructions(Node partDrawingInstructionsNode) {
	// Only the first PartDrawingInstructions child is used. Without one, all views stay null and
	// both dimension collections stay empty.
	Node partDrawingInstructionsElementNode = null;
	for(int i = 0;i < partDrawingInstructionsNode.getChildNodes().getLength() && partDrawingInstructionsElementNode == null;i ++) {
	    Node child = partDrawingInstructionsNode.getChildNodes().item(i);
	    if(child.getNodeName().equals("PartDrawingInstructions")) {
		partDrawingInstructionsElementNode = child;
	    }
	}

	if(partDrawingInstructionsElementNode != null) {
	    extractCustomDimensionMappings(partDrawingInstructionsElementNode);
	    extractDimensions(partDrawingInstructionsElementNode);
	    extractViews(partDrawingInstructionsElementNode);
	}
    }
    
    private void extractCustomDimensionMappings(Node partDrawingInstructionsElementNode) {
	Node mappingsNode = null;
	// Only the first CustomDimensionMappings section is read, and any later one is ignored.
	for(int i = 0;i < partDrawingInstructionsElementNode.getChildNodes().getLength() && mappingsNode == null;i ++) {
	    Node child = partDrawingInstructionsElementNode.getChildNodes().item(i);
	    if(child.getNodeName().equals("CustomDimensionMappings")) {
	        mappingsNode = child;
	    }
	}

	if(mappingsNode != null) {
	    for(int i = 0;i < mappingsNode.getChildNodes().getLength();i ++) {
	        Node child = mappingsNode.getChildNodes().item(i);
                if(child.getNodeName().equals("CustomDimension")) {
                    Node customDimensionNode = child;
                    CustomDimension dim = new CustomDimension(customDimensionNode);
                    // Keyed by getName(), so a later CustomDimension with the same name replaces
                    // the earlier one.
                    getCustomDimensions().put(dim.getName(), dim);
                }
            }
        }
    }

    private void extractDimensions(Node partDrawingInstructionsElementNode) {
	Node dimNode = null;
	// Only the first Dimensions section is read, and any later one is ignored.
	for(int i = 0;i < partDrawingInstructionsElementNode.getChildNodes().getLength() && dimNode == null;i ++) {
	    Node child = partDrawingInstructionsElementNode.getChildNodes().item(i);
	    if(child.getNodeName().equals("Dimensions")) {
	        dimNode = child;
	    }
	}

	if(dimNode != null) {
	    for(int i = 0;i < dimNode.getChildNodes().getLength();i ++) {
	        Node child = dimNode.getChildNodes().item(i);
                // Only ConditionedDimensions children are kept; other elements under Dimensions
                // are skipped.
                if(child.getNodeName().equals("ConditionedDimensions")) {
                    Node conditionedDimensionsNode = child;
                    ConditionedDimensions dim = new ConditionedDimensions(conditionedDimensionsNode);
                    getConditionedDimensions().add(dim);
                }
            }
        }
    }

    private void extractViews(Node partDrawingInstructionsElementNode) {
        // Unlike the dimension sections, every ViewDrawingInstructions child is visited. A
        // repeated view name replaces the earlier one, and an unknown name is ignored.
        for (int i = 0; i < partDrawingInstructionsElementNode.getChildNodes().getLength(); i++) {
            Node child = partDrawingInstructionsElementNode.getChildNodes().item(i);
            if (child.getNodeName().equals("ViewDrawingInstructions")) {
                Node viewNode = child;
                // The name attribute is required: without it getNamedItem returns null and this
                // call throws NullPointerException.
                String name = viewNode.getAttributes().getNamedItem("name").getNodeValue();
                if (name.equals("Rear")) {
                    setRearViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                } else if (name.equals("LeftSide")) {
                    setLeftSideViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                } else if (name.equals("Front")) {
                    setFrontViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                } else if (name.equals("RightSide")) {
                    setRightSideViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                } else if (name.equals("Top")) {
                    setTopViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                } else if (name.equals("Bottom")) {
                    setBottomViewDrawingInstructions(new ViewDrawingInstructions(viewNode));
                }
            }
        }
    }

    private void setRearViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.rearViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getRearViewDrawingInstructions() {
        return rearViewDrawingInstructions;
    }

    private void setLeftSideViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.leftSideViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getLeftSideViewDrawingInstructions() {
        return leftSideViewDrawingInstructions;
    }

    private void setFrontViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.frontViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getFrontViewDrawingInstructions() {
        return frontViewDrawingInstructions;
    }

    private void setRightSideViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.rightSideViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getRightSideViewDrawingInstructions() {
        return rightSideViewDrawingInstructions;
    }

    private void setTopViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.topViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getTopViewDrawingInstructions() {
        return topViewDrawingInstructions;
    }

    private void setBottomViewDrawingInstructions(ViewDrawingInstructions instr) {
        this.bottomViewDrawingInstructions = instr;
    }

    public ViewDrawingInstructions getBottomViewDrawingInstructions() {
        return bottomViewDrawingInstructions;
    }

    private List getConditionedDimensions() {
	return conditionedDimensions;
    }
    
    /**
     * Returns the live map, so changes made by a caller affect this object.
     */
    public Map getCustomDimensions() {
	return customDimensions;
    }
    
    /**
     * Blocks are merged in document order with putAll, so when two matching blocks name the same
     * dimension, the later block's value wins. A block with no matching row adds nothing. Example:
     * block one gives {width=10} and block two gives {width=12, thread=M6}, so the result is
     * {width=12, thread=M6}.
     */
    public Map getDimensionMap(ProductLine productLine) {
	Map returnMap = new HashMap();
	Iterator iter = getConditionedDimensions().iterator();
	while(iter.hasNext()) {
	    ConditionedDimensions cd = (ConditionedDimensions)iter.next();
	    Map cdMap = cd.getDimensionMap(productLine);
	    if(cdMap != null) {
		returnMap.putAll(cdMap);
	    }
	}
	
	// A new map is built on each call, so changing it does not touch the stored rows.
	return returnMap;
    }

    /**
     * Dimensions whose values are looked up by the names of the options selected for the condition options.
     */
    private class ConditionedDimensions {
	/**
	 * Names of the selection options whose chosen option names form a row's key; only its size
	 * matters while parsing rows.
	 */
	private List conditions = new ArrayList();
	/**
	 * Keyed by a Set of selected option names, with a map from dimension name to value for each
	 * key. Each ConditionedDimensions block has its own map.
	 */
	private Map conditionValueMap = new HashMap();

	/**
	 * Columns are matched by position. A row's first conditions.size() tokens form its key, and
	 * the remaining tokens fill the dimensions in definition order.
	 */
	public ConditionedDimensions(Node conditionedDimensionsNode) {
	    List dimensions = new ArrayList();
	    Node definitionsNode = null;
	    for(int i = 0;i < conditionedDimensionsNode.getChildNodes().getLength() && definitionsNode == null;i ++) {
		Node child = conditionedDimensionsNode.getChildNodes().item(i);
	        if(child.getNodeName().equals("DimensionDefinitions")) {
	            definitionsNode = child;
	        }
	    }
	    
	    // Without DimensionDefinitions, Conditions and Values are not read either, so the block
	    // has no rows and getDimensionMap returns null for it.
	    if(definitionsNode != null) {
		for(int i = 0;i < definitionsNode.getChildNodes().getLength();i ++) {
		    Node child = definitionsNode.getChildNodes().item(i);
		    if(child.getNodeName().equals("Dimension")) {
			// Each Dimension needs name and type attributes, and a number dimension also needs
			// unit. If one is absent, getNamedItem returns null and the following call throws
			// NullPointerException.
			String name = child.getAttributes().getNamedItem("name").getNodeValue();
			String type = child.getAttributes().getNamedItem("type").getNodeValue();
			
			Object dimension = null;
			if(type.equals("number")) {
		    	    String unit = child.getAttributes().getNamedItem("unit").getNodeValue();
		    	    dimension = new DoubleDimension(name, unit);
			} else if(type.equals("thread")) {
			    dimension = new ThreadDimension(name);
			} else if(type.equals("string")) {
			    dimension = new StringDimension(name);
			}
			
			// A type other than number, thread or string is not added, so it takes no column in
			// the Values rows.
			if(dimension != null) {
			    dimensions.add(dimension);
			}
		    }
		}
	    
		// conditions
		Node conditionsNode = null;
		for(int i = 0;i < conditionedDimensionsNode.getChildNodes().getLength() && conditionsNode == null;i ++) {
		    Node child = conditionedDimensionsNode.getChildNodes().item(i);
	            if(child.getNodeName().equals("Conditions")) {
	                conditionsNode = child;
	            }
		}
	    
		if(conditionsNode != null) {
		    for(int i = 0;i < conditionsNode.getChildNodes().getLength();i ++) {
			Node child = conditionsNode.getChildNodes().item(i);
			if(child.getNodeName().equals("Condition")) {
			    String name = child.getAttributes().getNamedItem("name").getNodeValue();
			    getConditions().add(name);
			}
		    }
		}
	    
		// values
		Node valuesNode = null;
		for(int i = 0;i < conditionedDimensionsNode.getChildNodes().getLength() && valuesNode == null;i ++) {
		    Node child = conditionedDimensionsNode.getChildNodes().item(i);
	            if(child.getNodeName().equals("Values")) {
	                valuesNode = child;
	            }
		}
	    
		if(valuesNode != null) {
		    for(int i = 0;i < valuesNode.getChildNodes().getLength();i ++) {
			Node child = valuesNode.getChildNodes().item(i);
			if(child.getNodeName().equals("Value")) {
			    // Tokens are split on commas and not trimmed. StringTokenizer skips empty fields,
			    // so "A,,B" yields two tokens and the later columns shift left.
			    String values = child.getFirstChild().getNodeValue();
			    StringTokenizer st = new StringTokenizer(values, ",");
			    // The key is a set, so condition order within a row does not matter and repeated
			    // names collapse. Example: with conditions Size and Material and width as the
			    // first dimension, the row "Small,Steel,12.5" gets key {Small, Steel} and
			    // width=12.5.
			    Set key = new HashSet();
			    for(int j = 0;j < getConditions().size() && st.hasMoreTokens();j ++) {
			        key.add(st.nextToken());
			    }
			    
			    Map valueMap = new HashMap();
			    // A row with fewer value tokens than dimensions leaves the extra dimensions out of
			    // its map, which is not the same as storing null.
			    for(int j = 0;j < dimensions.size() && st.hasMoreTokens();j ++) {
				String valueString = st.nextToken();
				Object object = dimensions.get(j);
				if(object instanceof StringDimension) {
				    String name = ((StringDimension)object).name;
				    valueMap.put(name, valueString);
				} else if(object instanceof ThreadDimension) {
				    String name = ((ThreadDimension)object).name;
				    // The literal "null" stores a Java null for a thread and
				    // ExpressionEvaluator.NULL_VALUE for a number, but stays the text "null" for a
				    // string dimension.
				    if(valueString.equals("null")) {
				        valueMap.put(name, null);
				    } else {
					valueMap.put(name, new ThreadSpec(valueString));
				    }
				} else if(object instanceof DoubleDimension) {
				    String name = ((DoubleDimension)object).name;
				    if(valueString.equals("null")) {
				        valueMap.put(name, ExpressionEvaluator.NULL_VALUE);
				    } else {
				        // A non-numeric token throws NumberFormatException out of the constructor.
				        valueMap.put(name, new Double(valueString));
				    }
				}
			    }
			    
			    // A repeated key replaces the earlier row of this block.
			    getConditionValueMap().put(key, valueMap);
			}
		    }
		}
	    }
	}
	
	protected List getConditions() {
	    return conditions;
	}
	
	/**
	 * Builds the key from the first selection of each SelectionOption named in getConditions(),
	 * skipping every other option. An option with no selection adds nothing, so the key is smaller
	 * than the rows and the lookup returns null. Example: Size selecting Small and Material
	 * selecting Steel gives {Small, Steel}, which matches the row "Small,Steel,...".
	 */
	public Map getDimensionMap(ProductLine productLine) {
	    Set conditions = new HashSet();
	    Iterator iter = productLine.getOptions().iterator();
	    while(iter.hasNext()) {
		Object object = iter.next();
		if(object instanceof SelectionOption) {
		    SelectionOption selectionOption = (SelectionOption)object;
		    if(getConditions().contains(selectionOption.getName())) {
		        List selections = selectionOption.getSelections();
		        if(selections.size() > 0) {
			    conditions.add(((Option)selections.get(0)).getName());
			}
		    }
		}
	    }
	    
	    // Returns the stored row map itself, or null when no row's key equals this set exactly.
	    return (Map)getConditionValueMap().get(conditions);
	}
	
	private Map getConditionValueMap() {
	    return conditionValueMap;
	}

	/**
	 * The unit is resolved with Unit.get at parse time, while values for this dimension are stored
	 * as plain Double objects.
	 */
	private class DoubleDimension {
	    public String name;
	    public Unit unit;
	    public DoubleDimension(String name, String unit) {
		this.name = name;
		this.unit = Unit.get(unit);
	    }
	}

	/**
	 * ThreadDimension and StringDimension carry only a name; their class alone decides how a token
	 * is parsed.
	 */
	private class ThreadDimension {
	    public String name;
	    public ThreadDimension(String name) {
		this.name = name;
	    }
	}

	private class StringDimension {
	    public String name;
	    public StringDimension(String name) {
		this.name = name;
	    }
	}
    }
}
