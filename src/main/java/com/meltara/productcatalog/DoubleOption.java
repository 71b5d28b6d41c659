package com.meltara.productcatalog;

import com.meltara.util.quantity.IncompatibleUnitsException;
import com.meltara.util.quantity.Unit;
import com.meltara.util.quantity.UnitConverter;

import org.w3c.dom.Node;

/**
 * Option for a decimal value kept as a pair: an English value and its metric equivalent, both tied
 * to defaultUnit, which is held as the English unit.
 */
public class DoubleOption extends FeatureOption {
	public static final long serialVersionUID = 1;
	
	protected Double defaultValue;
	protected Double minimumValue;
	protected Double maximumValue;
	protected Unit defaultUnit;
	/**
	 * englishValue and metricValue are set together by the two setters below; assigning either
	 * field directly leaves the pair out of step.
	 */
	protected Double englishValue;
	protected Double metricValue;
	
	/**
	 * Create a new DoubleOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inDefaultValue the default value of the new option.
	 * @param inMinimumValue the minimum allowed value for the new option.
	 * @param inMaximumValue the maximum allowed value for the new option.
	 * @param inDefaultUnit the default unit for the new option.
	 */
	public DoubleOption(String inName, String inDescription, String inIconName, Double inDefaultValue, Double inMinimumValue, Double inMaximumValue, Unit inDefaultUnit) {
		super(inName, inDescription, inIconName);
		// Although it probably makes no sense to define default units as metric, there 
		// doesn't seem to be any way to stop this, so we do our best.  This transformation 
		// only works certain conversions are defined in UnitConverter, so not all units 
		// using SI measures will be converted to their English equivalents.
		if (inDefaultUnit.isMetric()) {
			// A metric unit is swapped for its English equivalent, so default, minimum and maximum
			// are all converted into that unit before being stored.
			defaultUnit = Unit.getEnglishEquivalentUnit(inDefaultUnit);
			double conversionFactor = 0;
			try {
				conversionFactor = UnitConverter.getInstance().supplyConversionFactor(inDefaultUnit, defaultUnit);
			} catch (IncompatibleUnitsException ex) {
				System.out.println(ex.getMessage());
			}
			// Null bounds or default stay null rather than being converted.
			defaultValue = null;
			minimumValue = null;
			maximumValue = null;
			if (inDefaultValue != null) 
				defaultValue = new Double(conversionFactor * inDefaultValue.doubleValue());
			if (inMinimumValue != null)
				minimumValue = new Double(conversionFactor * inMinimumValue.doubleValue());
			if (inMaximumValue != null)
				maximumValue = new Double(conversionFactor * inMaximumValue.doubleValue());
			// Note that we need to call setMetricValue() with the unconverted default value, 
			// because whenever values are set in metric they need to be converted to English.
			setMetricValue(inDefaultValue);
		} else {
			// An English unit needs no conversion; the value is stored as given and the metric
			// twin is derived from it.
			defaultValue = inDefaultValue;
			defaultUnit = inDefaultUnit;
			minimumValue = inMinimumValue;
			maximumValue = inMaximumValue;
			setEnglishValue(inDefaultValue);
		}
	}
	
	/**
	 * Create a new DoubleOption.
	 */
	public DoubleOption() {
		super();
	}
	
	/**
	 * Create a new DoubleOption from an XML spec.
	 * @param inNode the XML spec for this DoubleOption
	 */
	public DoubleOption(Node inNode) {
		super(inNode);
		
		// Extract the default value.
		Node defaultNameNode = inNode.getAttributes().getNamedItem("default");
		if (defaultNameNode != null) {
			String defaultString = defaultNameNode.getNodeValue();
			// An empty attribute leaves the field null, the same as an absent one.
			if (defaultString.length() > 0)
				try {
					defaultValue = new Double(defaultString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid double value for default: " + defaultString);
				}
		}
		
		// Extract the minimum value.
		Node minimumNameNode = inNode.getAttributes().getNamedItem("minimum");
		if (minimumNameNode != null) {
			String minimumString = minimumNameNode.getNodeValue();
			if (minimumString.length() > 0)
				try {
					minimumValue = new Double(minimumString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid double value for minimum: " + minimumString);
				}
		}
		
		// Extract the maximum value.
		Node maximumNameNode = inNode.getAttributes().getNamedItem("maximum");
		if (maximumNameNode != null) {
			String maximumString = maximumNameNode.getNodeValue();
			if (maximumString.length() > 0)
				try {
					maximumValue = new Double(maximumString);
				} catch (NumberFormatException ex) {
					throw new IllegalArgumentException("Invalid double value for maximum: " + maximumString);
				}
		}
		
		// Extract the unit.
		Node unitNameNode = inNode.getAttributes().getNamedItem("unit");
		if (unitNameNode != null) {
			String unitString = unitNameNode.getNodeValue();
			try {
				// Unlike the value constructor, a metric unit given here is kept as is and the
				// parsed values are not converted.
				defaultUnit = Unit.get(unitString);
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Unknown unit: " + unitString);
			}
		}
	}
	
	/**
	 * Set the current value of this DoubleOption.
	 * @param inValue the new value. 
	 */
	public void setValue(Double inValue) {
		// The incoming value is read in whichever unit system is currently active.
		if (Unit.isUsingMetric())
			setMetricValue(inValue);
		else setEnglishValue(inValue);
	}
	
	/**
	 * Sets the English value and derives the metric one from defaultUnit and its metric
	 * equivalent. Null clears both.
	 */
	public void setEnglishValue(Double inValue) {
		// If the new value is null, set everything to null.
		englishValue = inValue;
		metricValue = toMetricValue(inValue);
	}

	/**
	 * Converts a value in defaultUnit to its metric equivalent unit. Null gives null.
	 */
	public Double toMetricValue(Double inValue) {
		if (inValue == null)
			return null;
		// Convert based on the stored unit and its metric equivalent.
		Unit metricUnit = Unit.getMetricEquivalentUnit(getDefaultUnit());
		double conversionFactor = 0;
		try {
			conversionFactor = UnitConverter.getInstance().supplyConversionFactor(getDefaultUnit(), metricUnit);
		} catch (IncompatibleUnitsException ex) {
			System.out.println("Tried to convert incompatible units: " + getDefaultUnit().getAbbreviation() + " and " + metricUnit.getAbbreviation());
		}		
		return new Double(conversionFactor * inValue.doubleValue());
	}

	
	/**
	 * Sets the metric value and derives the English one, truncated to 4 decimal places.
	 */
	public void setMetricValue(Double inValue) {
		// If the new value is null, set everything to null.
		metricValue = inValue;
		if (inValue == null)
			englishValue = null;
		else {
			// Note that if the metric value is set, we can be sure that its unit is the metric version of the 
			// English one stored by this option, so calculate and store the corresponding English value now.  
			// This is required to avoid rounding and inaccuracy mistakes when converting back and forth 
			// between metric and English.
			Unit englishUnit = getDefaultUnit();
			Unit metricUnit = Unit.getMetricEquivalentUnit(getDefaultUnit());
			double conversionFactor = 0;
			try {
				conversionFactor = UnitConverter.getInstance().supplyConversionFactor(metricUnit, englishUnit);
			} catch (IncompatibleUnitsException ex) {
				System.out.println("Tried to convert incompatible units: " + getDefaultUnit().getAbbreviation() + " and " + metricUnit.getAbbreviation());
			}		
			// For example, 25.4 mm with a factor of 1/25.4 gives 1.0 in. A raw result of
			// 1.23456789 is stored as 1.2345.
			double eValue = conversionFactor * inValue.doubleValue();
			englishValue = new Double(restrictPlaces(eValue, 4));
		}
	}
	
	/**
	 * Return the value of this DoubleOption in English units.
	 * @return the value of this DoubleOption in English units.
	 */
	public Double getEnglishValue() {
		return englishValue;
	}
	
	/**
	 * Return the value of this DoubleOption in metric units.
	 * @return the value of this DoubleOption in metric units.
	 */
	public Double getMetricValue() {
		return metricValue;
	}

	/**
	 * Return a String representation of the value of this AbstractOption.
	 * @return A String representation of the value of this AbstractOption.
	 */
	public String getValueString() {
		// An option with no value gives the empty string. The English value is read even when
		// metric is displayed.
		if (getEnglishValue() == null)
			return "";
		String doubleString = getEnglishValue().toString();
		if (Unit.isUsingMetric()) doubleString = getMetricValue().toString();
		StringBuffer result = new StringBuffer(doubleString);
		result.append(" ");
		String unitName = getDefaultUnit().getAbbreviation();
		// The label follows the active unit system, so a metric display shows the metric
		// equivalent of the stored English unit.
		if (Unit.isUsingMetric()) unitName = Unit.getMetricEquivalentUnit(getDefaultUnit()).getAbbreviation();
		result.append(unitName);
		return result.toString();
	}
	
	/**
	 * Reset this DoubleOption's value to its specified default.
	 */
	public void resetToDefaults() {
		// The default is held in English units, so it goes through the English setter, which also
		// refreshes the metric value.
		setEnglishValue(getDefault());
	}
	
	/**
	 * Return the presentation name of this DoubleOption.
	 * @return the presentation name of this DoubleOption.
	 */
	public String getPresentationName() {
		// Produces the name, then ", ", then the unit abbreviation for the active unit system.
		StringBuffer result = new StringBuffer(getName());
		result.append(", ");
		Unit unit = getDefaultUnit();
		String unitName = unit.getAbbreviation();
		if (Unit.isUsingMetric()) unitName = Unit.getMetricEquivalentUnit(unit).getAbbreviation();
		result.append(unitName);
		return result.toString();
	}	
	
	/**
	 * Return this value restricted to a certain number of places after the decimal point.
	 * @param v Value to restrict.
	 * @param places Desired number of places after the decimal point.
	 */
	private double restrictPlaces(double v, int places) {
		// Truncates rather than rounds: the long cast drops the fraction toward zero. For example,
		// 1.23456 gives 1.2345 and -1.23456 gives -1.2345.
		double factor = Math.pow(10, places);
		v = v * factor;
		long vInt = (long)v;
		v = (double)vInt;
		return v / factor;
	}
	public Double getDefault(){return defaultValue;}
	public Double getMinimum(){return minimumValue;}
	public Double getMaximum(){return maximumValue;}
	public Unit getDefaultUnit(){return defaultUnit;}
}
