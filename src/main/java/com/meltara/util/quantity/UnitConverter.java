package com.meltara.util.quantity;

import java.util.HashMap;
import java.util.Map;

/**
 * The UnitConverter class is a singleton class responsible for
 * maintaining the conversion factors between Units such as
 * from inches to millimeters or Newtons to pounds.
 * <p>
 * This converter is used by Quantity as a conversion point
 * for converting between compatible Units.
 *
 */
public class UnitConverter {

    /**
     * Map storing the conversion factors used
     * to convert between Units.  The key
     * of this map is a ConversionPair while its
     * value is a Double that represents the factor
     * satisfying the equation:
     * <p>
     * newValue = oldValue * factor
     */
    protected Map conversionFactors = new HashMap();

    /**
     * Singleton instance of this UnitConverter
     */
    protected static UnitConverter instance = null;

    /**
     * Hidden constructor shielded from creating a second instance
     */
    protected UnitConverter() {
    }

    /**
     * Returns the UnitConverter singleton instance
     */
    public static UnitConverter getInstance() {
        if (instance == null) {
            // Created on the first call. Every later call returns this same instance, so factors
            // added anywhere are shared by all conversions.
            instance = new UnitConverter();
        }
        return instance;
    }

    /**
     * Adds a new conversion factor between the specified fromUnit
     * and toUnit using a factor following the form:
     * <p>
     * newValue = oldValue * factor
     */
    public void addConversionFactor(Unit fromUnit,
                                    Unit toUnit,
                                    double factor) {
        // A second factor for the same from and to instances replaces the first.
        conversionFactors.put(new ConversionPair(fromUnit, toUnit),
                              new Double(factor));
    }

    /**
     * Returns the factor such that multiplying a value in
     * the "from" unit by this factor will cause it to
     * be represented in the "to" unit.
     * <p>
     * For example, if inches is provided as the "from" unit and millimeters
     * is provided as the to unit then the conversion factor returned
     * is 25.4 which is multiplied times the value in inches to
     * yield its millimeter equivalent.
     * <p>
     * If no conversion factor has been registered for the pair then an
     * IncompatibleUnitsException is thrown.  Factors are looked up only
     * in the given direction.
     */
    public double supplyConversionFactor(Unit from, Unit to)
        throws IncompatibleUnitsException {
        // Lookup succeeds only with the very Unit instances that were registered, because
        // ConversionPair compares units by identity.
        Double factor =
            (Double)conversionFactors.get(new ConversionPair(from, to));
        // A pair registered only in the opposite direction still misses here.
        if (factor == null) {
            StringBuffer message = new StringBuffer("Unable to convert from ");
            message.append(from.getAbbreviation());
            message.append(" to ");
            message.append(to.getAbbreviation());
            throw new IncompatibleUnitsException(message.toString());
        }
        return factor.doubleValue();
    }

    /**
     * The ConversionPair is used by the UnitConverter as the key
     * identifying a directed conversion from one unit to another
     * in the map of conversion factors.
     */
    protected class ConversionPair {

        /**
         * The originating/from unit that this pair
         * relates to
         */
        protected Unit fromUnit;

        /**
         * The terminating/to unit that this pair
         * relates to
         */
        protected Unit toUnit;

        public ConversionPair(Unit inFromUnit,
                              Unit inToUnit) {
            fromUnit = inFromUnit;
            toUnit = inToUnit;
        }

        /**
         * Returns this pair's originating/from unit
         */
        public Unit getFromUnit() {
            return fromUnit;
        }

        /**
         * Returns this pair's terminating/to unit
         */
        public Unit getToUnit() {
            return toUnit;
        }

        /**
         * Tests this ConversionPair for equality with the specified Object
         * for all non null object that are ConversionPairs whose
         * toUnits and fromUnits are the same instances.
         *
         * @param object the Object to be tested for equality with this ConversionPair
         * @return true if the specified Object is equal to this ConversionPair and false otherwise
         */
        public boolean equals(Object object) {
            boolean equal = false;
            if (object == this) {
                equal = true;
            }
            else if (object != null && object instanceof ConversionPair) {
                ConversionPair testPair = (ConversionPair)object;
                // Identity comparison: an equal but separately constructed Unit does not match.
                boolean fromsEqual = getFromUnit() == testPair.getFromUnit();
                boolean tosEqual = getToUnit() == testPair.getToUnit();
                equal = fromsEqual && tosEqual;
            }
            return equal;
        }

        public int hashCode() {
            int result = 17;
            // Unit.hashCode is value based while equals here is identity based. Identical
            // instances always hash alike, so the two agree. A null unit throws
            // NullPointerException here.
            result = 37 * result + getFromUnit().hashCode();
            result = 37 * result + getToUnit().hashCode();
            return result;
        }
    }

}
