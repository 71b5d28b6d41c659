package com.meltara.util.quantity;

import com.meltara.util.DoubleComparator;

/**
 * The DoubleQuantity is a particular type of Quantity used to represent
 * doubles.
 *
 */
public class DoubleQuantity extends Quantity {

    /**
     * Satisfies the compiler to serialize the class
     */
    public static final long serialVersionUID = 1L;

    /**
     * The numeric double value of this Quantity within the contextual
     * Unit of the base class.
     */
    protected double value;

    /**
     * Creates a new DoubleQuantity with the specified Unit
     * units and the given value
     */
    public DoubleQuantity(Unit unit, double inValue) {
        // The unit is stored as given. valueIn compares it by identity, so pass the shared Unit
        // constants rather than equal copies.
        super(unit);
        value = inValue;
    }

    /**
     * Returns this Quantity's value
     */
    public double getValue() {
        return value;
    }

    /**
     * Returns an new Quantity by conversing this Quantity's value into
     * the given Unit using the given factor.
     * @param factor the conversion factor used in converting from
     *    this DoubleQuantity's unit to the target unit
     * @param newUnit the target Unit for the new Quantity
     * @return a Quantity instance having the specified newUnit,
     *   for the value of this DoubleQuantity converted by the given factor
     */
    public Quantity applyConversionFactor(double factor, Unit newUnit) {
        // Example: 2 inches with factor 25.4 gives 50.8 millimeters. This DoubleQuantity itself is
        // left unchanged.
        return new DoubleQuantity(newUnit, getValue() * factor);
    }

    /**
     * Tests this DoubleQuantity for equality with the specified Object
     * so long as the Object is non-null and is a DoubleQuantity and all the
     * same as the base class (unit) with the same value.
     * @param object the Object to be tested for equality with this
     *        DoubleQuantity
     * @return true if the specified Object is equal to this DoubleQuantity and
     *    false otherwise
     */
    public boolean equals(Object object) {
        boolean equal = false;
        // Only another DoubleQuantity can match, so an IntQuantity with the same unit and number
        // is never equal to this.
        if (object != null && object instanceof DoubleQuantity) {
            DoubleQuantity doubleQuantity = (DoubleQuantity)object;
            equal = super.equals(object) &&
                    DoubleComparator.equals(getValue(), doubleQuantity.getValue());
        }
        return equal;
    }

    /**
     * Returns a hash code sensitive to the units used in the equals method of this
     * DoubleQuantity. The value is left out: equals takes values within a tolerance as equal, and
     * no hash of the value keeps all such values together.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + super.hashCode();
        return result;
    }

}
