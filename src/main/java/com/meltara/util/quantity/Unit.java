package com.meltara.util.quantity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The Unit class represents units for expressing quantities.
 * <p>
 * The Unit class pre-defines well-known commonly used units such as
 * millimeters and inches used to express size and length measurements and
 * grams and kilograms for weight measurements.
 * <p>
 * Each unit is flagged as metric or English, and English units may be
 * mapped to metric equivalents and back.
 * <p>
 * static methods are found on the Unit class for setting whether metric
 * units are preferred.  By default metric units are not used.
 */
public class Unit implements Serializable  {

    /**
     * Satisfies the java compiler
     */
    public static final long serialVersionUID = 1L;

    /**
     * List used to hold a list of all available units.  It is
     * filled in the static initializer with the predefined units.
     */
    private static List allUnits = new ArrayList();

    /**
     * The english name of this unit
     */
    protected String name;

    /**
     * The plural english naming of this unit
     */
    protected String pluralName;

    /**
     * The English standard for this unit abbreviation
     */
    protected String abbreviation;

    /**
     * Set to true if this unit is metric
     */
    protected boolean metric;

    /**
     * Set to true to use metric units by default
     */
    public static boolean usingMetric = false;

    /**
     * Mapping from English units to their metric equivalent units
     */
    protected static Map englishToMetricMapping = new HashMap();

    /**
     * Mapping from metric units to their English equivalent units
     */
    protected static Map metricToEnglishMapping = new HashMap();

    /**
     * Creates a new Unit with the given name, plural name,
     * abbreviation and metric flag.  This method will not produce a very useful
     * Unit unless it is also paired with a conversion factor to some
     * other Unit so that conversions may be performed.
     */
    protected Unit(String inName, String inPluralName,
                   String inAbbreviation, boolean isMetric) {
        name = inName;
        pluralName = inPluralName;
        abbreviation = inAbbreviation;
        metric = isMetric;
    }

    /**
     * Searches through the available units and returns the one whose
     * abbreviation, name, or plural name matches that specified by the
     * unit name parameter.  The string compare is not case-sensitive.
     * If the units cannot be found then null is returned.
     */
    public static Unit get(String unitName) {
        // A null unitName throws NullPointerException here.
        String testStr = unitName.toLowerCase();
        Unit returnUnit = null;
        // Searches a copy, in registration order, and stops at the first unit whose abbreviation,
        // name or plural name matches.
        Iterator iter = Unit.getAll().iterator();
        while (iter.hasNext() && returnUnit == null) {
            Unit unit = (Unit)iter.next();
            // Example: "MM", "Millimeter" and "millimeters" all return MILLIMETER, and "mpa"
            // returns MEGAPASCAL.
            if (testStr.equals(unit.getAbbreviation().toLowerCase()) ||
                testStr.equals(unit.getName().toLowerCase()) ||
                testStr.equals(unit.getPluralName().toLowerCase())) {
                returnUnit = unit;
            }
        }
        return returnUnit;
    }

    /**
     * Returns the english-based name of this unit
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the plural name in English for this unit
     */
    public String getPluralName() {
        return pluralName;
    }

    /**
     * Returns the abbreviation for this unit
     */
    public String getAbbreviation() {
        return abbreviation;
    }

    /**
     * Returns true if this metric unit, false if english based
     */
    public boolean isMetric() {
        return metric;
    }

    /**
     * Applications can set whether or not subsequent reporting in the
     * system is preferred to be in metric units.  It is up to the
     * individual classes in the system whether they honour this setting.
     * <p>
     * This is a global static setting, shared by all threads.
     */
    public static void setUsingMetric(boolean inUsingMetric) {
        usingMetric = inUsingMetric;
    }

    /**
     * Returns true if metric units are in use by default; false for english
     */
    public static boolean isUsingMetric() {
        return usingMetric;
    }

    /**
     * Sets the given english unit and metric unit as equivalent units
     * so that we can map the various units in the system to either metric
     * or english depending on the type of configured default check.
     */
    public static void setMetricEquivalent(Unit english, Unit metric) {
        // Registering the same english unit again overwrites its forward mapping. The earlier
        // metric unit keeps its reverse entry, so the two maps can then disagree.
        englishToMetricMapping.put(english, metric);
        metricToEnglishMapping.put(metric, english);
    }

    /**
     * Returns the metric unit registered as equivalent to the given
     * english unit, or null if there is none
     */
    public static Unit getMetricEquivalentUnit(Unit english) {
        // Looks up by equals and hashCode, so an equal but distinct Unit finds the same entry.
        return (Unit)englishToMetricMapping.get(english);
    }

    /**
     * Returns the english unit registered as equivalent to the given
     * metric unit, or null if there is none
     */
    public static Unit getEnglishEquivalentUnit(Unit metric) {
        return (Unit)metricToEnglishMapping.get(metric);
    }

    /**
     * Tests to see if this Unit is equal to the given object.
     * For an equality between Units, the name, plural name and
     * abbreviation must be identical.
     *
     * @param  object  the Object to be compared to this Unit
     * @return true if the specified Object is identical to
     *  this Unit and false otherwise
     */
    public boolean equals(Object object) {
        boolean equal = false;
        if (object != null && object instanceof Unit) {
            Unit unit = (Unit)object;
            // The metric flag is not compared, so units differing only in it are equal.
            equal = getName().equals(unit.getName()) &&
                    getPluralName().equals(unit.getPluralName()) &&
                    getAbbreviation().equals(unit.getAbbreviation());
        }
        return equal;
    }

    /**
     * Returns a code for using the hashcode method that is consistent
     * with the equals method of this class
     */
    public int hashCode() {
        int result = 17;
        // Built from the same three strings equals compares, so equal units always hash alike.
        result = 37 * result + getName().hashCode();
        result = 37 * result + getPluralName().hashCode();
        result = 37 * result + getAbbreviation().hashCode();
        return result;
    }

    /**
     * Returns a list of all Units defined in the system.
     * The list is returned as a copy that is safe to iterate over
     * without fear of concurrent modification problems.
     */
    public static List getAll() {
        return new ArrayList(allUnits);
    }

   /**
     * Defines some well-known standards that many classes
     * may choose as either the default or implement a binding
     * with another measurement unit.
     */
    public static final Unit METER = new Unit("meter", "meters", "m", true);
    public static final Unit MILLIMETER = new Unit("millimeter", "millimeters", "mm", true);
    public static final Unit CENTIMETER = new Unit("centimeter", "centimeters", "cm", true);
    public static final Unit KILOMETER = new Unit("kilometer", "kilometers", "km", true);
    public static final Unit INCH = new Unit("inch", "inches", "in", false);
    public static final Unit FOOT = new Unit("foot", "feet", "ft", false);
    public static final Unit MILE = new Unit("mile", "miles", "mi", false);

    public static final Unit KILOGRAM = new Unit("kilogram", "kilograms", "kg", true);
    public static final Unit GRAM = new Unit("gram", "grams", "g", true);

    public static final Unit NEWTON = new Unit("newton", "newtons", "nt", true);
    public static final Unit POUND = new Unit("pound", "pounds", "lb", false);

    public static final Unit ATMOSPHERE = new Unit("atmosphere", "atmospheres", "atm", false);
    public static final Unit PSI = new Unit("pound per square inch", "pounds per square inch", "psi", false);
    public static final Unit MEGAPASCAL = new Unit("megapascal", "megapascals", "MPa", true);

    public static final Unit DEGREE = new Unit("degree", "degrees", "deg", false);
    public static final Unit RADIAN = new Unit("radian", "radians", "rad", false);

    static {
        // Each direction needs its own entry because lookups are never inverted. Both factors are
        // stored separately, so a round trip need not return exactly: 1 in gives 25.4 mm, which
        // gives 1.00076 in.
        UnitConverter.getInstance().addConversionFactor(INCH, MILLIMETER, 25.4);
        UnitConverter.getInstance().addConversionFactor(MILLIMETER, INCH, .0394);
        setMetricEquivalent(INCH, MILLIMETER);
        // Only adjacent steps are registered. CENTIMETER to KILOMETER, for example, has no factor
        // and throws.
        UnitConverter.getInstance().addConversionFactor(CENTIMETER, MILLIMETER, 10);
        UnitConverter.getInstance().addConversionFactor(MILLIMETER, CENTIMETER, .1);
        UnitConverter.getInstance().addConversionFactor(METER, CENTIMETER, 100);
        UnitConverter.getInstance().addConversionFactor(CENTIMETER, METER, .01);
        UnitConverter.getInstance().addConversionFactor(KILOMETER, METER, 1000);
        UnitConverter.getInstance().addConversionFactor(METER, KILOMETER, .001);

        UnitConverter.getInstance().addConversionFactor(FOOT, INCH, 12);
        UnitConverter.getInstance().addConversionFactor(INCH, FOOT, .0833);
        UnitConverter.getInstance().addConversionFactor(MILE, FOOT, 5280);
        UnitConverter.getInstance().addConversionFactor(FOOT, MILE, .0001894);

        UnitConverter.getInstance().addConversionFactor(KILOGRAM, GRAM, 1000);
        UnitConverter.getInstance().addConversionFactor(GRAM, KILOGRAM, .001);
        // POUND is the target of both KILOGRAM and NEWTON, so it converts to either. KILOGRAM and
        // NEWTON have no factor between them.
        UnitConverter.getInstance().addConversionFactor(KILOGRAM, POUND, 2.2046226);
        UnitConverter.getInstance().addConversionFactor(POUND, KILOGRAM, .4535924);
        setMetricEquivalent(POUND, KILOGRAM);

        UnitConverter.getInstance().addConversionFactor(NEWTON, POUND, .22480894);
        UnitConverter.getInstance().addConversionFactor(POUND, NEWTON, 4.4482217);

        UnitConverter.getInstance().addConversionFactor(ATMOSPHERE, PSI, 14.696);
        UnitConverter.getInstance().addConversionFactor(PSI, ATMOSPHERE, .068046);
        UnitConverter.getInstance().addConversionFactor(ATMOSPHERE, MEGAPASCAL, .101325);
        UnitConverter.getInstance().addConversionFactor(MEGAPASCAL, ATMOSPHERE, 9.8692557);
        UnitConverter.getInstance().addConversionFactor(PSI, MEGAPASCAL, .00689476);
        UnitConverter.getInstance().addConversionFactor(MEGAPASCAL, PSI, 145.03768);
        setMetricEquivalent(PSI, MEGAPASCAL);

        UnitConverter.getInstance().addConversionFactor(DEGREE, RADIAN, .0174533);
        UnitConverter.getInstance().addConversionFactor(RADIAN, DEGREE, 57.2957795);

        // The list order becomes the search order of get. allUnits is declared above the
        // constants, so static initialization in textual order has already created it before this
        // block runs.
        allUnits.add(METER);
        allUnits.add(MILLIMETER);
        allUnits.add(CENTIMETER);
        allUnits.add(KILOMETER);
        allUnits.add(INCH);
        allUnits.add(FOOT);
        allUnits.add(MILE);
        allUnits.add(KILOGRAM);
        allUnits.add(GRAM);
        allUnits.add(NEWTON);
        allUnits.add(POUND);
        allUnits.add(ATMOSPHERE);
        allUnits.add(PSI);
        allUnits.add(MEGAPASCAL);
        allUnits.add(DEGREE);
        allUnits.add(RADIAN);
    }
}
