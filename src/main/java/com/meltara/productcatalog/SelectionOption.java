package com.meltara.productcatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Node;

/**
 * Option whose children are Options the user chooses among. Selections are a separate list of
 * chosen entries.
 */
public class SelectionOption extends AbstractOption {
	protected List options = new ArrayList();
	protected boolean multipleSelection = false;
	protected List selections = new ArrayList();
	protected Option defaultSelection = null;
	protected boolean independent = false;
	protected boolean infoOnly = false;
	
	public SelectionOption(Node inNode) {
		super(inNode);
		Node multipleNameNode = inNode.getAttributes().getNamedItem("multiple");
		if (multipleNameNode != null) {
			String multipleString = multipleNameNode.getNodeValue();
			// Only the exact, case-sensitive string "true" turns a flag on. Any other value leaves
			// it false.
			multipleSelection = multipleString.equals("true");
		}
		Node infoOnlyNode = inNode.getAttributes().getNamedItem("infoOnly");
		if (infoOnlyNode != null) {
			String infoOnlyString = infoOnlyNode.getNodeValue();
			infoOnly = infoOnlyString.equals("true");
		}	
		Node independentNameNode = inNode.getAttributes().getNamedItem("independent");
		if (independentNameNode != null) {
			String independentString = independentNameNode.getNodeValue();
			independent = independentString.equals("true");
		}
		// The default is matched by name against the parsed children. If no child matches,
		// defaultSelection stays null.
		String defaultSelectionName = null;
		Node defaultSelectionNameNode = inNode.getAttributes().getNamedItem("default");
		if (defaultSelectionNameNode != null)
			defaultSelectionName = defaultSelectionNameNode.getNodeValue();
		
		// Drill down to the "Options" node of this node.
		Node optionsNode = null;
		// Only the first child named "Options" is used.
		for (int i = 0; i < inNode.getChildNodes().getLength() && optionsNode == null; i++) {
			Node child = inNode.getChildNodes().item(i);
			if (child.getNodeName().equals("Options"))
				optionsNode = child;			
		}
		
		// If we found it, process all the children of the "Options" node.
		if (optionsNode != null) 
			for (int i = 0; i < optionsNode.getChildNodes().getLength(); i++) {
				Node child = optionsNode.getChildNodes().item(i);
				String childName = child.getNodeName();
				Option option = null;
				// Unrecognized element names, and text or whitespace nodes, yield no option and
				// are skipped.
				if (childName.equals("FeatureOption")) 
					option = new FeatureOption(child);
				else if (childName.equals("FixedDoubleOption")) 
					option = new FixedDoubleOption(child);
				else if (childName.equals("DoubleOption")) 
					option = new DoubleOption(child);			
				else if (childName.equals("CalculatedOption")) 
					option = new CalculatedOption(child);
				else if (childName.equals("IntegerOption")) 
					option = new IntegerOption(child);
				else if (childName.equals("TextOption")) 
					option = new TextOption(child);				
				else if (childName.equals("BooleanOption")) 
					option = new BooleanOption(child);	
				else if (childName.equals("SelectionOption")) 
					option = new SelectionOption(child);
				if (option != null) {
					options.add(option);
					// If several children share the default's name, the last one wins. A null name
					// never matches.
					if (option.getName().equals(defaultSelectionName))
						defaultSelection = option;
				}
			}
	}
	
	/**
	 * Create a new SelectionOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inOptions a List of options that comprise the selection options.
	 * @param inMultipleSelection true if this SelectionOption allows multiple selection.
	 * @param inDefaultSelection The default Option to be selected.
	 * @param inIndependent true if this option should behave independently of the
	 * options listed in inOptions.
 	 */
	public SelectionOption(String inName, String inDescription, String inIconName, List inOptions, boolean inMultipleSelection, Option inDefaultSelection, boolean inIndependent) {
		// The delegated constructor runs first, so these two fields are set after the options are
		// copied.
		this(inName, inDescription, inIconName, inOptions, inMultipleSelection);
		defaultSelection = inDefaultSelection;
		independent = inIndependent;
	}

	/**
	 * Create a new SelectionOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inOptions a List of options that comprise the selection options.
	 * @param inMultipleSelection true if this SelectionOption allows multiple selection.
   */
	public SelectionOption(String inName, String inDescription, String inIconName, List inOptions, boolean inMultipleSelection) {
		super(inName, inDescription, inIconName);
		options.clear();
		options.addAll(inOptions);
		multipleSelection = inMultipleSelection;
	}
	
	/**
	 * Create a new SelectionOption.
	 */
	public SelectionOption() {
		super();
	}
	
	/**
	 * Remove any restrictions that have been applied to me.
	 */
	public void removeRestrictions() {
		// Recursively process all of our options.
		Iterator iter = options.iterator();
		// Restrictions are cleared on each child; this option has none of its own.
		while (iter.hasNext()) {
			Option option = (Option)iter.next();
			option.removeRestrictions();
		}
	}
	
	/**
	 * Reset me to my default
	 */
	public void resetToDefaults() {
		// Clears all selections without reapplying defaultSelection, then resets each child.
		selections.clear();
		Iterator iter = options.iterator();
		while (iter.hasNext())
			((Option)iter.next()).resetToDefaults();
	}
	
	/**
	 * Select a certain Option.
	 */
	public void select(Option inOption) {
		// Neither multipleSelection nor duplicates are checked here, so the same Option can be
		// added twice.
		selections.add(inOption);
	}
	
	/**
	 * Deselect a certain Option.
	 */
	public void deselect(Option inOption) {
		// Removes a single matching entry, by equals().
		selections.remove(inOption);
	}
	
	/**
	 * Return the default selection.
	 */
	public Option getDefaultSelection() {
		return defaultSelection;
	}
	
	/**
	 * Answer true if I function independently of my sub-options
	 * and false otherwise.
	 */
	public boolean isIndependent() {
		return independent;
	}
	
	/**
	 * Set my selections.
	 * @param inSelections The selections
	 */
	public void setSelections(Object[] inSelections) {
		selections.clear();
		// Entries that are not Options are dropped without error.
		for (int i = 0; i < inSelections.length; i++) 
			if (inSelections[i] instanceof Option) selections.add(inSelections[i]);		
	}

	/**
	 * Set my selection.
	 * @param inOption value to which my selection should be set
	 */
	public void setSelection(Object inOption) {
		selections.clear();
		if (inOption instanceof Option) selections.add(inOption);		
	}

	/**
	 * Answer my selection
	 * @return A list that represents my selection.
	 */
	public List getSelections() {
		// Returns a copy; changes to the returned list do not alter the selections.
		return new ArrayList(selections);
	}
	
	/**
	 * Answer my Options.
	 * @return My Options.
	 */
	public List getOptions() {
		return new ArrayList(options);
	}
	
	/**
	 * Answer true if I support multiple selection and false otherwise.
	 * @return True or false based as indicated above.
	 */
	public boolean isMultipleSelection() {
		return multipleSelection;
	}
	
	/**
	 * Answer true if I am information only and false otherwise.
	 * @return True or false based as indicated above.
	 */
	public boolean isInfoOnly() {
		return infoOnly;
	}
}
