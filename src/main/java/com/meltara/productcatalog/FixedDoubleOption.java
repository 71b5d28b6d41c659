package com.meltara.productcatalog;

import com.meltara.util.quantity.DoubleQuantity;
import com.meltara.util.quantity.IncompatibleUnitsException;
import com.meltara.util.quantity.Unit;
import com.meltara.util.quantity.UnitConverter;

import org.w3c.dom.Node;

/**
 * Used to represent a quantitiative characteristic of a product or product line
 * that is fixed for all products.
 *
 * Intended for information only, cannot be changed.
 */
public class FixedDoubleOption extends FeatureOption {
	public static final long serialVersionUID = 1;
	
	/**
	 * The quantity is kept in the unit it was given. getPresentationName() converts it only for
	 * metric display.
	 */
	protected DoubleQuantity value;
	protected static final int ROUNDING_PRECISION = 6;
	
	/**
	 * Create a new FixedDoubleOption with the supplied values.
	 * @param inName the name of the new option.
	 * @param inDescription the description of the new option.
	 * @param inIconName the icon name of the new option.
	 * @param inValue the  value of the new option.
	 */
	public FixedDoubleOption(String inName, String inDescription, String inIconName, DoubleQuantity inValue) {
		super(inName, inDescription, inIconName);
		value = inValue;
	}
	
	/**
	 * Create a new FixedDoubleOption.
	 */
	public FixedDoubleOption() {
		super();
	}

	/**
	 * Create a new FixedDoubleOption from an XML spec.
	 * @param inNode the XML spec for this FixedDoubleOption
	 */
	public FixedDoubleOption(Node inNode) {
		super(inNode);
		// Extract the quantity attribute.
		Node valueNameNode = inNode.getAttributes().getNamedItem("quantity");
		// The quantity attribute is mandatory. A missing or unparsable value throws
		// IllegalArgumentException.
		double doubleValue = 0;
		if (valueNameNode != null) {
			String quantityString = valueNameNode.getNodeValue();
			try {
				doubleValue = Double.parseDouble(quantityString);
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Invalid double value for quantity: " + quantityString);
			}
		} else throw new IllegalArgumentException("FixedDoubleOption needs a quantity attribute.");
		
		// Extract the unit.
		Node unitNameNode = inNode.getAttributes().getNamedItem("unit");
		// The unit attribute is optional; unit stays null when it is absent.
		Unit unit = null;
		if (unitNameNode != null) {
			String unitString = unitNameNode.getNodeValue();
			try {
				unit = Unit.get(unitString);
			} catch (NumberFormatException ex) {
				throw new IllegalArgumentException("Unknown unit: " + unitString);
			}
		}
		
		value = new DoubleQuantity(unit, doubleValue);
	}
	
	/**
	 * Return the presentation name of this FixedDoubleOption.
	 * @return the presentation name of this FixedDoubleOption.
	 */
	public String getPresentationName() {
		double number = value.getValue();
		// A quantity read without a unit is shown as its bare number.
		if (value.getUnit() == null)
			return String.valueOf(number);
		String unitAbbreviation = value.getUnit().getAbbreviation();
		// In metric mode the value is converted and rounded to ROUNDING_PRECISION places. The
		// English value is shown unrounded.
		if (Unit.isUsingMetric()) {
			// Convert to a metric number with an equivalent physical unit for display.
			Unit englishUnit = value.getUnit();
			Unit metricUnit = Unit.getMetricEquivalentUnit(englishUnit);
			double conversionFactor = 0;
			try {
				conversionFactor = UnitConverter.getInstance().supplyConversionFactor(englishUnit, metricUnit);
			} catch (IncompatibleUnitsException e) {
				e.printStackTrace();
			}
			DoubleQuantity metricValue = (DoubleQuantity) value.applyConversionFactor(conversionFactor, metricUnit);
			number = metricValue.getValue();
			number = round(number);
			unitAbbreviation = metricUnit.getAbbreviation();
		}
		StringBuffer sb = new StringBuffer();
		sb.append(number);
		sb.append(" ");
		sb.append(unitAbbreviation);
		return sb.toString(); 
	}
	
	/**
	 * Answer my logical value.
	 */
	public DoubleQuantity getValue() {
		return value;
	}
	
	/**
	 * Return the supplied value, rounded to a certain number of places after the decimal point.
	 * @param number The number to round.
	 */
	protected double round(double number) {
		double roundedNumber = number;		
		// Rounds half up at 6 places, so 1.23456789 becomes 1.234568. Math.round on a double
		// returns a long, which keeps larger scaled values than an int would.
		double multiplier = Math.pow(10, ROUNDING_PRECISION);
		roundedNumber = roundedNumber * multiplier;
		long roundedLong = Math.round(roundedNumber);
		roundedNumber = (double)roundedLong / multiplier;
		return roundedNumber;
	}	

	/***
	 * This is a fixed option, so resetting to defaults is not applicable, but the abstract
	 * method in AbstractOption has to be implemented here.
	 */
	public void resetToDefaults() {
	
	}

}
