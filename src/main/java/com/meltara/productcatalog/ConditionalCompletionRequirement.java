/*
 * Applies a nested requirement only when a condition option is among the line's selections.
 */
package com.meltara.productcatalog;

public class ConditionalCompletionRequirement implements CompletionRequirement
{
  private Option condition;
  private CompletionRequirement requirement;

  public ConditionalCompletionRequirement(Option inCondition, CompletionRequirement inRequirement)
{
      condition = inCondition;
      requirement = inRequirement;
  }

  public boolean isSatisfiedIn(ProductLine line)
  {
      // Starts true, so a line without the condition option counts as satisfied, whatever the
      // nested requirement would answer.
      boolean satisfied = true;

      if (line.getSelections().contains(condition)) {
          satisfied = requirement.isSatisfiedIn(line);
      }

      return satisfied;
  }

}
