package com.torvevia.crystalreports.viewer.applet.dialogs;

/**
 * Told by a parameter entry field (see AbstractParameterPanel) when its text changes and when it
 * holds a valid value.
 */
interface ParameterObserver
{
	/**
	 * Sent for any text change, valid or not; parameterValid is sent only for a valid value.
	 */
	public void parameterChanged(ParameterField2 field);

	public void parameterValid(ParameterField2 field);
}
