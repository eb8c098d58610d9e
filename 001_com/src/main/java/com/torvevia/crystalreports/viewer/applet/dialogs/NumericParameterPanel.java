package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterValue;

/**
 * This panel allows masked entry of numeric values.
 */
class NumericParameterPanel extends MaskedTextPanel
	implements ParameterField2
{
	//----  Attributes  ----//

	private double		min_value,
					max_value;


	//----  Construction  ----//

	/**
	 * Construct a numeric parameter panel for the allowed range contained
	 * in the given parameter value object.
	 */
	public NumericParameterPanel( ParameterValue range )
	{
		// Perform base initialization. //
		super(false, null, null);

		// Get the range end string values. //
		this.constrained= (range != null);
		if( this.constrained )
		{
			try
			{
				// Range ends that fail to parse disable range checking entirely rather than
				// rejecting every input.
				this.min_value= Double.valueOf(range.getStartFormatted( ))
					.doubleValue( );
				this.max_value= Double.valueOf(range.getEndFormatted( ))
					.doubleValue( );
			}
			catch( NumberFormatException e )
			{
				this.constrained= false;
			}
		}
	}


	//----  Helper methods  ----//

	private boolean isNumberInRange( String string_value )
	{
		double		double_value= 0.0;
		try
		{
			// Convert the value to a numeric type. //
			double_value= Double.valueOf(string_value).doubleValue( );
		}
		catch( NumberFormatException e )
		{
			return false;
		}

		// Checking for a valid range is trivial. //
		return !this.constrained
			|| (double_value >= this.min_value
				&& double_value <= this.max_value);
	}


	//----  ParameterField2 interface  ----//

	public String getValue( )
	{
		// Return the value. //
		String	value= this.inputField.getText( );
		// The raw text is returned, not a normalized number, so "007" stays "007".
		return isNumberInRange(value) ? value : null;
	}
}
