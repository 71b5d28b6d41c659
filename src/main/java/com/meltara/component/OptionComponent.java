package com.meltara.component;

import com.meltara.productcatalog.Option;

/**
 * Lets callers reach the modeled option from any option editor without knowing its Swing type.
 */
public interface OptionComponent {

	// Root-level interface for all GUI components
	// modeling an option.
	
	public Option getOption();
	
}
