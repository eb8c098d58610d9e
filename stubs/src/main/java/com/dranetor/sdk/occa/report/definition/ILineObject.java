// Stand-in for the report engine SDK (not served by any registry): the ILineObject interface.
package com.dranetor.sdk.occa.report.definition;

public interface ILineObject extends IDrawingObject
{
}
