/*
 * The Builder collects the fragment manager, the listener and an optional start date, and build
 * makes the picker. show creates a PickerDialog fragment that holds a reference to the picker;
 * through it, onCreateDialog reads the start date and the buttons reach the listener. The dialog
 * stacks a DatePicker over a 24-hour TimePicker, and OK combines the two into one Date.
 */
package com.pelvelio.bangmang.widget.slidedatetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time together; the listener hears the chosen moment, or the
 * cancel. Made with its Builder.
 */
public class SlideDateTimePicker {

	private final FragmentManager mFragmentManager;
	private final SlideDateTimeListener mListener;
	private final Date mInitialDate;

	private SlideDateTimePicker(Builder builder) {
		mFragmentManager = builder.fragmentManager;
		mListener = builder.listener;
		// Without a start date, the moment of build is used, not the moment of show.
		mInitialDate = builder.initialDate == null ? new Date() : builder.initialDate;
	}

	public void show() {
		PickerDialog dialog = new PickerDialog();
		// A plain field set before show; it lives only in this fragment instance, not in saved
		// state.
		dialog.picker = this;
		dialog.show(mFragmentManager, "SlideDateTimePicker");
	}

	public static class Builder {
		private final FragmentManager fragmentManager;
		private SlideDateTimeListener listener;
		private Date initialDate;

		public Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}

	public static class PickerDialog extends DialogFragment {
		SlideDateTimePicker picker;

		/** Brought back after its screen was made again, it has no picker to answer, so it closes. */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			if (picker == null) {
				// With showsDialog off, no dialog is built, so onCreateDialog, which reads picker,
				// is not reached.
				setShowsDialog(false);
				dismiss();
			}
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			final Calendar calendar = Calendar.getInstance();
			// The same calendar is reused by OK to build the result.
			calendar.setTime(picker.mInitialDate);
			LinearLayout layout = new LinearLayout(getActivity());
			layout.setOrientation(LinearLayout.VERTICAL);
			final DatePicker datePicker = new DatePicker(getActivity());
			// Calendar.MONTH is zero-based like DatePicker's month, so it passes straight through;
			// March is 2 in both.
			datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			final TimePicker timePicker = new TimePicker(getActivity());
			// In 24-hour view, HOUR_OF_DAY maps directly; 15 shows as 15.
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
			timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
			layout.addView(datePicker);
			layout.addView(timePicker);
			return new AlertDialog.Builder(getActivity()).setView(layout)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Seconds are set to 0; picking 9 and 5 gives 09:05:00 on the chosen
							// day.
							calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
									timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
							picker.mListener.onDateTimeSet(calendar.getTime());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Only the Cancel button reaches this.
							picker.mListener.onDateTimeCancel();
						}
					}).create();
		}
	}
}
