/*
 * Turns a product-line XML element into a rule-driven configurator, then keeps the user's choices
 * consistent as they change. After the inherited options are built, each option is indexed under a
 * "Type - Name" or "Type - Name - Value" key, and these keys resolve the Prerequisites,
 * Restrictions, CompletionRequirements, CatalogNumber and InfoOnlySelectionRules children into
 * maps of option objects. Each designChanged() call rebuilds the flat selection list and sets
 * every feature's allowed and required flags from those maps. It also applies default and
 * rule-driven selections, then evaluates CalculatedOptions through the shared ExpressionEvaluator,
 * all of it twice. The resulting selection state drives the completeness check, a catalog number
 * built from a brace template, a text summary and an XML spec.
 */
package com.meltara.productcatalog;

import com.meltara.util.expressionevaluator.ExpressionEvaluator;
import com.meltara.util.quantity.Unit;

import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ProductLine extends SelectionOption {

    public static final long serialVersionUID = 1L;

    //keep track of combinations of options that are restricted
    //key is Feature on which restriction exists
    //value is List of Sets
    //if multiple restrictions exist, there will be multiple sets in the list
    protected Map restrictions = new HashMap();
    
    //keep track of options that are required, based on selections
    //key is Feature that has prerequisite
    //value is Set of prerequisites
    protected Map prerequisites = new HashMap();
    
    //completion requirements that must be satisfied
    protected List completionRequirements = new ArrayList();
    
    /**
     * Created in setupTransformation and reused by supplySpecInXML for every new Document. If
     * ParserConfigurationException is caught there, both this and the transformer factory stay
     * null, because the factory is assigned after the builder.
     */
    private DocumentBuilder documentBuilder = null;
    private TransformerFactory transformerFactory = null;
    
    /**
     * Keys are "BooleanOption - Name - true", "SelectionOption - Name - Choice", or "Type - Name"
     * for the other kinds, and each value is the matching Option. It is filled before any rule
     * element is parsed and set to null when the XML constructor ends. Under the list-based
     * constructor it stays an empty map.
     */
    private Map optionStringMap = new HashMap();
    /**
     * Replaced by the CatalogNumber element's template attribute. Each brace-enclosed label in it
     * is looked up by exact text in catalogNumberMappings.
     */
    private String catalogNumberTemplate = "";
    /**
     * Keyed by each OptionMapping's name attribute. A second mapping with the same name replaces
     * the first, so only the last one is used when building the number.
     */
    private Map catalogNumberMappings = new HashMap();
    
    /**
     * Map keyed by SelectionOption with values that are an ordered List
     * of SelectionRules; if any rule applies, select that.
     */
    private Map infoOnlySelectionRules = new HashMap();
    
    /**
     * Pairs an info-only SelectionOption with the choice to force on it and the options that must
     * all be selected for that to happen. Because it is an inner class, applies() reads the
     * enclosing product line's selections rather than the target option's own.
     */
    private class SelectionRule {
        public SelectionOption selectionOption;
        public Option selection;
        private List conditions;
        
        /**
         * Stores the caller's condition list by reference. extractInfoOnlySelectionRule builds a
         * rule only when that list holds at least one Condition.
         */
        public SelectionRule(SelectionOption selectionOption, Option selection, List conditions) {
            this.selectionOption = selectionOption;
            this.selection = selection;
            this.conditions = conditions;
        }
        
        
        
        /**
         * Walks the conditions and stops at the first one missing from the product line's current
         * selections. Example: with conditions [Hi vis] and a selection list containing the Hi vis
         * boolean, it returns true. If Hi vis is unticked, designChanged leaves it out of the list
         * and this returns false.
         */
        public boolean applies() {
            boolean applies = true;
            Iterator conditionIter = conditions.iterator();
            while( conditionIter.hasNext() && applies ) {
                if( ! getSelections().contains(conditionIter.next()) )
                    applies = false;
            }
            return applies;
        }
    }
    
    
    /**
     * Keeps track of current ProductLine.
     */
    private static ProductLine currentProductLine = null;
    
	/**
	 * The order of steps matters. super(node) must create the options before
	 * populateOptionsStringMap can index them, and every extract method that follows resolves its
	 * references through that index. Children are handled in document order, and any child name
	 * outside the five recognised ones is ignored.
	 */
	public ProductLine(Node node) {
		super(node);
        setupTransformation();
        populateOptionsStringMap();
        
        // Rule elements accumulate, so several Restrictions or Prerequisites blocks all count. A
        // later CatalogNumber element replaces the earlier template, but mappings from both are
        // kept together.
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            String childName = child.getNodeName();
            if( childName.equals("Prerequisites") ) {
                extractPrerequisites(child);
            } else if( childName.equals("Restrictions") ) {
                extractRestrictions(child);
            } else if( childName.equals("CompletionRequirements") ) {
                extractCompletionRequirements(child);
            } else if( childName.equals("CatalogNumber") )  {
                extractCatalogNumberRules(child);
            } else if( childName.equals("InfoOnlySelectionRules") ) {
                extractInfoOnlySelectionRules(child);
            }
        }

        // The key index is only needed while parsing. From here on getOptionStringMap() returns
        // null, so the extract and create methods can only run inside this constructor.
        optionStringMap = null;
	}
    
    
    /**
     * Used by Catalog number manager to keep track of Options, whose
     * values are mapped to catalog number pieces. Used so that
     * XML file doesn't have to specify types of Features.
     */
    private void populateOptionsStringMap() {
        // One buffer is reused and cleared for each top-level option. Only top-level options and
        // the direct children of top-level SelectionOptions get keys. The first matching
        // instanceof branch decides an option's key, so the order of these tests matters.
        StringBuffer sb = new StringBuffer();
        Iterator iter = getOptions().iterator();
        while( iter.hasNext() ) {
            sb.setLength(0);
            Option option = (Option)iter.next();
            // A boolean is registered only with the suffix " - true", as in "BooleanOption - Hi
            // vis - true". A reference that names a boolean with value "false" finds no entry in
            // the map.
            if( option instanceof BooleanOption ) {
                sb.append("BooleanOption - ");
                sb.append(option.getName());
                sb.append(" - ");
                sb.append("true");
                getOptionStringMap().put(sb.toString(), option);
            } else if( option instanceof CalculatedOption ) {
                sb.append("CalculatedOption - ");
                sb.append(option.getName());
                getOptionStringMap().put(sb.toString(), option);
            } else if( option instanceof DoubleOption ) {
                sb.append("DoubleOption - ");
                sb.append(option.getName());
                getOptionStringMap().put(sb.toString(), option);
            } else if( option instanceof IntegerOption ) {
                sb.append("IntegerOption - ");
                sb.append(option.getName());
                getOptionStringMap().put(sb.toString(), option);
            } else if( option instanceof TextOption ) {
                sb.append("TextOption - ");
                sb.append(option.getName());
                getOptionStringMap().put(sb.toString(), option);
            } else if( option instanceof SelectionOption ) {
                sb.append("SelectionOption - ");
                sb.append(option.getName());
                sb.append(" - ");
                int partialLength = sb.length();
                SelectionOption so = (SelectionOption)option;
                Iterator selectionIterator = so.getOptions().iterator();
                while( selectionIterator.hasNext() ) {
                    Option selection = (Option)selectionIterator.next();
                    sb.setLength(partialLength);
                    sb.append(selection.getName());
                    getOptionStringMap().put(sb.toString(), selection);
                }
                
            }
            
        }
    }
    
    /**
     * Only Prerequisite elements are passed on. Whitespace text nodes and other children between
     * them are skipped.
     */
    private void extractPrerequisites(Node node) {
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("Prerequisite") ) {
                extractPrerequisite(child);
            }
        }
    }
    
    /**
     * Reads a desired (dependent) option and a required (prerequisite) option from six attributes.
     * requiredValue must always be present, even for kinds whose key ignores it. desiredValue is
     * optional except when desiredType is SelectionOption.
     */
    private void extractPrerequisite(Node node) {
        String desiredType = null;
        String desiredName = null;
        String desiredValue = null;
        String requiredType = null;
        String requiredName = null;
        String requiredValue = null;
        Node nodeTemp = null;
        StringBuffer keyBuffer = new StringBuffer();
        
        nodeTemp = node.getAttributes().getNamedItem("desiredType");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Prerequisite needs desiredType attribute.");
        desiredType = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("desiredName");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Prerequisite needs desiredName attribute.");
        desiredName = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("desiredValue");
        if( nodeTemp != null )
            desiredValue = nodeTemp.getNodeValue();
        if( desiredValue == null && desiredType.equals("SelectionOption") ) 
            throw new IllegalArgumentException("Prerequisite for SelectionOption needs desiredValue attribute.");
        
        nodeTemp = node.getAttributes().getNamedItem("requiredType");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Prerequisite needs requiredType attribute.");
        requiredType = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("requiredName");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Prerequisite needs requiredName attribute.");
        requiredName = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("requiredValue");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Prerequisite needs requiredValue attribute.");
        requiredValue = nodeTemp.getNodeValue();
        
        // The value joins the key only for SelectionOption and BooleanOption, which matches how
        // populateOptionsStringMap registered them. Example: requiredType BooleanOption,
        // requiredName Hi vis and requiredValue true give "BooleanOption - Hi vis - true". For a
        // DoubleOption the key is just "DoubleOption - Name".
        keyBuffer.append(requiredType);
        keyBuffer.append(" - ");
        keyBuffer.append(requiredName);
        if( requiredType.equals("SelectionOption") || requiredType.equals("BooleanOption") ) {
            keyBuffer.append(" - ");
            keyBuffer.append(requiredValue);
        }
        String prerequisiteKey = keyBuffer.toString();
        Option prerequisite = (Option)getOptionStringMap().get(prerequisiteKey);

        keyBuffer.setLength(0);
        keyBuffer.append(desiredType);
        keyBuffer.append(" - ");
        keyBuffer.append(desiredName);
        // The same key rule applies to the desired side. A BooleanOption without desiredValue
        // yields a key ending in " - null", which is not in the map and so ends at the dependent
        // check below.
        if( desiredType.equals("SelectionOption") || desiredType.equals("BooleanOption") ) {
            keyBuffer.append(" - ");
            keyBuffer.append(desiredValue);
        }
        String dependentKey = keyBuffer.toString();
        Option dependent = (Option)getOptionStringMap().get(dependentKey);
        
        // Both lookups happen before either check so the failing key can be put in the message. A
        // missing option stops construction with IllegalStateException, not
        // IllegalArgumentException.
        if( prerequisite == null )
            throw new IllegalStateException("Prerequisite refers to Options that do not exist: " + prerequisiteKey);
        if( dependent == null )
            throw new IllegalStateException("Prerequisite refers to Options that do not exist." + dependentKey);
        
        // Once recorded, isAllowed lets the dependent be chosen only while the prerequisite is
        // selected. isRequired marks the prerequisite as required whenever the dependent is
        // selected.
        addPrerequisite(dependent, prerequisite);
    }
    
    /**
     * Only InfoOnlySelectionRule children are handled. Each one adds at most one rule, in document
     * order, which is the order designChanged tries them.
     */
    private void extractInfoOnlySelectionRules(Node node) {
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("InfoOnlySelectionRule") ) {
                extractInfoOnlySelectionRule(child);
            }
        }
    }
    
    /**
     * Processes InfoOnlySelectionRule nodes. Something like:
     * <InfoOnlySelectionRule name="Mounting" value="Panel">
     *  <Conditions>
     *      <Condition type="BooleanOption" name="Hi vis" value="true"/>
     *  </Conditions>
     * </InfoOnlySelectionRule>
     * @param node InfoOnlySelectionRule element node
     */
    private void extractInfoOnlySelectionRule(Node node) {
        // The target must be a top-level SelectionOption whose name equals the name attribute
        // exactly. The search stops at the first such option, so a later option with the same name
        // can never be a target.
        String targetName = null;
        String targetValue = null;
        Option target = null;
        Node nodeTemp = null;
        Object objectTemp = null;
        StringBuffer keyBuffer = new StringBuffer();
        
        SelectionOption selectionOption = null;
        nodeTemp = node.getAttributes().getNamedItem("name");
        if( nodeTemp == null )
            throw new IllegalArgumentException("InfoOnlySelectionRule requires name attribute.");
        targetName = nodeTemp.getNodeValue();
        Iterator iter = getOptions().iterator();
        while( iter.hasNext() && selectionOption == null ) {
            objectTemp = iter.next();
            if( objectTemp instanceof SelectionOption ) {
                if( ((SelectionOption)objectTemp).getName().equals(targetName)) {
                    selectionOption = (SelectionOption)objectTemp;
                }
            }
        }
        if( selectionOption == null )
            throw new IllegalArgumentException("InfoOnlySelectionRule refers to SelectionOption that does not exist.");
        
        nodeTemp = node.getAttributes().getNamedItem("value");
        if( nodeTemp != null )
            targetValue = nodeTemp.getNodeValue();
        if( targetValue == null )
            throw new IllegalArgumentException("InfoOnlySelectionRule requires value attribute.");
        
        // The target key always has the SelectionOption form, so a rule with name Mounting and
        // value Panel looks up "SelectionOption - Mounting - Panel".
        keyBuffer.append("SelectionOption");
        keyBuffer.append(" - ");
        keyBuffer.append(targetName);
        keyBuffer.append(" - ");
        keyBuffer.append(targetValue);
        String targetOptionKey = keyBuffer.toString();
        target = (Option)getOptionStringMap().get(targetOptionKey);
        keyBuffer.setLength(0);

        Node conditionsNode = null;
        List conditionsList = null;
        
        // The outer loop stops once a Conditions child is found, so only the first Conditions
        // block in a rule counts and the rest are ignored.
        for( int i = 0; i < node.getChildNodes().getLength() && conditionsNode == null; i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("Conditions") ) {
                conditionsNode = child;
                for( int j = 0; j < conditionsNode.getChildNodes().getLength(); j++ ) {
                    child = conditionsNode.getChildNodes().item(j);
                    name = child.getNodeName();
                    if( name.equals("Condition") ) {
                        if( conditionsList == null )
                            conditionsList = new ArrayList();
                        String conditionType = null;
                        String conditionName = null;
                        String conditionValue = null;

                        Node typeAttributeNode = child.getAttributes().getNamedItem("type");
                        if( typeAttributeNode == null )
                            throw new IllegalArgumentException("InfoOnlySelectionRule Condition node requires type attribute.");
                        conditionType = typeAttributeNode.getNodeValue();
                        Node nameAttributeNode = child.getAttributes().getNamedItem("name");
                        if( nameAttributeNode == null )
                            throw new IllegalArgumentException("InfoOnlySelectionRule Condition node requires name attribute.");
                        conditionName = nameAttributeNode.getNodeValue();
                        Node valueAttributeNode = child.getAttributes().getNamedItem("value");
                        if( valueAttributeNode == null )
                            throw new IllegalArgumentException("InfoOnlySelectionRule Condition node requires value attribute.");
                        conditionValue = valueAttributeNode.getNodeValue();

                        
                        // Condition keys always have three parts. They can therefore only match
                        // booleans registered with "true" and SelectionOption choices, such as
                        // "BooleanOption - Hi vis - true".
                        keyBuffer.append(conditionType);
                        keyBuffer.append(" - ");
                        keyBuffer.append(conditionName);
                        keyBuffer.append(" - ");
                        keyBuffer.append(conditionValue);
                        
                        String conditionOptionKey = keyBuffer.toString();
                        Option condition = (Option)getOptionStringMap().get(conditionOptionKey);
                        keyBuffer.setLength(0);
                        
                        conditionsList.add(condition);
                    }
                }
            }
        }
        
        // A rule is stored only when it has at least one Condition element. Rules for the same
        // option are appended in document order, and designChanged applies the first one whose
        // conditions all hold.
        if( conditionsList != null ) {
            SelectionRule rule = new SelectionRule(selectionOption, target, conditionsList);
            Object list = getInfoOnlySelectionRules().get(selectionOption);
            if( list == null ) {
                list = new ArrayList();
                getInfoOnlySelectionRules().put(selectionOption, list);
            }
            ((List)list).add(rule);
        }
    }
    
    /**
     * Extract restrictions, which take the general form:
     * <BulkRestriction type="ifAll">
     *		<If>
     *		    <Option type="BooleanOption" name="Sand Shield" value="true" />
     *		    <Option type="BooleanOption" name="Insect Shield" value="true" />
     *		</If>
     *		<None>
     *		    <Option type="SelectionOption" name="Lens" value="Clear" />
     *		    <Option type="SelectionOption" name="Lens" value="Red" />
     *		    <Option type="SelectionOption" name="Lens" value="Green" />
     *		</None>
     *	</BulkRestriction>
     *	<BulkRestriction type="ifAny">
	 *      ...
	 *	</BulkRestriction>
     * At this time, only ifAny and ifAll are supported.
     */
    private void extractRestrictions(Node node) {
        // The type attribute picks how the If and None lists become forbidden sets. Any type other
        // than ifAny or ifAll stops construction.
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("BulkRestriction") ) {
                Node typeNode = child.getAttributes().getNamedItem("type");
                if( typeNode == null )
                    throw new IllegalArgumentException("BulkRestriction needs type attribute.");
                String typeString = typeNode.getNodeValue();
                if( typeString.equals("ifAny") ) {
                    extractIfAnyRestriction(child);
                } else if( typeString.equals("ifAll") ) {
                    extractIfAllRestriction(child);
                } else {
                    throw new IllegalArgumentException("Unknown BulkRestriction type attribute.");
                }
            }
        }
    }
    
    /**
     * Extract ifAny restrictions. ifAny restrictions are not processed
     * as such: each "If" option paired with each "None" option gives
     * rise to its own restriction.
     */
    private void extractIfAnyRestriction( Node node ) {
        // Expects both an If and a None child. Each If option is paired with each None option to
        // form a two-member forbidden set. Example: If {Sand Shield, Insect Shield} with None
        // {Clear, Red, Green} gives six pairs, so either shield alone rules out every listed lens.
        List ifAnyList = null;
        List noneList = null;
        
        for( int i = 0; i < node.getChildNodes().getLength() && ifAnyList == null || noneList == null; i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("If") ) {
                ifAnyList = extractRestrictionOptionsList(child);
            } else if( name.equals("None") ) {
                noneList = extractRestrictionOptionsList(child);
            }
        }
        
        Iterator ifIterator = ifAnyList.iterator();
        while( ifIterator.hasNext() ) {
            Option ifOption = (Option)ifIterator.next();
            Iterator noneIterator = noneList.iterator();
            while( noneIterator.hasNext() ) {
                HashSet restriction = new HashSet();
                restriction.add(ifOption);
                restriction.add(noneIterator.next());
                addRestriction(restriction);
            }
        }
    }
    
    /**
     * Each None option is joined with the whole If list into one forbidden set. Example: If {Sand
     * Shield, Insect Shield} with None {Clear, Red, Green} gives three three-member sets. A lens
     * is then ruled out only when both shields are selected.
     */
    private void extractIfAllRestriction( Node node ) {
        List ifAllList = null;
        List noneList = null;
        
        for( int i = 0; i < node.getChildNodes().getLength() && ifAllList == null || noneList == null; i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("If") ) {
                ifAllList = extractRestrictionOptionsList(child);
            } else if( name.equals("None") ) {
                noneList = extractRestrictionOptionsList(child);
            }
        }
        
        Iterator noneIterator = noneList.iterator();
        while( noneIterator.hasNext() ) {
            HashSet restriction = new HashSet();
            restriction.addAll(ifAllList);
            restriction.add(noneIterator.next());
            addRestriction(restriction);
        }
    }

    /**
     * Builds "type - name" keys, adding " - value" whenever a value attribute is present. The
     * value may be left out except for SelectionOption. Example: type BooleanOption, name Sand
     * Shield, value true gives "BooleanOption - Sand Shield - true". Any key not in the index
     * stops construction with its text in the message.
     */
    private List extractRestrictionOptionsList(Node node) {
        Node nodeTemp = null;
        List list = new ArrayList();
        StringBuffer sb = new StringBuffer();
        
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            sb.setLength(0);
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("Option") ) {
                Node typeNode = child.getAttributes().getNamedItem("type");
                if( typeNode == null )
                    throw new IllegalArgumentException("Restricted option needs type attribute");
                sb.append(typeNode.getNodeValue());
                sb.append(" - ");
                
                nodeTemp = child.getAttributes().getNamedItem("name");
                if( nodeTemp == null )
                    throw new IllegalArgumentException("Restricted option needs name attribute");
                sb.append(nodeTemp.getNodeValue());
                
                nodeTemp = child.getAttributes().getNamedItem("value");
                if( nodeTemp == null ) {
                    if( typeNode.getNodeValue().equals("SelectionOption") )
                        throw new IllegalArgumentException("Restricted option needs value attribute");
                } else {
                    sb.append(" - ");
                    sb.append(nodeTemp.getNodeValue());
                }
                
                Object object = getOptionStringMap().get(sb.toString());
                if( object == null ) {
                    throw new IllegalArgumentException("Restriction refers to option that does not exist: " + sb.toString());
                }
                list.add(object); 
            }
        }
        return list;
    }
    
    /**
     * Gets CompletionRequirement nodes and adds list of those nodes,
     * which are implicitly ANDed together.
     */
    private void extractCompletionRequirements(Node node) {
        // Every child node is passed along, including text nodes. Those and unknown elements come
        // back null and are dropped. Requirements are kept in document order, and
        // isSpecificationComplete stops at the first one that fails.
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            CompletionRequirement requirement = createCompletionRequirement(child);
            if( requirement != null ) {
                addCompletionRequirement(requirement);
            }
        }
    }
    
    /**
     * Given a "CompletionRequirement" node (e.g., AbsoluteCompletionRequirement,
     * calls specific method to actually create the CompletionRequirement. That decouples
     * XML handling from ProductCatalog model logic.
     */
    private CompletionRequirement createCompletionRequirement(Node node) {
        // The element name picks the factory: Absolute, Selection, Minimum or Conditional. Any
        // other name yields null.
        CompletionRequirement returnCR = null;
        if( node.getNodeName().equals("AbsoluteCompletionRequirement") ) {
            returnCR = createAbsoluteCompletionRequirement(node);
        }
        if( node.getNodeName().equals("SelectionCompletionRequirement") )
            returnCR = createSelectionCompletionRequirement(node);
        if( node.getNodeName().equals("MinimumCompletionRequirement"))
            returnCR = createMinimumCompletionRequirement(node);
        else if( node.getNodeName().equals("ConditionalCompletionRequirement")) {
            returnCR = createConditionalCompletionRequirement(node);
        }
        return returnCR;
    }
    
    /**
     * Create absoluteCompletionRequirement, which just has type, name, and value (label of one selection in selection option)
     */
    private CompletionRequirement createAbsoluteCompletionRequirement(Node node) {
        // The type must be one of five option kinds, so a CalculatedOption cannot be required this
        // way. The value is optional except for SelectionOption. Example: type SelectionOption,
        // name Type, value Dimension resolves "SelectionOption - Type - Dimension" to the
        // Dimension choice.
        CompletionRequirement returnRC = null;
        Node nodeTemp = null;
        String typeString = null;
        String nameString = null;
        String valueString = null;
        
        nodeTemp = node.getAttributes().getNamedItem("type");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Completion requirement requires type attribute.");
        typeString = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("name");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Completion requirement requires name attribute.");
        nameString = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("value");
        if( nodeTemp == null ) {
            if( typeString.equals("SelectionOption") )
                throw new IllegalArgumentException("Completion requirement requires value attribute.");
        } else {
            valueString = nodeTemp.getNodeValue();
        }
        
        if( typeString.equals("SelectionOption") || typeString.equals("BooleanOption")
            || typeString.equals("IntegerOption") || typeString.equals("TextOption")
            || typeString.equals("DoubleOption") ) {
            
            /**
             * Rely on getOptionStringMap() to contain the actual feature required.
             * Turn type, name, and value into one string
             * that can be mapped to the required Option.
             */
            StringBuffer sb = new StringBuffer(typeString);
            sb.append(" - ");
            sb.append(nameString);
            if( valueString != null ) {
                sb.append(" - ");
                sb.append(valueString);
            }
            // An unknown key throws rather than returning null, so an absolute requirement always
            // wraps a real Option.
            Object object = getOptionStringMap().get(sb.toString());
            if( object == null ) {
                throw new IllegalArgumentException("Completion requirement refers to unknown option: " + sb.toString());
            }
            returnRC = new AbsoluteCompletionRequirement((Option)object);
        } else {
            throw new IllegalArgumentException("Completion requirement refers to unknown type: " + typeString);
        }
        return returnRC;
    }
    
    /**
     * This one just has a SelectionOption name
     */
    private CompletionRequirement createSelectionCompletionRequirement(Node node) {
        // Finds the first top-level SelectionOption with the given name. It returns null when none
        // matches, in which case extractCompletionRequirements silently drops the requirement.
        CompletionRequirement returnRC = null;
        Node nodeTemp = null;
        String nameString = null;
        
        nodeTemp = node.getAttributes().getNamedItem("name");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Completion requirement requires name attribute.");
        nameString = nodeTemp.getNodeValue();
        Iterator iter = getOptions().iterator();
        while( iter.hasNext() && returnRC == null ) {
            Object object = iter.next();
            if( object instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)object;
                if( selectionOption.getName().equals(nameString) ) {
                    returnRC = new SelectionCompletionRequirement(selectionOption);
                }
            }
        }
        return returnRC;
    }
    
    /**
     * Minimum requirement has:
     *      <MinimumCompletionRequirement>
     *		    <AbsoluteCompletionRequirement type="BooleanOption" name="Hi vis" value="true"/>
     *		    <AbsoluteCompletionRequirement type="SelectionOption" name="Type" value="Dimension"/>
     *		    <AbsoluteCompletionRequirement type="SelectionOption" name="Viewing Area" />
	 *      </MinimumCompletionRequirement>
     */
    private CompletionRequirement createMinimumCompletionRequirement(Node node) {
        // Only AbsoluteCompletionRequirement children are collected, in order. Each one follows
        // the same attribute rules and throws on a bad reference, so a single bad child stops the
        // whole load. With no such children, the list passed on is empty.
        List minOptions = new ArrayList();
        
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            if( child.getNodeName().equals("AbsoluteCompletionRequirement") )
                minOptions.add(createAbsoluteCompletionRequirement(child));
        }
        return new MinimumCompletionRequirement(minOptions);
    }
    
    /**
     * Conditional completion requirements have form:
     *		<ConditionalCompletionRequirement type="BooleanOption" name="Hi vis" value="true">
     *		<MinimumCompletionRequirement>
     *		    <AbsoluteCompletionRequirement type="BooleanOption" name="Sand Shield" value="true"/>
     *		    <AbsoluteCompletionRequirement type="BooleanOption" name="Insect Shield" value="false" />
     *		</MinimumCompletionRequirement>
     * 		</ConditionalCompletionRequirement>
     * The condition is in the ConditionalCompletionRequirement; the mandatory other
     * condition is a child node.
     */
    private CompletionRequirement createConditionalCompletionRequirement(Node node) {
        // The element's own type, name and value resolve the condition option in the same way as
        // an absolute requirement. The requirement that applies under that condition comes from a
        // child element.
        CompletionRequirement returnRC = null;
        Node nodeTemp = null;
        String typeString = null;
        String nameString = null;
        String valueString = null;
        
        nodeTemp = node.getAttributes().getNamedItem("type");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Completion requirement requires type attribute.");
        typeString = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("name");
        if( nodeTemp == null )
            throw new IllegalArgumentException("Completion requirement requires name attribute.");
        nameString = nodeTemp.getNodeValue();
        nodeTemp = node.getAttributes().getNamedItem("value");
        if( nodeTemp == null ) {
            if( typeString.equals("SelectionOption") )
                throw new IllegalArgumentException("Completion requirement requires value attribute.");
        } else {
            valueString = nodeTemp.getNodeValue();
        }
        
        if( typeString.equals("SelectionOption") || typeString.equals("BooleanOption")
            || typeString.equals("IntegerOption") || typeString.equals("TextOption")
            || typeString.equals("DoubleOption") ) {
            
            /**
             * See comment in createAbsoluteCompletionRequirement(); this
             * basically turns type, name, value into a string we can
             * use for a map look-up.
             */
            StringBuffer sb = new StringBuffer(typeString);
            sb.append(" - ");
            sb.append(nameString);
            if( valueString != null ) {
                sb.append(" - ");
                sb.append(valueString);
            }
            Option conditionOption = null;
            Object object = getOptionStringMap().get(sb.toString());
            if( object == null ) {
                throw new IllegalArgumentException("Completion requirement refers to unknown option: " + sb.toString());
            }
            conditionOption = (Option)object;
        
            CompletionRequirement requirement = null;
            // The loop stops at the first Selection, Minimum or Absolute child, so later children
            // are ignored. If there is no such child, the requirement passed on stays null.
            for( int i = 0; i < node.getChildNodes().getLength() && requirement == null; i++ ) {
                Node child = node.getChildNodes().item(i);
                if( child.getNodeName().equals("SelectionCompletionRequirement") ) {
                    requirement = createSelectionCompletionRequirement(child);
                } else if( child.getNodeName().equals("MinimumCompletionRequirement") ) {
                    requirement = createMinimumCompletionRequirement(child);
                } else if( child.getNodeName().equals("AbsoluteCompletionRequirement") ) {
                    requirement = createAbsoluteCompletionRequirement(child);
                }
            }
            returnRC = new ConditionalCompletionRequirement(conditionOption, requirement);
        } else {
            throw new IllegalArgumentException("Completion requirement refers to unknown type: " + typeString);
        }
        return returnRC;
    }
    
    /**
     * The template attribute is required. Only OptionMapping children are read, and each is
     * registered under its name attribute.
     */
    private void extractCatalogNumberRules(Node node) {
        Node nodeTemp = null;

        nodeTemp = node.getAttributes().getNamedItem("template");
        if( nodeTemp == null )
            throw new IllegalArgumentException("CatalogNumber element must have template attribute.");
        catalogNumberTemplate = nodeTemp.getNodeValue();
        
        for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
            Node child = node.getChildNodes().item(i);
            String name = child.getNodeName();
            if( name.equals("OptionMapping") ) {
                extractCatalogNumberMapping(child);
            }
        }
        
    }
    
    private void extractCatalogNumberMapping(Node node) {
        Node nodeTemp = null;
        String name = null;
        
        nodeTemp = node.getAttributes().getNamedItem("name");
        if( nodeTemp == null )
            throw new IllegalArgumentException("CatalogNumber OptionMapping element must have name attribute.");
        name = nodeTemp.getNodeValue();
        // The name read here is the same attribute that CatalogNumberMapping stores, so the map
        // key and the mapping's own name always agree.
        getCatalogNumberMappings().put(name, new CatalogNumberMapping(node));
    }
    
    /**
     * Process catalog template. Just a string with some labels for substitution. Each label
     * (e.g., BoolA, Level) is associated with a mapping, which tells the type to which
     * the label maps (e.g., BooleanOption, SelectionOption) and mapping tuples (e.g.,
     * true maps to A). 
     */
    public String getCatalogNumber() {
        StringBuffer sb = new StringBuffer();
        // Delimiters come back as tokens, so "{" is followed by the label and then "}", which the
        // extra nextToken() below consumes. With template "LX-{Lens}{Hood}", Lens mapping Red to
        // R, and Hood mapping true to H, the result is "LX-RH". A label with no mapping adds
        // nothing. Braces must be balanced and labels non-empty, and a trailing "{" ends in
        // NoSuchElementException. Without a CatalogNumber element the template, and so the
        // number, is empty.
        StringTokenizer st = new StringTokenizer(getCatalogNumberTemplate(), "{}", true);
        while( st.hasMoreTokens() ) {
            String token = st.nextToken();
            if( token.equals("{") ) {
                token = st.nextToken();
                // Labels are matched by exact text, and the tokenizer does not trim them, so "{
                // Lens }" looks up " Lens " and finds nothing.
                Object obj = getCatalogNumberMappings().get(token);
                if( obj != null ) {
                    CatalogNumberMapping mapping = (CatalogNumberMapping)obj;
                    sb.append(mapping.mapsTo());
                }
                st.nextToken();
            } else {
                sb.append(token);
            }
        }
        return sb.toString();
    }
    
    /**
     * Keep track of the details of the catalogNumber mappings. The type
     * offers a little assurance that we have the right kind of Option.
     * Name keeps name of Option; {name} in catalogNumberTemplate
     * gets mapped through the Option with that name. type needs to be one
     * of the types that make up an Option, and valueCatalogMap needs to have
     * unique entries for all of the useful values.
     */
    private class CatalogNumberMapping {
        private String name;
        private String type;
        /**
         * Keyed by each Map element's value attribute, such as "true" or a choice name, and
         * holding its to text. A repeated value keeps the last to.
         */
        private Map valueCatalogMap = new HashMap();
        
        /**
         * Both attributes are required, and every Map child must have value and to. Other children
         * are skipped.
         */
        public CatalogNumberMapping(Node node) {
            Node nameNode = node.getAttributes().getNamedItem("name");
            if( nameNode == null )
                throw new IllegalArgumentException("CatalogNumber Mapping element requires name attribute.");
            name = nameNode.getNodeValue();
            Node typeNode = node.getAttributes().getNamedItem("type");
            
            if( typeNode == null )
                throw new IllegalArgumentException("CatalogNumber Mapping element requires type attribute.");
            type = typeNode.getNodeValue();
            
            for( int i = 0; i < node.getChildNodes().getLength(); i++ ) {
                Node child = node.getChildNodes().item(i);
                String childName = child.getNodeName();
                if( childName.equals("Map") ) {
                    Node valueNode = child.getAttributes().getNamedItem("value");
                    String value = null;
                    if( valueNode == null )
                        throw new IllegalArgumentException("CatalogNumber Map element requires value attribute.");
                    value = valueNode.getNodeValue();
                    
                    Node toNode = child.getAttributes().getNamedItem("to");
                    String to = null;
                    if( toNode == null )
                        throw new IllegalArgumentException("CatalogNumber Map element requires to attribute.");
                    to = toNode.getNodeValue();

                    valueCatalogMap.put(value, to);
                } 
            }
        }

        /**
         * Called when building catalog number. Returns the value to which the current
         * setting maps. Uses this's type to look for the right Option. If the type is
         * DoubleOption, that can map to an open-ended value, so use the Double.toString
         * for the mapping rather than looking it up in the mappings map, which won't
         * have an entry for each and every possible value.
         */
        public String mapsTo() {
            // Takes the first top-level option whose name equals this mapping's name. The declared
            // type and the option's class must agree, or IllegalStateException is thrown. If no
            // option has that name, or a double has no value, or a selection option has nothing
            // chosen, the result is "".
            String mapping = "";
            
            Iterator iter = getOptions().iterator();
            while( iter.hasNext() ) {
                Option option = (Option)iter.next();
                if( option.getName().equals(getName()) ) {
                    // A double bypasses the table and uses Double.toString of its English value,
                    // so 810.0 gives "810.0" whatever the Unit mode.
                    if( getType().equals("DoubleOption") && (option instanceof DoubleOption) ) {
                        DoubleOption doubleOption = (DoubleOption)option;
                        Double value = doubleOption.getEnglishValue();
                        if( value != null ) {
                            mapping = value.toString();
                        }
                    } else if( getType().equals("BooleanOption") && (option instanceof BooleanOption) ) {
                        BooleanOption booleanOption = (BooleanOption)option;
                        String key = "false";
                        if( booleanOption.getValue() )
                            key = "true";
                        mapping = (String)getValueCatalogMap().get(key);
                    } else if( getType().equals("SelectionOption") && (option instanceof SelectionOption) ) {
                        // Only the first current choice is mapped. Example: with Lens on Red and
                        // Red mapped to R, the result is "R"; for a multiple-selection option, any
                        // further choices add nothing.
                        SelectionOption selectionOption = (SelectionOption)option;
                        if( selectionOption.getSelections().size() > 0 ) {
                            Option selection = (Option)selectionOption.getSelections().get(0);
                            mapping = (String)getValueCatalogMap().get(selection.getName());
                        }
                    } else {
                        throw new IllegalStateException("Catalog number mapping for " + getName() + "should be of type " + getType() + "; actual type is " + option.getClass().getName());                        
                    }
                    // Stops after the first option with a matching name, whether or not it
                    // produced a mapping.
                    break;
                }
            }
            return mapping;
        }
        
        private String getName() {
            return name;
        }
        
        private String getType() {
            return type;
        }
        
        private Map getValueCatalogMap() {
            return valueCatalogMap;
        }
    }

	/**
	 * Builds a product line without XML. The rule maps start empty and can only be filled through
	 * addRestriction, addPrerequisite and addCompletionRequirement. setupTransformation is still
	 * needed because supplySpecInXML relies on it.
	 */
	public ProductLine(String name, String description, 
	        String iconName, List options) {
        super(name, description, iconName, options, false, null, true);
        setupTransformation();
	}

    /**
     * On ParserConfigurationException the stack trace is printed and construction goes on. The
     * builder and factory fields then stay null.
     */
    private void setupTransformation() {
        try {
            documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            transformerFactory = TransformerFactory.newInstance();
        } catch (ParserConfigurationException ex ) {
            ex.printStackTrace();
        }
        
    }

	public ProductLine() {
		this(null, null, null, null);
	}
    
    /**
     * Called to indicate that design's options have changed
     * (e.g., when sliders change, "selection" options change).
     * Also ensure that single-selection Options have selections, if possible,
     * using their default selection.
     * 
     * @param firstPass indicates whether this is the first pass; repeats once
     * if first pass. Specify false for recursive call.
     */
    private void designChanged(boolean firstPass) {
        // Works in a fixed order: snapshot the selections, update availability and defaults, apply
        // info-only rules, bind symbols, then compute calculated values. The snapshot is built
        // first because every later check reads it through getSelections().
        List productOptions = getOptions();
        List selections = new LinkedList();
        // record selections to collect them from multiselections
        Iterator iter = productOptions.iterator();
        while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)option;
                selections.addAll(selectionOption.getSelections());
            } else if( option instanceof BooleanOption ) {
                BooleanOption booleanOption = (BooleanOption)option;
                if( booleanOption.getValue() )
                    selections.add(option);
            } else if( option instanceof DoubleOption ) {
                DoubleOption doubleOption = (DoubleOption)option;
                Double value = doubleOption.getEnglishValue();
                // A double, integer or text equal to its default does not count as selected. Such
                // a value cannot satisfy a prerequisite, cannot complete a restriction, and makes
                // no dependent option required.
                if( value != null && ! value.equals(doubleOption.getDefault()) )
                    selections.add(option);
            } else if( option instanceof CalculatedOption ) {
                selections.add(option);
            } else if( option instanceof IntegerOption ) {
                IntegerOption integerOption = (IntegerOption)option;
                Integer value = integerOption.getValue();
                if( value != null && ! value.equals(integerOption.getDefault()) )
                    selections.add(option);
            } else if( option instanceof TextOption ) {
                TextOption textOption = (TextOption)option;
                String value = textOption.getValue();
                if( value != null && ! value.equals(textOption.getDefault()) )
                    selections.add(option);
            }
        }
        // This replaces the product line's selection list, which isAllowed, isRequired, selected
        // and SelectionRule read. The local list does not change as the loops below select or
        // deselect items, so only the second pass sees those changes.
        setSelections(selections.toArray());
        
        // Options are handled in list order, and each check reads the snapshot taken above. A
        // single-selection option with nothing chosen gets its default, but only if the default is
        // still allowed.
        iter = productOptions.iterator();
        while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)option;
                updateAvailability(selectionOption);
                if(
                    ! selectionOption.isMultipleSelection()
                    && selectionOption.getSelections().size() == 0
                  ) {
                    FeatureOption defaultSelection = (FeatureOption)selectionOption.getDefaultSelection();
                    if( defaultSelection != null && defaultSelection.isAllowed() )
                        selectionOption.select(defaultSelection);
                }
            } else if( option instanceof FeatureOption ) {
                FeatureOption featureOption = (FeatureOption)option;
                updateAvailability(featureOption);
                // A disallowed feature is dropped only if it was in the snapshot. An allowed
                // feature that a selected option requires is selected automatically.
                if( ! featureOption.isAllowed() ) {
                    if( selections.contains(featureOption) )
                        deselect(featureOption);
                } else {
                    if( featureOption.isRequired() && ! selections.contains(featureOption) ) {
                        // The boolean is set true before it is selected, so the next pass's
                        // snapshot, which reads getValue(), keeps it as selected.
                        if( featureOption instanceof BooleanOption )
                            ((BooleanOption)featureOption).setValue(true);
                        select(featureOption);
                    }
                }
            }
        }

        // Rules run only for info-only options that have rules. The first rule whose conditions
        // all hold supplies the choice. If none holds, the option keeps its current selection.
        iter = productOptions.iterator();
        while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)option;
                if( selectionOption.isInfoOnly() ) {
                    Object object = getInfoOnlySelectionRules().get(option);
                    if( object != null ) {
                        List rules = (List)object;
                        Option selection = null;
                        Iterator conditionIter = rules.iterator();
                        while( conditionIter.hasNext() && selection == null ) {
                            SelectionRule rule = (SelectionRule)conditionIter.next();
                            if( rule.applies() )  {
                                selection = rule.selection;
                            }
                        }
                        // only change selection to something defined
                        // using a rule
                        if( selection != null ) {
                            selectionOption.setSelection(selection);
                        }
                    }
                }
            }
        }

        // Each option's name is bound in the shared evaluator. Doubles supply their English value,
        // so expressions work in English units even in metric mode. Fixed doubles supply
        // getValue(), and other options are bound as the objects themselves.
        ExpressionEvaluator evaluator = ExpressionEvaluator.getInstance();
        
        iter = productOptions.iterator();
        while( iter.hasNext() ) {
            Object object = iter.next();
            if( object instanceof DoubleOption ) {
                DoubleOption option = (DoubleOption)object;
                evaluator.addSymbol(option.getName(), option.getEnglishValue());
            } else if( object instanceof FixedDoubleOption ) {
                FixedDoubleOption option = (FixedDoubleOption)object;
                evaluator.addSymbol(option.getName(), option.getValue());
            } else if( object instanceof Option ){
                Option option = (Option)object;
                evaluator.addSymbol(option.getName(), option);
            }
        }
        
        // Calculations run after every symbol is bound, so an expression sees the values left by
        // this pass's availability and rule steps. The result is cast to Double inside the try
        // block.
        iter = productOptions.iterator();
        while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof CalculatedOption ) {
                CalculatedOption calculatedOption = (CalculatedOption)option;
                Double value = null;
                try {
                    value = (Double)evaluator.evaluate(calculatedOption.getExpression());
                } catch( Exception e ) {
                    // on evaluation failure the value stays null
                }
                calculatedOption.setEnglishValue(value);
            }
        }
        
        // allow bounds recalculation after Spec is filled,
        // but just once.
        if( firstPass ) {
            // The recursive call passes false, so each public call makes exactly two passes.
            // Values forced or computed in the first pass feed the second pass's snapshot.
            designChanged(false);
        }
    }
    
    /**
     * Update allowability/requiredness information, allowing bounds recalculation.
     */
    public void designChanged() {
        designChanged(true);
    }
    
    protected void updateAvailability(SelectionOption option) {
        /**
         * If independent, all sub-options are allowed; otherwise,
         * need have each Feature that is dependent updated (i.e.,
         * allowed and required).
         */
        if( option.isIndependent() ) {
            // allow all sub-features
            Iterator iter = option.getOptions().iterator();
            // Every Allowable child is simply marked allowed. Required flags and current choices
            // are left untouched.
            while( iter.hasNext() ) {
                Object object = iter.next();
                if( object instanceof Allowable ) {
                    ((Allowable)object).setAllowed(true);
                }
            }
        } else {
            // update all sub-features and disallow selected
            // if not allowed to have been selected
            Iterator iter = option.getOptions().iterator();
            // Each FeatureOption child gets fresh allowed and required flags. A child that is now
            // disallowed is removed from this option's choices. Children that are not
            // FeatureOptions are skipped.
            while( iter.hasNext() ) {
                Object object = iter.next();
                if( object instanceof FeatureOption ) {
                    FeatureOption featureOption = (FeatureOption)object;
                    updateAvailability(featureOption);
                    if( ! featureOption.isAllowed() && option.getSelections().contains(featureOption) )
                        option.deselect(featureOption);
                }
            }
        }
    }
    
    /**
     * Reset allowability and requiredness information.
     */
    protected void updateAvailability(FeatureOption option) {
        // Both flags are computed against the product line's current selection list. For doubles,
        // the protected updateBounds hook then runs; here it does nothing, so subclasses can
        // override it.
        option.setAllowed(isAllowed(option));
        option.setRequired(isRequired(option));
        if( option instanceof DoubleOption ) {
            updateBounds((DoubleOption)option);
        }
    }
    
    /**
     * Reset bounds information. Currently does nothing.
     */
    protected void updateBounds(DoubleOption option) {
        
    }
    
    /**
     * Check if a particular option is allowed.
     */
    public boolean isAllowed(FeatureOption option) {
        // First the restrictions: the option is disallowed if every other member of any forbidden
        // set holding it is selected. Example: with {Sand Shield, Insect Shield, Clear} and both
        // shields selected, Clear is disallowed. Then the prerequisites, checked only while still
        // allowed: every prerequisite of the option must be selected. Example: if Panel requires
        // Hi vis, Panel is allowed only while Hi vis is selected.
        boolean allowed = true;
        // check to see if combination is restricted
        Object object = getRestrictions().get(option);
        if( object != null && object instanceof List ) {
            List optionRestrictions = (List)object;
            Iterator iter = optionRestrictions.iterator();
            while( iter.hasNext() && allowed ) {
                allowed = ! selected(option, (Set)iter.next());
            }
        }
        // check to see if prerequisite is not present
        if( allowed ) {
            object = getPrerequisites().get(option);
            if( object != null && object instanceof Set ) {
                Set optionPrerequisites = (Set)object;
                Iterator iter = optionPrerequisites.iterator();
                while( iter.hasNext() && allowed ) {
                    allowed = getSelections().contains(iter.next());
                }
            }
        }
        return allowed;
    }
    
    /**
     * Check global restrictions to see if requested combination is allowed.
     * Disallowed if any restrictions apply; check to see if that's true.
     */
    public boolean isCombinationAllowed(Set features) {
        // Only the restriction list of the first member in iteration order is checked, using
        // List.contains, which relies on Set equality. Example: with {A, B} forbidden, {A, B}
        // returns false but {A, B, C} returns true. A null or empty set throws.
        boolean allowed = true;
        if( features == null )
            throw new IllegalArgumentException("null features set");
        Iterator iter = features.iterator();
        if( ! iter.hasNext() )
            throw new IllegalArgumentException("empty features set");
            
        Object object = iter.next();
        Object listObject = getRestrictions().get(object);
        if( listObject != null && listObject instanceof List ) {
            List list = (List)listObject;
            allowed = ! list.contains(features);
        }
        return allowed;
    }
    
    /**
     * Check to see if feature is required, based on 
     * prerequisites for selected values.
     */
    public boolean isRequired(FeatureOption option) {
        // Looks up the prerequisites of each selected item and stops at the first set that holds
        // the option. Example: if Panel is selected and requires Hi vis, Hi vis is required.
        boolean required = false;
        Iterator iter = getSelections().iterator();
        while( iter.hasNext() && ! required ) {
            Object object = getPrerequisites().get(iter.next());
            if( object != null && object instanceof Set ) {
                Set prerequisites = (Set)object;
                required = prerequisites.contains(option);
            }
        }
        return required;
    }
    
    /**
     * Check to see if all members of a set are selected,
     * with the exception of some object.
     */
    protected boolean selected(Object object, Set set) {
        // Returns true when every member other than the object itself is selected; the object is
        // excluded by reference, not by equals. An empty set returns true, and so does a set
        // holding only the object. A one-member restriction {X} therefore always disallows X.
        boolean allSelected = true;
        Iterator items = set.iterator();
        while( items.hasNext() && allSelected ) {
            Object next = items.next();
            if( next != object && ! getSelections().contains(next) ) {
                allSelected = false;
            }
        }
        return allSelected;
    }
    
    /**
     * Update map keeping track of restrictions. Each option in the
     * forbidden combination is mapped to the list of combinations
     * it belongs to.
     */
    public void addRestriction(Set forbiddenCombination) {
        // The same Set instance is appended to the list of each of its members, so any member can
        // find the combination. Adding an equal combination twice stores it twice.
        Iterator iter = forbiddenCombination.iterator();
        while( iter.hasNext() ) {
            Object key = iter.next();
            List optionRestrictions = null;
            Object list = getRestrictions().get(key);
            if( list == null ) {
                optionRestrictions = new ArrayList();
                getRestrictions().put(key, optionRestrictions);
            } else {
                optionRestrictions = (List)list;
            }
            optionRestrictions.add(forbiddenCombination);
        }
    }
    
    /**
     * Add to the list of completion requirements, all of which
     * must be satisfied for the specification to be complete.
     */
    public void addCompletionRequirement(CompletionRequirement requirement) {
        // Requirements are checked in the order they are added, and the first failure ends
        // isSpecificationComplete.
        completionRequirements.add(requirement);
    }

    /**
     * Update map keeping track of prerequisites. "If selected" might
     * generate multiple rules.
     */
    public void addPrerequisite(Option dependent, Option prerequisite) {
        // A dependent's prerequisites are held in a HashSet, so adding the same pair again changes
        // nothing. All of them must be selected for the dependent to be allowed.
        Object set = getPrerequisites().get(dependent);
        Set optionPrerequisites = null;
        if( set == null ) {
            optionPrerequisites = new HashSet();
            getPrerequisites().put(dependent, optionPrerequisites);
        } else {
            optionPrerequisites = (Set)set;
        }
        optionPrerequisites.add(prerequisite);
    }
    
    /**
     * Condition will be true if every requirement is satisifed.
     */
    public boolean isSpecificationComplete() {
        // Each requirement is judged against this product line, and the loop stops at the first
        // one not satisfied. With no requirements, the specification counts as complete.
        boolean isConfirmed = true;
        Iterator iter = completionRequirements.iterator();
        while( isConfirmed == true && iter.hasNext() ) {
            CompletionRequirement requirement = (CompletionRequirement)iter.next();
            isConfirmed = requirement.isSatisfiedIn(this);
        }    
        return isConfirmed;
    }
    
    /**
     * Returns display lines in option order, after a localized title and a dashed rule. Options
     * with nothing chosen, false booleans and null values add no lines.
     */
    public String[] supplySelectionSummary() {
        CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
        StringBuffer sb = new StringBuffer();
        
        List list = new ArrayList();
        list.add(bundle.getString("summary.title"));
        list.add("---------------");
        
        boolean foundAccessories = false;
        Iterator iter = getOptions().iterator();
        while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)option;
                List selections = selectionOption.getSelections();
                if( selections.size() > 0 ) {
                    sb.setLength(0);
                    sb.append(selectionOption.getName());
                    // A multiple-selection option gets its name on one line and each choice
                    // indented below it. A single-selection option gets one "Name: Choice" line
                    // from its first choice.
                    if( selectionOption.isMultipleSelection() ) {
                        list.add(sb.toString());
                        Iterator iterator = selections.iterator();
                        while( iterator.hasNext() ) {
                            sb.setLength(0);
                            sb.append("   ");
                            Option item = (Option)iterator.next();
                            sb.append(item.getName());
                            list.add(sb.toString());
                        }
                    } else {
                        sb.append(": ");
                        Option singleOption = (Option)selections.get(0);
                        sb.append(singleOption.getName());
                        list.add(sb.toString());
                    }
                }
            } else if( option instanceof BooleanOption ) {
                BooleanOption booleanOption = (BooleanOption)option;
				// The accessories heading is added once, just before the first accessory in option
				// order. Any non-accessory boolean listed after it also appears below the heading,
				// just without the indent.
				if( booleanOption.getValue() ) {
					sb.setLength(0);
					if( booleanOption.isAccessory() ) {
                        if( ! foundAccessories ) {
                            foundAccessories = true;
                            list.add(CatalogResourceBundle.getInstance().getString("accessories.text"));
                        }
                        sb.append("   ");
                    }
					sb.append(booleanOption.getName());
					list.add(sb.toString());
				}
            } else if( option instanceof CalculatedOption ) {
                CalculatedOption doubleOption = (CalculatedOption)option;
                // The value is taken in metric or English units according to the global Unit flag.
                // It is formatted with the locale's number format and at most getDecimalPlaces
                // fraction digits; in an English locale, 2 places turn 1234.567 into "1,234.57".
                int places = doubleOption.getDecimalPlaces();
                Double value = null;
                if( Unit.isUsingMetric() )
                    value = doubleOption.getMetricValue();
                else
                    value = doubleOption.getEnglishValue();
                if( value != null ) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(places);
                    sb.setLength(0);
                    sb.append(doubleOption.getName());
                    sb.append(": ");
                    sb.append(format.format(value));
                    list.add(sb.toString());
                }
            } else if( option instanceof DoubleOption ) {
                DoubleOption doubleOption = (DoubleOption)option;
                Double value = doubleOption.getEnglishValue();
				// Shown only when the English value differs from the default, as in designChanged.
				// In metric mode the metric value is printed with plain toString, without the
				// decimal-place formatting used for calculated options.
				if( value != null && ! value.equals(doubleOption.getDefault()) ) {
					sb.setLength(0);
					sb.append(doubleOption.getName());
					sb.append(": ");
                    if( Unit.isUsingMetric() )
                        sb.append(doubleOption.getMetricValue().toString());
                    else
					    sb.append(doubleOption.getEnglishValue().toString());
					list.add(sb.toString());
				}
            } else if( option instanceof IntegerOption ) {
                IntegerOption integerOption = (IntegerOption)option;
                Integer value = integerOption.getValue();
                // Unlike doubles, an integer is listed whenever it is non-null, even when it
                // equals its default.
                if( value != null ) {
                    sb.setLength(0);
                    sb.append(integerOption.getName());
                    sb.append(": ");
                    sb.append(integerOption.getValue().toString());
                    list.add(sb.toString());
                }
            } else if( option instanceof TextOption ) {
                TextOption textOption = (TextOption)option;
                String value = textOption.getValue();
                if( value != null ) {
                    list.add(textOption.getName());
                    // The trimmed text is split on newlines, and StringTokenizer skips empty
                    // tokens. Example: "a\n\nb" gives a name line followed by two indented lines.
                    StringTokenizer st = new StringTokenizer(textOption.getValue().toString().trim(), "\n");
                    while( st.hasMoreTokens() ) {
                        sb.setLength(0);
                        sb.append("   ");
                        sb.append(st.nextToken());
                        list.add(sb.toString());
                    }
                }
            }
        }
        
        String[] returnArray = new String[list.size()];
        int i = 0;
        Iterator iterator = list.iterator();
        while( iterator.hasNext() ) {
            String s = (String)iterator.next();
            returnArray[i] = s;
            i++;
        }
        return returnArray;
    }
    

    /**
     * Builds a DOM document with the layout shown below and serializes it to a string. If no
     * transformer can be created, it returns "".
     */
    public String supplySpecInXML() {
        String xml = "";
        Document doc = getDocumentBuilder().newDocument();

        /**
         * Build up document structure from options.
         * Structure goes like:
         *  <ProductLine name="ProductLine's name">
         *      <catalogNumber></catalogNumber>
         *      <product></product>
         *      <options>
         *          <multipleSelectionOption name="Interfaces">
         *              <item></item>
         *              <item></item>
         *          </multipleSelectionOption>
         *          <singleSelectionOption name="Physics"></singleSelectionOption>
         *          <booleanOption name="Variable dwell">true</booleanOption>
         *          <doubleOption name="Wiegand Data rate">810.0</doubleOption>
         *      </options>
         *      <dateTime></dateTime>
         *  </ProductLine>
         *
         */
         Element productLineElement = doc.createElement("ProductLine");
         doc.appendChild(productLineElement);
         productLineElement.setAttribute("name", getName());
         Element catalogNumberElement = doc.createElement("catalogNumber");
         catalogNumberElement.appendChild(doc.createTextNode(getCatalogNumber()));
         // Appending order fixes element order. Because the options element is attached before
         // dateTime, the option elements added later still land inside it, and dateTime stays
         // last.
         productLineElement.appendChild(catalogNumberElement);
         Element productElement = doc.createElement("product");
         productElement.appendChild(doc.createTextNode(getDescription()));
         productLineElement.appendChild(productElement);
         Element optionsElement = doc.createElement("options");
         productLineElement.appendChild(optionsElement);
         Element timeElement = doc.createElement("dateTime");
         // Uses Date.toString, so the timestamp is in the JVM's default time zone and fixed
         // English format.
         timeElement.appendChild(doc.createTextNode(new Date().toString()));
         productLineElement.appendChild(timeElement);
         
         List accessoryOptions = new ArrayList();
         List productOptions = getOptions();
         Iterator iter = productOptions.iterator();
         while( iter.hasNext() ) {
            Object option = iter.next();
            if( option instanceof SelectionOption ) {
                SelectionOption selectionOption = (SelectionOption)option;
                List selections = selectionOption.getSelections();
                if( selections.size() > 0 ) {
                    Element selectionElement = null;
                    if( selectionOption.isMultipleSelection() ) {
                        selectionElement = doc.createElement("multipleSelectionOption");
                        selectionElement.setAttribute("name", selectionOption.getName());
                        Iterator iterator = selections.iterator();
                        while( iterator.hasNext() ) {
                            Element itemElement = doc.createElement("item");
                            Option item = (Option)iterator.next();
                            itemElement.appendChild(doc.createTextNode(item.getName()));
                            selectionElement.appendChild(itemElement);
                        }
                    } else {
                        selectionElement = doc.createElement("singleSelectionOption");
                        selectionElement.setAttribute("name", selectionOption.getName());
                        Option singleOption = (Option)selections.get(0);
                        selectionElement.appendChild(doc.createTextNode(singleOption.getName()));
                    }
                    optionsElement.appendChild(selectionElement);
                }
            } else if( option instanceof BooleanOption ) {
                BooleanOption booleanOption = (BooleanOption)option;
				if( booleanOption.getValue() ) {
					Element booleanElement = doc.createElement("booleanOption");
					booleanElement.setAttribute("name", booleanOption.getName());
					booleanElement.appendChild(doc.createTextNode("true"));
					optionsElement.appendChild(booleanElement);
					// An accessory boolean is written twice: as a booleanOption here and as an
					// item of the Accessories element added after the loop.
					if( booleanOption.isAccessory() )
						accessoryOptions.add(booleanOption);
                }
            } else if( option instanceof CalculatedOption ) {
                CalculatedOption doubleOption = (CalculatedOption)option;
                int places = doubleOption.getDecimalPlaces();
                Double value = doubleOption.getEnglishValue();
                // Starts from the English value and switches to the metric value in metric mode.
                // Decimal places are then limited with the locale's number format, as in the
                // summary.
                if( Unit.isUsingMetric() )
                    value = doubleOption.getMetricValue();
                if( value != null ) {
                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(places);
                    Element doubleElement = doc.createElement("calculatedOption");
                    doubleElement.setAttribute("name", doubleOption.getName());
                    doubleElement.appendChild(doc.createTextNode(format.format(value)));
                    optionsElement.appendChild(doubleElement);
                }
            } else if( option instanceof DoubleOption ) {
                DoubleOption doubleOption = (DoubleOption)option;
                Double value = doubleOption.getEnglishValue();
				// Whether it is the default is decided on the English value, as in designChanged
				// and the summary; in metric mode the metric value is written.
				boolean isDefault = value != null && value.equals(doubleOption.getDefault());
                if( Unit.isUsingMetric() )
                    value = doubleOption.getMetricValue();
				if( value != null && ! isDefault ) {
					Element doubleElement = doc.createElement("doubleOption");
					doubleElement.setAttribute("name", doubleOption.getName());
					doubleElement.appendChild(doc.createTextNode(value.toString()));
					optionsElement.appendChild(doubleElement);
				}
            } else if( option instanceof IntegerOption ) {
                IntegerOption integerOption = (IntegerOption)option;
                Integer value = integerOption.getValue();
                // Written whenever non-null, even when equal to the default.
                if( value != null ) {
                    Element integerElement = doc.createElement("integerOption");
                    integerElement.setAttribute("name", integerOption.getName());
                    integerElement.appendChild(doc.createTextNode(integerOption.getValue().toString()));
                    optionsElement.appendChild(integerElement);
                }
            } else if( option instanceof TextOption ) {
                TextOption textOption = (TextOption)option;
                String value = textOption.getValue();
                if( value != null ) {
                    Element textElement = doc.createElement("textOption");
                    textElement.setAttribute("name", textOption.getName());
                    // Each non-empty line of the trimmed text becomes its own p element inside
                    // textOption.
                    StringTokenizer st = new StringTokenizer(textOption.getValue().toString().trim(), "\n");
                    while( st.hasMoreTokens() ) {
                        Element paragraphElement = doc.createElement("p");
                        paragraphElement.appendChild(doc.createTextNode(st.nextToken()));
                        textElement.appendChild(paragraphElement);
                    }
                    optionsElement.appendChild(textElement);
                }
            }
         }
         // Added after all other options, and only when at least one accessory boolean is true.
         if( accessoryOptions.size() > 0 ) {
			Element accessoriesElement = doc.createElement("multipleSelectionOption");
			accessoriesElement.setAttribute("name", "Accessories");
			Iterator iterator = accessoryOptions.iterator();
			while( iterator.hasNext() ) {
				Element itemElement = doc.createElement("item");
				Option item = (Option)iterator.next();
				itemElement.appendChild(doc.createTextNode(item.getName()));
				accessoriesElement.appendChild(itemElement);
			}
			optionsElement.appendChild(accessoriesElement);
		 }
         
         /**
          * Turn Doc into XML text
          */
         Transformer transformer = null;
         try {
            // A new Transformer is made on every call from the stored factory. With no output
            // properties set, the DOM is copied as it is.
            transformer = getTransformerFactory().newTransformer();
         } catch( TransformerConfigurationException ex ) {
            ex.printStackTrace();
         }
         if( transformer != null ) {
            StringWriter writer = new StringWriter();
            StreamResult result = new StreamResult(writer);

            try {
                // If transformation fails, the stack trace is printed and whatever the writer
                // already holds is returned.
                transformer.transform(new DOMSource(doc), result);
            } catch (TransformerException ex) {
                ex.printStackTrace();
            }
            xml = writer.toString();
         }
         return xml;
    }

    protected Map getRestrictions() {
        return restrictions;
    }

    protected Map getPrerequisites() {
        return prerequisites;
    }

    protected DocumentBuilder getDocumentBuilder() {
        return documentBuilder;
    }

    protected TransformerFactory getTransformerFactory() {
        return transformerFactory;
    }

    protected Map getOptionStringMap() {
        return optionStringMap;
    }

    private String getCatalogNumberTemplate() {
        return catalogNumberTemplate;
    }

    private Map getCatalogNumberMappings() {
        return catalogNumberMappings;
    }

    /**
     * Maps each SelectionOption to a List (order matters) of
     * SelectionRule objects from extractInfoOnlySelectionRule.
     * @return map that keeps track of InfoOnlySelectionRules
     */
    private Map getInfoOnlySelectionRules() {
        return infoOnlySelectionRules;
    }

    /**
     * One class-wide slot set only through this method. Constructing a ProductLine does not set
     * it, so callers must set it themselves before getCurrentProductLine() returns anything but
     * null.
     */
    public static void setCurrentProductLine( ProductLine productLine ) {
        currentProductLine = productLine;
    }

	public static ProductLine getCurrentProductLine( ) {
        return currentProductLine;
    }
}
