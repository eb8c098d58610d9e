package com.torvevia.crystalreports.viewer.applet.dialogs;

import com.torvevia.crystalreports.viewer.core.ParameterValue;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Base class for parameter panel classes.
 */
abstract class AbstractParameterPanel extends JPanel implements ParameterField2
{
	//----  Attributes  ----//

	ParameterValue		range;		// Allowable range of values //
	private Vector	observers= new Vector();	// Parameter field observers


	//----  Helper methods  ----//

	boolean isInRange( String value )
	{
		// Comparison is lexicographic on strings, so it only orders values correctly when both
		// sides share a fixed-width format, such as zero-padded dates. A null range accepts
		// everything.
		return range == null || (value.compareTo(range.getStartFormatted()) >= 0
			&& value.compareTo(range.getEndFormatted()) <= 0);
	}

	void notifyChanged()
	{
		// Note that it's important to clone the observers vector - this
		// allows us to support observers that remove themselves during
		// the notification.
		Enumeration	e= ((Vector)this.observers.clone()).elements();
		while( e.hasMoreElements( ))
		{
			ParameterObserver	observer= (ParameterObserver)e.nextElement( );
			try
			{
				observer.parameterChanged(this);
			}
			catch( ThreadDeath t )
			{
				// ThreadDeath is rethrown so a stopped thread still terminates; any other observer
				// failure is only logged, so one bad observer cannot stop the rest being notified.
				throw t;
			}
			catch( Throwable t2 )
			{
				System.err.println( "Problem notifying " +
					"parameter text observers:" );
				t2.printStackTrace( );
			}
		}
	}

	void notifyValid()
	{
		// Observers hear about validity only when the panel currently yields a value; a null value
		// means invalid or out of range.
		if( getValue() == null ) return;

		// Note that it's important to clone the observers vector - this
		// allows us to support observers that remove themselves during
		// the notification.
		Enumeration	e= ((Vector)this.observers.clone()).elements();
		while( e.hasMoreElements( ))
		{
			ParameterObserver	observer= (ParameterObserver)e.nextElement( );
			try
			{
				observer.parameterValid(this);
			}
			catch( ThreadDeath t )
			{
				throw t;
			}
			catch( Throwable t2 )
			{
				System.err.println( "Problem notifying " +
					"parameter text observers:" );
				t2.printStackTrace( );
			}
		}
	}


	//----  ParameterField interface  ----//

	public void addObserver( ParameterObserver observer )
	{
		this.observers.addElement(observer);
	}

	public void removeObserver( ParameterObserver observer )
	{
		this.observers.removeElement(observer);
	}


	//----  ParameterField2 interface  ----//

	public int getMode( )
	{
		// Subclasses override this type code; for example, the date panel returns 2.
		return 1;
	}
}
