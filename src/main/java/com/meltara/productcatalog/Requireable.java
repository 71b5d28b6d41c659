package com.meltara.productcatalog;

/**
 * Contract for things that can be flagged as required.
 */
public interface Requireable {
	/**
	 * Set whether I am required.
	 * @param inRequired Is this thing required now?
	 */
	public void setRequired(boolean inRequired);

	/**
	 * Answer my required-ness.
	 * @return my required-ness.
	 */
	public boolean isRequired();
}
