package com.meltara.productcatalog;

import org.w3c.dom.Node;

/**
 * Option holding a free-text value with an optional default.
 */
public class TextOption extends FeatureOption {
	public static final long serialVersionUID = 1;
	
	protected String defaultValue;
	protected String value;
	
	/**
	 * Create a new TextOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inDefaultValue the default value of the new option.
	 */
	public TextOption(String inName, String inDescription, String inIconName, String inDefaultValue) {
		super(inName, inDescription, inIconName);
		defaultValue = inDefaultValue;
		// The value constructor starts the current value at the default. The XML constructor
		// leaves the value null until resetToDefaults().
		value = inDefaultValue;
	}
	
	/**
	 * Create a new TextOption.
	 */
	public TextOption() {
		super();
	}

	/**
	 * Create a new TextOption from an XML spec.
	 * @param inNode the XML spec for this TextOption
	 */
	public TextOption(Node inNode) {
		super(inNode);
		Node defaultNameNode = inNode.getAttributes().getNamedItem("default");
		// An empty attribute gives an empty-string default, unlike the numeric options, which keep
		// null.
		if (defaultNameNode != null)
			defaultValue = defaultNameNode.getNodeValue();
	}
	
	/**
	 * Set the current value of this TextOption.
	 * @param inValue the new value. 
	 */
	public void setValue(String inValue) {
		value = inValue;
	}
	
	/**
	 * Return the current value of this TextOption.
	 * @return the current value of this TextOption.
	 */
	public String getValue(){return value;}
	/**
	 * An option with no value gives the empty string.
	 */
	public String getValueString(){return getValue() == null ? "" : getValue().toString();}
	
	/**
	 * Reset this TextOption's value to its specified default.
	 */
	public void resetToDefaults() {
		setValue(getDefault());
	}
	
	/**
	 * Return the presentation name of this TextOption.
	 * @return the presentation name of this TextOption.
	 */
	public String getPresentationName() {
		return getName();
	}	
	public String getDefault(){return defaultValue;}

}
