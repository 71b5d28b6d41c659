package com.meltara.util.quantity;

import java.io.Serializable;

/**
 * The Quantity class represents a particular Unit and
 * the numeric value.
 * <p>
 * For example, the value 3.5 meters would be held in a Quantity
 * instance having the Unit value as Unit.METER and
 * the numeric value as 3.5.
 * <p>
 * Sub-classes of Quantity may choose which particular
 * numeric representation to use for the value.  For example,
 * a sub-class might use a double value or maybe an integer.
 * <p>
 * Converting a Quantity to a Unit that cannot be related to its
 * own Unit results in an IncompatibleUnitsException.
 *
 */
public abstract class Quantity implements Serializable {

    /**
     * Satisfies the java compiler and allows for serialization
     */
    public static final long serialVersionUID = 1L;

    /**
     * The Unit that represents the units for this quantity
     */
    protected Unit unit;

    /**
     * Creates a new Quantity with the given Unit
     */
    public Quantity(Unit inUnit) {
        // Nothing rejects null here. A null unit makes equals, hashCode and valueIn throw
        // NullPointerException.
        unit = inUnit;
    }

    /**
     * Returns this quantity's underlying Unit
     */
    public Unit getUnit() {
        return unit;
    }

    /**
     * Tests this Quantity for equality with the specified Object.
     * The equals method returns true for the specified Object if it is
     * a non null Quantity with an equal unit, independent of
     * the numeric values.
     *
     * @param object the Object to be tested for equality
     * @return true if the specified Object is a Quantity with the same
     *  unit and false otherwise
     */
    public boolean equals(Object object) {
        boolean equal = false;
        // Compares units only, ignoring the value. Subclasses add the value test, so equality at
        // this level alone means same unit.
        if (object != null && object instanceof Quantity) {
            Quantity quantity = (Quantity)object;
            equal = getUnit().equals(quantity.getUnit());
        }
        return equal;
    }

    /**
     * Returns a hash code based on the same values as the equals method.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + getUnit().hashCode();
        return result;
    }

    /**
     * Returns a new Quantity with the value of this Quantity
     * converted to the specified Unit.  If the specified Unit is
     * the same instance as this Quantity's Unit, this Quantity is returned.
     * <p>
     * If the specified Unit does not represent an compatible
     * conversion (such as square meters to Newtons) then an
     * IncompatibleUnitsException is thrown.
     *
     * @param newUnit the Unit to convert the Quantity to
     * @return a new Quantity having the specified Unit and the value
     *   of this Quantity converted to the specified Unit
     */
    public Quantity valueIn(Unit newUnit) throws IncompatibleUnitsException {
        Quantity returnQuantity = this;
        // This is an identity test. The same instance returns this Quantity itself, not a copy. An
        // equal but distinct Unit still goes to the converter, which has no unit-to-itself factor
        // and throws.
        if (newUnit != getUnit()) {
            UnitConverter converter = UnitConverter.getInstance();
            // Only one direct factor is looked up, never a chain. MILE to METER throws even though
            // a path through FOOT, INCH, MILLIMETER and CENTIMETER is registered.
            double factor = converter.supplyConversionFactor(getUnit(), newUnit);
            // Dispatches to the subclass, so the result keeps this Quantity's numeric type and its
            // rounding.
            returnQuantity = applyConversionFactor(factor, newUnit);
        }
        return returnQuantity;
    }

    /**
     * Returns a new Quantity of this type that has
     * the value of this Quantity multiplied by the specified scale
     * factor.  This method is used in the valueIn method to
     * convert the Quantity to the specified Unit.
     *
     * @param scaleFactor the factor by which the underlying numeric value
     *  of this Quantity should be multiplied prior to putting the result in
     *  a new Quantity instance using the new Unit
     * @param newUnit the new Unit to apply to the new Quantity
     * @return the newly scaled Quantity having the given scale factor as
     *  multiplied times the value and using the given Unit
     */
    public abstract Quantity applyConversionFactor(double scaleFactor, Unit newUnit);
}
