/*
 * Holds a product line complete only when its selections contain one fixed option, checked with
 * contains on getSelections.
 */
package com.meltara.productcatalog;

public class AbsoluteCompletionRequirement implements CompletionRequirement
{
  private Option requiredOption;

  public AbsoluteCompletionRequirement(Option toOption)
  {
      requiredOption = toOption;
  }

  public boolean isSatisfiedIn(ProductLine line)
  {
      return line.getSelections().contains(requiredOption);
  }

}
