/*
 * Groups integer result codes as constants whose values match the numbers in their names: zero,
 * then a continuous run from 500 to 524. The class is final, so it cannot be subclassed, and it
 * declares no methods.
 */
package com.torvevia.crystalreports.reportsourcebridge;

final class ResultCodes 
{
	/**
	 * Zero stands apart from the 500 range.
	 */
	public static final int CODE_0 = 0;

	/**
	 * Codes 500 through 524 are consecutive, so each value is 500 plus its offset in the run.
	 */
	public static final int CODE_500 = 500;
	public static final int CODE_501 = 501;
	public static final int CODE_502 = 502;
	public static final int CODE_503 = 503;
	public static final int CODE_504 = 504;
	public static final int CODE_505 = 505;
	public static final int CODE_506 = 506;
	public static final int CODE_507 = 507;
	public static final int CODE_508 = 508;
	public static final int CODE_509 = 509;
	public static final int CODE_510 = 510;
	
	public static final int CODE_511 = 511;
	public static final int CODE_512 = 512;
	public static final int CODE_513 = 513;
	public static final int CODE_514 = 514;
	public static final int CODE_515 = 515;
	public static final int CODE_516 = 516;
	public static final int CODE_517 = 517;
	public static final int CODE_518 = 518;
	public static final int CODE_519 = 519;
	public static final int CODE_520 = 520;

	public static final int CODE_521 = 521;
	public static final int CODE_522 = 522;
	public static final int CODE_523 = 523;
	public static final int CODE_524 = 524;
	

}
