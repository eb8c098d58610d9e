// Stand-in for the report engine SDK (not served by any registry): the report parts a parts viewer shows, in order.
package com.dranetor.sdk.occa.report.partsdefinition;

import java.util.ArrayList;

public class ReportPartNodes extends ArrayList<ReportPartNode>
{
}
