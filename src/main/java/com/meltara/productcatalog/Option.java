package com.meltara.productcatalog;

/**
 * Common contract for every catalog option: naming, description, icon, resetting to defaults and
 * clearing restrictions.
 */
public interface Option {
	/**
	 * Answer my mnemonic name.
	 * @return My mnemonic name.
	 */
	public String getName();
	
	/**
	 * Answer my presentation name
	 * @return My presentation name.
	 */
	public String getPresentationName();
	
	/**
	 * Answer my descriptive and or introductory text.
	 * @return My  descriptive and or introductory text.
	 */ 
	public String getDescription();
	
	/**
	 * Answer my icon name.
	 * @return My icon name.
	 */
	public String getIconName();	
	
	/**
	 * Reset me to my defaults
	 */
	public void resetToDefaults();	
	
	/**
	 * Remove any restrictions that have been applied to me.
	 */
	public void removeRestrictions();
}
