// Stand-in for the report engine SDK (not served by any registry): the IPictureFormat interface.
package com.dranetor.sdk.occa.report.definition;

import com.dranetor.sdk.occa.report.lib.IClone;

public interface IPictureFormat extends IClone
{
	int getTopCropping();

	void setTopCropping(int value);

	int getBottomCropping();

	void setBottomCropping(int value);

	int getLeftCropping();

	void setLeftCropping(int value);

	int getRightCropping();

	void setRightCropping(int value);
}
