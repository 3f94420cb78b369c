package com.pelvelio.bangmang.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Input rules: mainland mobile numbers and prices with at most two decimals.
 */
public class CommonUtil {

	/** Eleven digits starting with 1 and then 3 to 9. */
	public static boolean isPhoneNumber(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** Keeps what is typed into the field a price: at most two decimals, no leading point. */
	public static void setPricePoint(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				int point = text.indexOf('.');
				if (point == 0) {
					s.insert(0, "0");
				} else if (point > 0 && text.length() - point - 1 > 2) {
					s.delete(point + 3, s.length());
				}
			}
		});
	}
}
