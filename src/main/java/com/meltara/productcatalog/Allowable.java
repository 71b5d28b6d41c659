package com.meltara.productcatalog;

/**
 * Lets an entity be marked as allowed or not allowed.
 */
public interface Allowable
{

/**
 * Specifies whether a particular entity is allowable or not, based on various criteria.
 */
public void setAllowed( boolean inAllowed);

public boolean isAllowed();

}
