// Stand-in for the report engine SDK (not served by any registry): the PaperSize enumeration, with its integer codes.
package com.dranetor.sdk.occa.report.document;

public enum PaperSize
{
	useDefault(0),
	paperLetter(1),
	paperLetterSmall(2),
	paperTabloid(3),
	paperLedger(4),
	paperLegal(5),
	paperStatement(6),
	paperExecutive(7),
	paperA3(8),
	paperA4(9),
	paperA4Small(10),
	paperA5(11),
	paperB4(12),
	paperB5(13),
	paperFolio(14),
	paperQuarto(15),
	paper10x14(16),
	paper11x17(17),
	paperNote(18),
	paperEnvelope9(19),
	paperEnvelope10(20),
	paperEnvelope11(21),
	paperEnvelope12(22),
	paperEnvelope14(23),
	paperCsheet(24),
	paperDsheet(25),
	paperEsheet(26),
	paperEnvelopeDL(27),
	paperEnvelopeC5(28),
	paperEnvelopeC3(29),
	paperEnvelopeC4(30),
	paperEnvelopeC6(31),
	paperEnvelopeC65(32),
	paperEnvelopeB4(33),
	paperEnvelopeB5(34),
	paperEnvelopeB6(35),
	paperEnvelopeItaly(36),
	paperEnvelopeMonarch(37),
	paperEnvelopePersonal(38),
	paperFanfoldUS(39),
	paperFanfoldStdGerman(40),
	paperFanfoldLegalGerman(41),
	user(256);

	private final int value;

	private PaperSize(int value)
	{
		this.value = value;
	}

	public int value()
	{
		return value;
	}

	public static PaperSize from_int(int value)
	{
		for (PaperSize v : values())
		{
			if (v.value == value)
				return v;
		}
		throw new IllegalArgumentException("PaperSize: " + value);
	}
}
