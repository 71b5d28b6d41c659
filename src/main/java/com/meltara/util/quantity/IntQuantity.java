package com.meltara.util.quantity;

/**
 * The IntQuantity class is specific type of Quantity used to
 * create Quantity values from integers.
 *
 */
public class IntQuantity extends Quantity {

    /**
     * Satisfies the compiler to serialize the class
     */
    public static final long serialVersionUID = 1L;

    /**
     * The numeric integer value of this Quantity within the contextual
     * Unit of the base class.
     */
    protected int value;

    /**
     * Creates a new IntQuantity with the given
     * Unit and value
     */
    public IntQuantity(Unit unit, int inValue) {
        super(unit);
        value = inValue;
    }

    /**
     * Returns the int value stored within this Quantity contextually
     * within the Unit of the base class.
     */
    public int getValue() {
        return value;
    }

    /**
     * Tests this IntQuantity for equality with the specified
     * Object only if non null and the Object is a
     * IntQuantity and identical with the base class (unit) and value.
     *
     * @param object the Object to be tested for equality
     * @return true if that Object is an IntQuantity identical
     *   to this IntQuantity and false otherwise
     */
    public boolean equals(Object object) {
        boolean equal = false;
        // Only another IntQuantity can match, so a DoubleQuantity with the same unit and number is
        // never equal to this.
        if (object != null && object instanceof IntQuantity) {
            IntQuantity intQuantity = (IntQuantity)object;
            equal = super.equals(object) && getValue() == intQuantity.getValue();
        }
        return equal;
    }

    /**
     * Returns code consistent with the overridden equals method
     * based on the base class, unit and value.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + super.hashCode();
        // Overflow here simply wraps, which only changes the hash value.
        result = 37 * result + getValue();
        return result;
    }

    /**
     * Returns an new Quantity by conversing this Quantity's value
     * into the given Unit using the given factor.  The converted
     * value is truncated to an int.
     * @param factor the conversion factor used in converting from
     *    this Quantity's unit to the target unit
     * @param newUnit the target Unit for the new Quantity
     * @return a Quantity instance having the specified newUnit,
     *   for the value of this Quantity converted by the given factor
     */
    public Quantity applyConversionFactor(double factor, Unit newUnit) {
        double doubleValue = (double)getValue();
        // The cast truncates toward zero. 5 inches times .0833 is 0.4165 and stores 0, and 1 inch
        // times 25.4 stores 25. Results past the int range clamp to Integer.MAX_VALUE or
        // MIN_VALUE.
        int newValue = (int)(doubleValue * factor);
        return new IntQuantity(newUnit, newValue);
    }
}
