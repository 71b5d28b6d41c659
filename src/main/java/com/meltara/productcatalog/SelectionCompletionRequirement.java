package com.meltara.productcatalog;

import java.util.List;

/**
 * Class representing a requirement that one or more options from
 * a specified SelectionOption must be selected.
 * 
 */
public class SelectionCompletionRequirement implements
		CompletionRequirement {
	
	/**
	 * Only this option's current selections decide the outcome.
	 */
	private SelectionOption requiredSelection;
	
	/**
	 * Create a new SelectionCompletionRequirement that is satisifed if
	 * any part of the supplied SelectionOption is selected.
	 * @param inRequiredSelection The SelectionOption that must have any of its parts selected
	 * for the requirement to be satisfied.
	 */
	public SelectionCompletionRequirement(SelectionOption inRequiredSelection) {
		requiredSelection = inRequiredSelection;
	}
	
	/* isSatisfiedIn
	 * @see com.meltara.productcatalog.CompletionRequirement#isSatisfiedIn(com.meltara.productcatalog.ProductLine)
	 */
	public boolean isSatisfiedIn(ProductLine inProductLine) {
		// Check to see if there are any options selected.
		List selections = requiredSelection.getSelections();
		// The product line argument is not consulted. The requirement holds whenever at least one
		// entry is selected.
		return selections.size() > 0;
	}

}
