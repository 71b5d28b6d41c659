package com.meltara.productcatalog;

import org.w3c.dom.Node;

/**
 * Base option that can be marked allowed and required. A new option starts allowed and not
 * required.
 */
public class FeatureOption extends AbstractOption implements Allowable, Requireable {
	public static final long serialVersionUID = 1;
	
	/**
	 * These initial values are the state that removeRestrictions() restores.
	 */
	protected boolean allowed = true;
	protected boolean required = false;
	
	/**
	 * Create a new FeatureOption using the supplied XML representation.
	 * @param inNode the XML representation of this FeatureOption.
	 */
	public FeatureOption(Node inNode) {
		super(inNode);
	}
	
	/**
	 * Create a new FeatureOption with the supplied value.
	 * @param inName the name of the new FeatureOption.
	 * @param inDescription the description of the new FeatureOption.
	 * @param inIconName the icon name for this new FeatureOption.
	 */
	public FeatureOption(String inName, String inDescription, String inIconName) {
		super(inName, inDescription, inIconName);
	}

	/**
	 * Create a new FeatureOption. 
	 */
	public FeatureOption() {
		super();
	}
	
	/**
	 * @see com.meltara.productcatalog.Allowable#setAllowed(boolean)
	 */
	public void setAllowed(boolean inAllowed) {
		allowed = inAllowed;
	}

	/**
	 * @see com.meltara.productcatalog.Allowable#isAllowed()
	 */
	public boolean isAllowed() {
		return allowed;
	}

	/**
	 * @see com.meltara.productcatalog.Requireable#setRequired(boolean)
	 */
	public void setRequired(boolean inRequired) {
		required = inRequired;
	}

	/**
	 * @see com.meltara.productcatalog.Requireable#isRequired()
	 */
	public boolean isRequired() {
		return required;
	}
	
	/**
	 * @see com.meltara.productcatalog.AbstractOption#removeRestrictions()
	 */
	public void removeRestrictions() {
		// Returns both flags to their initial values: allowed, and not required.
		setAllowed(true);
		setRequired(false);
	}
	
	/* resetToDefaults
	 * (non-Javadoc)
	 * @see com.meltara.productcatalog.AbstractOption#resetToDefaults()
	 */
	public void resetToDefaults() {
		
	}
}
