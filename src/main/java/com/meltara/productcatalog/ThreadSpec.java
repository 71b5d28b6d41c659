package com.meltara.productcatalog;

import com.meltara.util.quantity.DoubleQuantity;
import com.meltara.util.quantity.Unit;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Class that models a thread size spec (diameter and threads
 * per inch) for English and metric sized threads.
 *
 */
public class ThreadSpec {
	private int threadsPerInch;
	private DoubleQuantity diameter;
	
	/**
	 * Create a new ThreadSpec with the supplied parameters.
	 */
	public ThreadSpec(int inTPI, DoubleQuantity inDiameter) {
		threadsPerInch = inTPI;
		diameter = inDiameter;
	}
	
	/**
	 * Create a new ThreadSpec by parsing the supplied string.
	 */
	public ThreadSpec(String inString) {
		// We assume that we're getting an English thread size
		// spec.  Parse it accordingly.
		int hyphen = inString.indexOf("-");
		// The hyphen must follow at least one character. For example, "0.25-20" gives a diameter
		// of 0.25 in and 20 threads per inch.
		if (hyphen <= 0) throw new IllegalArgumentException("Bad thread string: " + inString);
		String diameterString = inString.substring(0, hyphen);
		diameter = new DoubleQuantity(Unit.INCH, Double.parseDouble(diameterString));
		String tpiString = inString.substring(hyphen + 1);
		// Non-numeric parts raise NumberFormatException from the parse calls.
		threadsPerInch = Integer.parseInt(tpiString);
	}
	
	/**
	 * Answer an English-language version of this ThreadSpec
	 * @return An English-language version of this ThreadSpec.
	 */
	public String getEnglishName() {
		StringBuffer result = new StringBuffer();
		double diameter = getDiameter().getValue(); 
		NumberFormat nf = NumberFormat.getInstance();
		if (nf instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat)nf;
			// Uses the default locale's format with at most 4 fraction digits, so the decimal
			// separator depends on locale.
			df.setMaximumFractionDigits(4);
			result.append(df.format(diameter));
		} else
			result.append(diameter);
		result.append("-");
		result.append(getThreadsPerInch());
		return result.toString();
	}	
	
	/**
	 * Answer the metric-language version of this ThreadSpec
	 * @return The metric-language version of this ThreadSpec.
	 */
	public String getMetricName() {
		StringBuffer result = new StringBuffer("M");
		// The diameter value is taken to be in inches, at 25.4 mm per inch. 0.25 in becomes 6.35
		// mm, and a pitch of 25.4 / 20 gives 1.27, so the result is "M6.35x1.27".
		double diameter = getDiameter().getValue() * 25.4; 
		NumberFormat nf = NumberFormat.getInstance();
		if (nf instanceof DecimalFormat) {
			DecimalFormat df = (DecimalFormat)nf;
			df.setMaximumFractionDigits(4);
			result.append(df.format(diameter));
			result.append("x");
			result.append(df.format(25.4 / (double)getThreadsPerInch()));
		} else {
			result.append(diameter);
			result.append("x");
			result.append(25.4 / (double)getThreadsPerInch());
		}
		return result.toString();
	}
	
	public int getThreadsPerInch(){return threadsPerInch;}
	public DoubleQuantity getDiameter(){return diameter;}
	
}
