package com.meltara.productcatalog;

import java.io.Externalizable;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.w3c.dom.Node;

public abstract class AbstractOption implements Option, Externalizable
{
    public static final long serialVersionUID = 1L;

/** Name and description */
protected String name;
protected String description;
protected String iconName;

protected Integer cachedHashCode = null;



    public AbstractOption (Node inNode) {

        // Get the name, which must be present
        Node nameNode =   inNode.getAttributes().getNamedItem("name");
        // The name and description attributes are required.
        if (nameNode == null) {
            throw new IllegalArgumentException("Option node requires a name attribute.");
        }
        name = nameNode.getNodeValue();

        // Get the description node, which must also be present
        Node descrNode   =   inNode.getAttributes().getNamedItem("description");
        if (descrNode == null) {
            throw new IllegalArgumentException("Option node requires a description attribute.");
        }
        description = descrNode.getNodeValue();

        // The icon is optional; iconName stays null when it is absent.
        Node iconNode = inNode.getAttributes().getNamedItem("icon");

        if (iconNode != null) {
            iconName = iconNode.getNodeValue();
        }
    }

    public AbstractOption(String inName, String inDescription, String inIconName) {

        //Save the name and description

        if ((inName == null) || (inDescription == null)) {
            throw new IllegalArgumentException(" Option name or description is null. ");
        }

        name = inName;
        description = inDescription;
        iconName = inIconName;
    }

    // Empty constructor needed for deserialization
    public AbstractOption() {
    }

    /** Answer my name. */
    public String getName() {
        return name;
    }
public String getDescription() {
        return description;
    }
public String getIconName() {
        return iconName;
    }

/** Answer my name - for nice presentation in a GUI. */
public String toString() {
        return getPresentationName();
    }

/** Instances are equal as long as their names are equal
     * and their descriptions are equal (or mine is null). */
    public boolean equals (Object inObject) {
        boolean equal = false;

        // Any Option is compared, not only an AbstractOption.
        if ((inObject != null) && (inObject instanceof Option)) {
            Option candidate = (Option) inObject;

            // A null description on this side matches any description of the candidate.
            equal = getName().equals(candidate.getName()) &&
                    (getDescription() == null || getDescription().equals(candidate.getDescription()));
        }
        return equal;
    }

    /**
     * Return the hash code for this object
     *
     * @return the hash code for this object
     * @see #equals
     */
    public int hashCode () {
        // Computed once and cached, so changing name or description afterwards does not change the
        // hash code.
        if (getCachedHashCode() == null) {
            int result = 17;

            // Example: a name hash of 5 and a description hash of 9 give 37 * (37 * 17 + 5) + 9 =
            // 37 * 634 + 9 = 23467.
            result = 37 * result + getName().hashCode();
            result = 37 * result + getDescription().hashCode();

            setCachedHashCode(new Integer(result));
        }
        return getCachedHashCode().intValue();
    }

    public String getPresentationName() {
        return getName();
    }

    public void readExternal(ObjectInput in) {
    }

    public void writeExternal(ObjectOutput out) {
    }

    /**
     * Instances must be able to reset their values (if applicable) to
     * their defaults
     */
    public abstract void resetToDefaults();

    /**
     * AbstractOption implementations should always know if they are not allowed
     * to be selected or changed in some way.
     */
    public abstract void removeRestrictions();

    protected void setCachedHashCode(Integer inHashCode) {
        cachedHashCode = inHashCode;
    }

    protected Integer getCachedHashCode() {
        return cachedHashCode;
    }




}
