/*
 * Decides whether a given product line meets one completion condition.
 */
package com.meltara.productcatalog;

public interface CompletionRequirement
{
  public boolean isSatisfiedIn(ProductLine inLine);
}
