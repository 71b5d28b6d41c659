package com.meltara.productcatalog;

import org.w3c.dom.Node;

/**
 * Option holding an integer value with an optional default, minimum and maximum. Any of these may
 * be null.
 */
public class IntegerOption extends FeatureOption {
	public static final long serialVersionUID = 1;
	
	protected Integer defaultValue;
	protected Integer minimumValue;
	protected Integer maximumValue;
	protected Integer value;
	
	/**
	 * Create a new IntegerOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inDefaultValue the default value of the new option.
	 * @param inMinimumValue the minimum allowed value for the new option.
	 * @param inMaximumValue the maximum allowed value for the new option.
	 */
	public IntegerOption(String inName, String inDescription, String inIconName, Integer inDefaultValue, Integer inMinimumValue, Integer inMaximumValue) {
		super(inName, inDescription, inIconName);
		defaultValue = inDefaultValue;
		// The value constructor starts the current value at the default. The XML constructor
		// leaves the value null until resetToDefaults().
		value = inDefaultValue;
		minimumValue = inMinimumValue;
		maximumValue = inMaximumValue;
	}
	
	/**
	 * Create a new IntegerOption.
	 */
	public IntegerOption() {
		super();
	}

	/**
	 * Create a new IntegerOption from an XML spec.
	 * @param inNode the XML spec for this IntegerOption
	 */
	public IntegerOption(Node inNode) {
		super(inNode);
		
		// Extract the default value.
		Node defaultNameNode = inNode.getAttributes().getNamedItem("default");
		if (defaultNameNode != null) {
			String defaultString = defaultNameNode.getNodeValue();
			// An empty attribute leaves the field null, the same as an absent one.
			if (defaultString.length() > 0)
				try {
					// Accepts only a decimal integer with an optional sign. Anything else is
					// reported as IllegalArgumentException.
					defaultValue = new Integer(defaultString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid integer value for default: " + defaultString);
				}
		}
		
		// Extract the minimum value.
		Node minimumNameNode = inNode.getAttributes().getNamedItem("minimum");
		if (minimumNameNode != null) {
			String minimumString = minimumNameNode.getNodeValue();
			if (minimumString.length() > 0)
				try {
					minimumValue = new Integer(minimumString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid integer value for minimum: " + minimumString);
				}
		}
		
		// Extract the maximum value.
		Node maximumNameNode = inNode.getAttributes().getNamedItem("maximum");
		if (maximumNameNode != null) {
			String maximumString = maximumNameNode.getNodeValue();
			if (maximumString.length() > 0)
				try {
					maximumValue = new Integer(maximumString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid integer value for maximum: " + maximumString);
				}
		}
	}
	
	/**
	 * Set the current value of this IntegerOption.
	 * @param inValue the new value. 
	 */
	public void setValue(Integer inValue) {
		// The value is stored as given; minimum and maximum are only exposed through the getters.
		value = inValue;
	}
	
	/**
	 * Return my logical value.
	 */
	public Integer getValue(){return value;}
	/** 
	 * Return a String representation of the value of this AbstractOption.
	 * @return A String representation of the value of this AbstractOption.
	 */
	public String getValueString() {
		// An option with no value gives the empty string.
		return getValue() == null ? "" : getValue().toString();
	}

	/**
	 * Reset this IntegerOption's value to its specified default.
	 */
	public void resetToDefaults() {
		setValue(getDefault());
	}
	
	/**
	 * Return the presentation name of this IntegerOption.
	 * @return the presentation name of this IntegerOption.
	 */
	public String getPresentationName() {
		return getName();
	}	
	public Integer getDefault(){return defaultValue;}
	public Integer getMinimum(){return minimumValue;}
	public Integer getMaximum(){return maximumValue;}
}
