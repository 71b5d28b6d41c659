package com.meltara.productcatalog;

/**
 * Interface for objects that wish to be alerted when the
 * product selection of a ProductLine changes.
 *
 */
public interface ProductSelectionListener {
	/**
	 * Called when the product selection has changed.
	 * @param inProductLine The ProductLine that has changed.
	 */
	public void productSelectionChanged(ProductLine inProductLine);
}
