package com.meltara.component;

import com.meltara.productcatalog.CatalogResourceBundle;
import com.meltara.productcatalog.DoubleOption;
import com.meltara.productcatalog.Option;
import com.meltara.util.quantity.Unit;

import java.text.MessageFormat;

/**
 * Component for editing those options of type <code>Double</code>. Validates
 * input as it goes in and before the user leaves the field. Has special
 * provision for dealing with values which have English and metric versions by
 * checking <code>Unit.isUsingMetric()</code> for the type of value
 * currently displayed.
 *  
 */
public class DoubleOptionTextField extends javax.swing.JTextField
	implements OptionComponent, java.awt.event.FocusListener, java.awt.event.ActionListener
	{

	// Basic text field that enforces double-value only restrictions.

	protected DoubleOption option;

	protected StringBuffer workingStringBuffer = new StringBuffer();

	protected Double minimum = null;

	protected Double maximum = null;

	public DoubleOptionTextField( DoubleOption inOption )
	{
		super();

		// The filtering document must be installed before any setText call so that the initial
		// value also goes through it. The option is assigned before the first setText because the
		// document writes each insert back to the option.
		setDocument( new DoubleOptionDocument( this ) );

		option = inOption;
		// These fields only hold copies of the bounds. enforceRestrictions and isValueValid read
		// the bounds from the option itself, in the unit of the shown text.
		setMinimum( option.getMinimum() );
		setMaximum( option.getMaximum() );

		if ( Unit.isUsingMetric() )
		{
			if ( option.getMetricValue() != null )
			{
				setText( option.getMetricValue().toString() );
			}
		}
		else
			// using English
		{
			if ( option.getEnglishValue() != null )
			{
				setText( option.getEnglishValue().toString() );
			}
		}
		addFocusListener( this );
		addActionListener( this );
	}

	/**
	 * If the option has no value for the newly selected unit system, the old text stays on
	 * display.
	 */
	public void unitsChanged()
	{
		if ( Unit.isUsingMetric() )
		{
			if ( option.getMetricValue() != null )
			{
				setText( option.getMetricValue().toString() );
			}
		}
		else
			// using English
		{
			if ( option.getEnglishValue() != null )
			{
				setText( option.getEnglishValue().toString() );
			}
		}
	}

	protected void enforceRestrictions()
	{
		// If the value is not a number, too low or too high, tell the user
		// and keep the focus in this field.

		String text = getText();
		// Empty text is accepted without any message, although isValueValid reports false for it.
		if ( text.length() > 0 )
		{
			try
			{
				double value = Double.parseDouble( text );

				Double min = boundInShownUnit( option.getMinimum() );
				Double max = boundInShownUnit( option.getMaximum() );
				if ( min != null && value < min.doubleValue() )
				{
					CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
					String pattern = bundle.getString( "doubleoptiontextfield.valuebelowmin.text" );
					Object[] args = { min.toString() };
					String message = MessageFormat.format( pattern, args );
					// Out-of-range values are thrown as NumberFormatException. The one catch then
					// shows either the parser's message or the localized bound message.
					throw new NumberFormatException( message );
				}
				if ( max != null && value > max.doubleValue() )
				{
					CatalogResourceBundle bundle = CatalogResourceBundle.getInstance();
					String pattern = bundle.getString( "doubleoptiontextfield.valueabovemax.text" );
					Object[] args = { max.toString() };
					String message = MessageFormat.format( pattern, args );
					throw new NumberFormatException( message );
				}
			}
			catch ( NumberFormatException ex )
			{
				javax.swing.JOptionPane.showMessageDialog( javax.swing.SwingUtilities.getWindowAncestor( this ), ex.getMessage() );
				// Focus is requested again so the user stays in the field after dismissing the
				// dialog.
				requestFocus();
			}
		}
	}

	// ActionListener implementation
	public void actionPerformed( java.awt.event.ActionEvent event )
	{
		enforceRestrictions();
	}

	// Focus handler methods:
	public void focusGained( java.awt.event.FocusEvent e )
	{}

	public void focusLost( java.awt.event.FocusEvent e )
	{
		// A temporary loss, such as to the message dialog itself, is not the user leaving.
		if ( !e.isTemporary() )
			enforceRestrictions();
	}

	// Some getters/setters

	public Option getOption()
	{
		return ( option );
	}

	public void setMinimum( Double min )
	{
		minimum = min;
	}

	public Double getMinimum()
	{
		return ( minimum );
	}

	public void setMaximum( Double max )
	{
		maximum = max;
	}

	public Double getMaximum()
	{
		return ( maximum );
	}

	public Double getValue()
	{
		Double value = null;
		try
		{
			// Returns null for empty or unparsable text such as "-" or "1-2".
			value = new Double( getText() );
		} catch ( NumberFormatException ex )
		{}
		return ( value );
	}

	protected StringBuffer getWorkingStringBuffer()
	{
		return ( workingStringBuffer );
	}

	/**
	 * Answers the option's bound, which is in its English unit, in the unit of the shown text.
	 */
	protected Double boundInShownUnit( Double bound )
	{
		return Unit.isUsingMetric() ? option.toMetricValue( bound ) : bound;
	}

	/**
	 * True only for non-empty text that parses and lies within the option's bounds in the unit of
	 * the shown text, both ends inclusive.
	 */
	public boolean isValueValid()
	{
		boolean valid = false; // not valid until verified
		String text = getText();
		if ( text.length() > 0 )
		{
			try
			{
				double value = Double.parseDouble( text );

				Double min = boundInShownUnit( option.getMinimum() );
				Double max = boundInShownUnit( option.getMaximum() );
				if ( min != null && value < min.doubleValue() )
				{
					throw ( new NumberFormatException() );
				}
				if ( max != null && value > max.doubleValue() )
				{
					throw ( new NumberFormatException() );
				}
				valid = true;
			} catch ( NumberFormatException ex )
			{}
		}
		return ( valid );
	}

	/**
	 * Helper document class applies numeric filter as characters are entered.
	 */
	protected static class DoubleOptionDocument extends javax.swing.text.PlainDocument
	{

		private final DoubleOptionTextField textField;

		protected DoubleOptionDocument( DoubleOptionTextField textField )
		{
			this.textField = textField;
		}

		public void insertString( int offset, String string,
				javax.swing.text.AttributeSet attr )
		{
			boolean okToInsert = true;

			// The separator is the dot that Double.toString writes and Double.parseDouble reads,
			// whatever the default locale.
			char separator = '.';

			for (int i = 0; i < string.length() && okToInsert; i++)
			{
				char c = string.charAt( i );
				// Only digits, the separator and '-' may be typed. One other character rejects the
				// whole inserted string with a beep. Placement is not checked, so text like "1..2"
				// gets in and fails later when parsed.
				if ( !Character.isDigit( c ) && ( c != separator )
						&& ( c != '-' ) ) // minus is the only other allowable
											// character
				{
					okToInsert = false;
				}
			}

			if ( okToInsert )
			{
				try
				{
					super.insertString( offset, string, attr );
					// Every accepted insert updates the option. Partial text that does not parse
					// yet, such as "-", sets its value to null.
					textField.option.setValue( textField.getValue() );
				}
				catch ( javax.swing.text.BadLocationException ex )
				{}
			}
			else
				java.awt.Toolkit.getDefaultToolkit().beep();
		}

		public void remove( int offset, int length ) throws javax.swing.text.BadLocationException
		{
			super.remove( offset, length );
			textField.option.setValue( textField.getValue() );
		}
	}
}
