package com.pelvelio.bangmang.util.string;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Money shown with two decimals.
 */
public class StringFormatter {

	/** "12.5" gives "12.50"; text that is not a number gives "0.00". */
	public static String formatMoney(String money) {
		try {
			return new BigDecimal(money.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
		} catch (RuntimeException e) {
			return "0.00";
		}
	}
}
