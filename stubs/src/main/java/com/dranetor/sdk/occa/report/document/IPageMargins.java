// Stand-in for the report engine SDK (not served by any registry): the page margins of a report, in twips.
package com.dranetor.sdk.occa.report.document;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IPageMargins extends IClone
{
	int getLeft();

	void setLeft(int left);

	int getRight();

	void setRight(int right);

	int getTop();

	void setTop(int top);

	int getBottom();

	void setBottom(int bottom);
}
