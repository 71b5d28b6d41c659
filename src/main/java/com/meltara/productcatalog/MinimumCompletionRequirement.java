package com.meltara.productcatalog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * An implementation of the Composite pattern that is satisfied if
 * any of a supplied list of CompletionRequirements is satisfied.
 * 
 */
public class MinimumCompletionRequirement implements CompletionRequirement {
	/**
	 * The requirements are copied on construction, so later changes to the caller's list do not
	 * affect this object.
	 */
	private List requiredOptions = new ArrayList();
	
	/**
	 * Every element must be a CompletionRequirement, or isSatisfiedIn throws ClassCastException
	 * when it reaches it.
	 */
	public MinimumCompletionRequirement(List inRequiredOptions) {
		requiredOptions.addAll(inRequiredOptions);
	}
	
	/* isSatisfiedIn 
	 * @see com.meltara.productcatalog.CompletionRequirement#isSatisfiedIn(com.meltara.productcatalog.ProductLine)
	 */
	public boolean isSatisfiedIn(ProductLine inProductLine) {
		// Loop through the requirements and return true if any 
		// of them is satisfied.
		Iterator iter = requiredOptions.iterator();
		boolean satisfied = false;
		// Stops at the first satisfied requirement. An empty list is never satisfied.
		while (iter.hasNext() && !satisfied) 
			satisfied = ((CompletionRequirement)iter.next()).isSatisfiedIn(inProductLine);
		return satisfied;
	}

}
