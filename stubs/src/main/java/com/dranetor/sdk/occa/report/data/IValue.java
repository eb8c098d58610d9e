// Stand-in for the report engine SDK (not served by any registry): any value held in a Values list.
package com.dranetor.sdk.occa.report.data;

public interface IValue
{
}
