package com.pelvelio.bangmang.widget.slidedatetimepicker;

import java.util.Date;

public abstract class SlideDateTimeListener {
	/**
	 * Override this
	 * 
	 * @param date
	 *            The selected date as a Date object
	 */
	public abstract void onDateTimeSet(Date date);

	/**
	 * Optional and empty by default. Only onDateTimeSet must be overridden.
	 */
	public void onDateTimeCancel() {

	}
}
