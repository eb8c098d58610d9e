// Stand-in for the report engine SDK (not served by any registry): the AreaPairKind enumeration.
package com.dranetor.reports.common.enums;

public enum AreaPairKind
{
	reportHeader, pageHeader, groupHeader, detail, groupFooter, pageFooter, reportFooter;
}
