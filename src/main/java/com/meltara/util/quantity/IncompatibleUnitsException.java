package com.meltara.util.quantity;

/**
 * The IncompatibleUnitsException is thrown during quantity operations
 * that involve Units that cannot be related due to lack of fundamental
 * system relationships.
 * <p>
 * For example, there is no standard for relating a Motive Unit such as
 * a Newton to a Area Unit like square meters.
 * <p>
 * Therefore, a Quantity held in Newtons cannot be converted to square meters
 * and the attempt to do so will result in an IncompatibleUnitsException.
 */
public class IncompatibleUnitsException extends Exception {

    /**
     * Creates a new IncompatibleUnitsException
     */
    public IncompatibleUnitsException() {
    }

    /**
     * Creates a new IncompatibleUnitsException with the specified message
     */
    public IncompatibleUnitsException(String msg) {
        // Checked, so callers of valueIn must catch or declare it. UnitConverter builds the
        // message from both unit abbreviations.
        super(msg);
    }

}
