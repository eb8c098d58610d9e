// Stand-in for the report engine SDK (not served by any registry): the RoundingType enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.definition;

public enum RoundingType
{
	noRounding(0),
	roundToTenBillionth(1),
	roundToBillionth(2),
	roundToHundredMillionth(3),
	roundToTenMillionth(4),
	roundToMillionth(5),
	roundToHundredThousandth(6),
	roundToTenThousandth(7),
	roundToThousandth(8),
	roundToHundredth(9),
	roundToTenth(10),
	roundToUnit(11),
	roundToTen(12),
	roundToHundred(13),
	roundToThousand(14),
	roundToTenThousand(15),
	roundToHundredThousand(16),
	roundToMillion(17);

	private final int value;

	private RoundingType(int value)
	{
		this.value = value;
	}

	public static RoundingType from_int(int value)
	{
		for (RoundingType v : values())
			if (v.value == value)
				return v;
		throw new IllegalArgumentException("RoundingType: " + value);
	}

	public int value()
	{
		return value;
	}
}
