package com.meltara.component;

import com.meltara.productcatalog.BooleanOption;
import com.meltara.productcatalog.Option;

public class OptionCheckBox extends javax.swing.JCheckBox implements OptionComponent {

	// Basic Java Swing component that displays a check box
	// based on whether the option is selected or not.
	// In its default form only shows "true or false" value of
	// a <code>BooleanOption</code>.
	
	protected BooleanOption option;
	
	public OptionCheckBox( BooleanOption inOption ) {
		// The label is the option's presentation name. The initial check state is the option's
		// current value.
		super( inOption.getPresentationName(), inOption.getValue() );
		option = inOption;
	}
	
	public Option getOption() {
		return( option );
	}	
}
