// Stand-in for the report engine SDK (not served by any registry): how a parameter shows on the parameter panel.
package com.dranetor.sdk.occa.report.reportsource;

public enum ParameterShowOnPanelOption
{
	doNotShow, editable, readOnly
}
