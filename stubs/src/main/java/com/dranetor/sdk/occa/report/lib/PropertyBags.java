// Stand-in for the report engine SDK (not served by any registry): a list of property bags.
package com.dranetor.sdk.occa.report.lib;

public class PropertyBags extends ReportSDKVector<PropertyBag>
{
}
