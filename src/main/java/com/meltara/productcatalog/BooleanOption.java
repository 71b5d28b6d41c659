package com.meltara.productcatalog;

import org.w3c.dom.Node;

/**
 * This class is a implementation of AbstractOption which can
 * hold a true or false value.
 *
 * @see AbstractOption
 */

public class BooleanOption extends FeatureOption
{
    public static final long serialVersionUID = 1L;

    /**
     * value starts as false and takes defaultValue only when resetToDefaults is called.
     */
    protected boolean defaultValue = false;

   /** Value of the option */
    protected boolean value;

    protected boolean accessory = false;


    public BooleanOption(Node inNode) {
        super(inNode);

        // check for a default value
        Node defaultNode = inNode.getAttributes().getNamedItem("default");
        if (defaultNode != null) {
            String defaultString = defaultNode.getNodeValue();
            // Only the exact lowercase string "true" gives true; anything else, including "TRUE",
            // gives false.
            if(defaultString.equals("true")) {
                defaultValue = true;
            }
            else {
                defaultValue = false;
            }
        }

        // check to see if it is an accessory
        Node accessoryNode = inNode.getAttributes().getNamedItem("isAccessory");
        if (accessoryNode != null) {
            String accessoryString = accessoryNode.getNodeValue();
            // Same rule as the default value: only an exact "true" marks an accessory.
            if(accessoryString.equals("true")) {
                accessory = true;
            }
            else {
                accessory = false;
            }
        }
    }

public BooleanOption(String inName, String inDescription, String inIconName, boolean inDefaultValue) {
    super(inName, inDescription, inIconName);
    defaultValue = inDefaultValue;
}

    public BooleanOption() {
        super();
    }

/** Reset default status here */
public void resetToDefaults()
    {
        setValue(getDefaultValue());
    }


/** Set the BooleanOption's value */
public void setValue(boolean inValue)
{
    value = inValue;
}

/** Supply the BooleanOption's value */
public boolean getValue()
{
    return value;
}


    /** Return the default value of this Option */
    public boolean getDefaultValue() {
        return defaultValue;
    }

    public boolean isAccessory() {
        return accessory;
    }

}
