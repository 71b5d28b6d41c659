/*
 * Parses one view-drawing XML element at construction into a name, width and height expression
 * strings, a base point, a list of raw reference coordinates and a compound drawing instruction.
 * Later calls resolve those parts against a ProductLine. getReferenceCoords turns each raw
 * coordinate into a ReferenceCoordinate whose expression is either fixed or picked by a Switch
 * whose Cases test the product line's options. getInstructions asks the stored instruction tree to
 * fill a fresh list. Parsing happens once and resolution runs on every call, so the same instance
 * can serve different product lines.
 */
package com.meltara.productcatalog.drawing;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.Option;
import com.meltara.productcatalog.ProductLine;
import com.meltara.productcatalog.SelectionOption;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

public class ViewDrawingInstructions
{
    /**
     * Holds RawReferenceCoordinate objects in the order their Coordinate elements appear, which is
     * also the order getReferenceCoords returns them in.
     */
    private List rawReferenceCoords = new ArrayList();    

    private Instruction instruction;
    
    protected String name;
    
    private String widthExpression;
    private String heightExpression;
    
    /**
     * Starts as an empty default point, so a view with no Base element, or a Base with no
     * PointDrawingInstruction child, still has a non-null base point.
     */
    private PointDrawingInstruction basePoint = new PointDrawingInstruction();
    
    public ViewDrawingInstructions(Node node)
    {
        // The name comes first, so an element without a name attribute fails with
        // IllegalArgumentException before any other child is parsed.
        extractName(node);
        extractParams(node);
        extractReferenceCoords(node);
        extractInstructions(node);
    }
    
    
    /*
     * extractParams
     * 
     * in:
     *       - node is <ViewDrawingInstructions>
     */
    protected void extractParams(Node node)
    {
        // Get Width, Height, Basepoint
        for (int i=0; i < node.getChildNodes().getLength(); i++)
        {
            // Each child element is checked by tag name and unknown tags are skipped; a repeated
            // Width or Height overwrites the earlier value, so the last one wins.
            Node child = node.getChildNodes().item(i);
                if (child.getNodeName().equals("Width"))
                {
                    // The expression attribute is kept as an unevaluated string; this code expects
                    // it to be present on both Width and Height.
                    setWidthExpression(child.getAttributes().getNamedItem("expression").getNodeValue());
                }
                else if (child.getNodeName().equals("Height"))
                {
                    setHeightExpression(child.getAttributes().getNamedItem("expression").getNodeValue());
                }
                else if (child.getNodeName().equals("Base"))
                {                   
                    Node pointNode = null;                          
                    // The loop stops at the first PointDrawingInstruction inside Base, so any
                    // later point elements in the same Base are ignored.
                    for (int j=0; j < child.getChildNodes().getLength() && pointNode==null; j++)
                    {
                        Node grandchild = child.getChildNodes().item(j);
                        if (grandchild.getNodeName().equals("PointDrawingInstruction"))
                        {
                            pointNode = grandchild;
                            setBasePoint(new PointDrawingInstruction(pointNode));
                        }
                    }
                }                                      
            }
    }
    
    
    /*
     * extractName
     * 
     * in:
     *       - node is <ViewDrawingInstructions>
     */
    protected void extractName(Node node)
    {    
        // The name is read from an attribute of the element itself, not from a child element.
        Node nameNode = node.getAttributes().getNamedItem("name");
        
        if (nameNode == null)
        {
            throw new IllegalArgumentException("No name attribute in view drawing instructions.");
        }

        setName(nameNode.getNodeValue());
    }
    
    
    /*
     * extractReferenceCoords
     * 
     * in:
     *       - node is <ViewDrawingInstructions>
     */    
    protected void extractReferenceCoords(Node node)
    {
        // Get ReferenceCoords node
        Node rcNode = null;
        // Only the first ReferenceCoords child is used; the loop ends as soon as one is found.
        for (int i=0; i < node.getChildNodes().getLength() && rcNode==null; i++)
        {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("ReferenceCoords"))
                rcNode = child;
        }
        
        // Without a ReferenceCoords element the list stays empty, and getReferenceCoords then
        // returns an empty list.
        if (rcNode != null)
        {
            // Iterate through Coordinate tags
            for (int i=0; i < rcNode.getChildNodes().getLength(); i++)
            {
                Node child = rcNode.getChildNodes().item(i);
                if (child.getNodeName().equals("Coordinate"))
                {
                    // Each Coordinate is parsed right away, so a coordinate that has neither an
                    // expression nor a Switch makes the whole constructor throw.
                    getRawReferenceCoords().add(new RawReferenceCoordinate(child));
                }
            }
        }
    }
    
    
    /*
     * extractInstructions
     * 
     * in:
     *       - node is <ViewDrawingInstructions>
     */
    protected void extractInstructions(Node node)
    {
        // Only the first Instructions child becomes the instruction tree; the break skips any
        // later ones and leaves the field null if there is none.
        for (int i=0; i < node.getChildNodes().getLength(); i++)
        {
            Node child = node.getChildNodes().item(i);
            if (child.getNodeName().equals("Instructions"))
            {
                setInstruction(new CompoundDrawingInstruction(child));
                break;
            }
        }
    }
    
    
    /*
     * getReferenceCoords
     * 
     * Computes and returns a list of reference coordinates that are determined
     * by the given product line's option settings.
     */
    public List getReferenceCoords(ProductLine productLine)
    {
        // A new list is built on each call, and each entry is resolved against the given product
        // line at that moment.
        List list = new ArrayList();
        {
            for (Iterator iter = getRawReferenceCoords().iterator(); iter.hasNext(); )
            {
                RawReferenceCoordinate coord = (RawReferenceCoordinate)iter.next();
                // Raw coordinates map one to one, so the result has exactly as many entries as
                // there were Coordinate elements.
                list.add(coord.getReferenceCoord(productLine));
            }
        }
        
        return list;
    }
    
    // BEGIN ACCESSORS    
    protected List getRawReferenceCoords() { return rawReferenceCoords; }    
    
    protected void setInstruction(CompoundDrawingInstruction instr) { instruction = instr; }
    protected Instruction getInstruction() { return instruction; }
    
    protected void setName(String name) { this.name = name; }
    protected String getName() { return name; }
    
    protected void setWidthExpression(String expression) { this.widthExpression = expression; }
    protected String getWidthExpression() { return this.widthExpression; }
    
    protected void setHeightExpression(String expression) { this.heightExpression = expression; }
    protected String getHeightExpression() { return this.heightExpression; }
    
    protected void setBasePoint(PointDrawingInstruction p) { this.basePoint = p; }
    protected PointDrawingInstruction getBasePoint() { return this.basePoint; }
    //  END ACCESSORS    
 
    public List getInstructions(ProductLine productLine)
    {
        List list = new ArrayList();
        // The instruction tree appends into the list passed to it; this needs an Instructions
        // element to have been found at construction, because otherwise the instruction field is
        // null.
        getInstruction().getInstructions(productLine, list);
        return list;
    }
    
    /**
     * Parsed form of one Coordinate element: a name, a type, and either a fixed expression or a
     * Switch that picks an expression per product line.
     */
    private class RawReferenceCoordinate
    {
        private String name;
        private String expression;
        private Switch switchObject;
        private int type;
        
        public final static int HORIZONTAL = 0;
        public final static int VERTICAL = 1;
        
        public RawReferenceCoordinate(Node coordNode)
        {
            name = coordNode.getAttributes().getNamedItem("name").getNodeValue();            
            
            // Any type value other than "Horizontal", including a misspelling, is stored as
            // VERTICAL.
            String typeString = coordNode.getAttributes().getNamedItem("type").getNodeValue();
            if (typeString.equals("Horizontal"))
                type = HORIZONTAL;
            else
                type = VERTICAL;
            
            expression = null;            
            Node expressionNode = coordNode.getAttributes().getNamedItem("expression");
            if (expressionNode != null)
                expression = expressionNode.getNodeValue();
            
            // A Switch is parsed only when the expression attribute is missing or empty. An empty
            // expression with no Switch child stays as the empty string and passes the check
            // below.
            if (expression == null || expression.length() == 0)
            {
                Node switchNode = null;
                for (int i=0; i < coordNode.getChildNodes().getLength() && switchNode == null; i++)
                {
                    Node child = coordNode.getChildNodes().item(i);
                    if (child.getNodeName().equals("Switch"))
                        switchNode = child;
                }
                if (switchNode != null)
                {
                    switchObject = new Switch(switchNode);
                }
            }
            
            // Fails only when the expression attribute is absent and no Switch child was found.
            if (expression == null && switchObject == null)
                throw new IllegalArgumentException("Drawing instructions reference coordinate \"" + name + "\" has no " +
                    "expression.");
        }
        
        
        /**
         * Picks an expression from an ordered list of Cases, falling back to the Default element's
         * expression when no case matches.
         */
        private class Switch
        {
            /**
             * Stays null if the Switch has no Default child, in which case an unmatched product
             * line resolves to a null expression.
             */
            private String defaultExpression;
            private List cases = new ArrayList();
            
            public Switch(Node switchNode)
            {
                // Case order follows the document, and getExpression depends on that order because
                // the first match wins.
                for (int i=0; i < switchNode.getChildNodes().getLength(); i++)
                {
                    Node child = switchNode.getChildNodes().item(i);
                    String childName = child.getNodeName();
                    if (childName.equals("Default"))
                        defaultExpression = child.getAttributes().getNamedItem("expression").getNodeValue();
                    else if (childName.equals("Case"))
                    {
                        getCases().add(new Case(child));
                    }
                }
            }
            
            /**
             * One alternative in a Switch: an expression plus Option conditions. The case matches
             * if any one of its conditions holds, so the conditions are OR-ed.
             */
            private class Case
            {
                private String expression;
                private List options = new ArrayList();
                
                public final static int BOOLEAN_OPTION = 0;
                public final static int SELECTION_OPTION = 1;
        
                /**
                 * The expression attribute is required here; a Case without it throws
                 * IllegalArgumentException.
                 */
                public Case(Node caseNode)
                {
                    Node expressionNode = caseNode.getAttributes().getNamedItem("expression");
                    if (expressionNode == null)
                        throw new IllegalArgumentException("Case has no expression attribute.");
                    expression = expressionNode.getNodeValue();
                    
                    Node option = null;
                    for (int i=0; i < caseNode.getChildNodes().getLength(); i++)
                    {
                        Node child = caseNode.getChildNodes().item(i);
                        String name = child.getNodeName();
                        if (name.equals("Option"))
                        {
                            options.add(new CaseOption(child));
                        }
                    }
                }
                
                /**
                 * Compares each product line option by name with each case option. A boolean case
                 * option matches when the product option's value is true. A selection case option
                 * matches when any selected sub-option's name equals the case option's value. A
                 * case with no Option children never matches.
                 */
                public boolean matches(ProductLine productLine)
                {
                    // Nothing matches until a case option is satisfied
                    boolean found = false;                  

                    // Look at each product line option
                    for (Iterator iter = productLine.getOptions().iterator(); iter.hasNext() && !found; )
                    {                  
                        // The cast to BooleanOption or SelectionOption further down relies on the
                        // product option's actual class agreeing with the type declared on the
                        // case option.
                        Option option = (Option)iter.next();
                        
                        String optionName = option.getName();
                        // Look at each case option
                        for (Iterator iter2 = getOptions().iterator(); iter2.hasNext() && !found; )
                        {
                            CaseOption caseOption = (CaseOption)iter2.next();
                            // Only name-equal pairs are tested; product options that no case
                            // option names are passed over.
                            if (optionName.equals(caseOption.getOptionName()))
                            {
                                if (caseOption.getOptionType() == BOOLEAN_OPTION)
                                {
                                    // Just check if true
                                    found = ((BooleanOption)option).getValue();
                                }
                                else
                                {
                                    // If any selections match, consider it a match
                                    SelectionOption selectionOption = (SelectionOption)option;
                                    // For example, a case option named Color with value Red
                                    // matches when the product line's Color option has a selected
                                    // sub-option named Red.
                                    List selectedOptions = selectionOption.getSelections();
                                    
                                    for (Iterator iter3 = selectedOptions.iterator(); iter3.hasNext() && !found; )
                                    {
                                        Option selectedOption = (Option)iter3.next();
                                                    
                                        // If the case option had no value attribute, optionValue
                                        // is null, equals returns false, and a selection condition
                                        // can never match.
                                        if (selectedOption.getName().equals(caseOption.getOptionValue()))
                                        {
                                           found = true;
                                        }
                                    }
                                }
                            }
                        }
                    } // foreach(product line option)
                    
                    // A boolean condition that is false leaves found false, so the outer loops
                    // keep checking the remaining options instead of stopping.
                    return found;
                }
                
                public String getExpression() { return expression; }
                
                private List getOptions() { return options; }
                
                /* Value Object class for the <Option> tags.
                 */
                private class CaseOption
                {
                    private int optionType;
                    private String optionName;
                    private String optionValue;
                    
                    /**
                     * Parses one Option element; type must be "boolean" or "selection", and a
                     * missing type reads as "" and throws.
                     */
                    public CaseOption(Node optionNode)
                    {
                        String type = "";
                        Node typeNode = optionNode.getAttributes().getNamedItem("type");
                        if (typeNode != null)
                            type = typeNode.getNodeValue();
                            
                        if (type.equals("boolean"))
                            optionType = BOOLEAN_OPTION;
                        else if (type.equals("selection"))
                            optionType = SELECTION_OPTION;
                        else
                        {
                            throw new IllegalArgumentException("Unknown option type " + type);
                        }
                        
                        // The name attribute is required here; it is matched against product line
                        // option names by exact, case-sensitive equality.
                        optionName = optionNode.getAttributes().getNamedItem("name").getNodeValue();
                        
                        // The value is optional and is used only by selection conditions.
                        Node valueNode = optionNode.getAttributes().getNamedItem("value");
                        if (valueNode != null)
                        {
                            optionValue = valueNode.getNodeValue();
                        }
                    }
                    
                    protected int getOptionType() { return optionType; }
                    protected String getOptionName() { return optionName; }
                    protected String getOptionValue() { return optionValue; }
                }
                
            } // END: class Case
            
            protected List getCases() { return cases; }
            
            /*
             * getExpression
             * 
             * Returns the expression of the first case matching the given
             * product line's options.  Returns the default expression if no
             * cases match.
             */
            public String getExpression(ProductLine productLine)
            {
                String expression = null;
                
                // Stops at the first matching case. For example, if the first and third cases both
                // match, the first case's expression is returned.
                for (Iterator iter = getCases().iterator(); iter.hasNext() && expression == null; )
                {
                    Case c = (Case)iter.next();
                    if (c.matches(productLine))
                        expression = c.getExpression();
                }
                
                // The default is used only when no case matched, and it may itself be null.
                if (expression == null)
                    expression = getDefaultExpression();
                    
                return expression;
            }
            
            protected String getDefaultExpression() { return defaultExpression; }

        } // END: class Switch
        
        /**
         * Builds a new ReferenceCoordinate on each call, so the result reflects the product line's
         * option settings at the time of the call.
         */
        public ReferenceCoordinate getReferenceCoord(ProductLine productLine)
        {
            String value = null;
            
            // The Switch is consulted when the expression attribute was absent or empty.
            if (getSwitch() != null)
            {
                value = getSwitch().getExpression(productLine);
            }
            else
            {
                value = getExpression();
            }
                        
            // The resolved value is passed on as an expression string; it is not evaluated here.
            return new ReferenceCoordinate(getName(), value);
        }
        
        // BEGIN ACCESSORS
        protected String getName() { return name; }
        protected String getExpression() { return expression; }
        protected Switch getSwitch() { return switchObject; }
        // END ACCESSORS
        
    } // END: class RawReferenceCoordinate
}
