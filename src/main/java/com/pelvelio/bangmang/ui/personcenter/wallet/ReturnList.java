/*
 * Groups deal records by the month of their creation time into Bundles for a sectioned list. Each
 * record is stored in its Bundle under its list index as the key. Only records from month "01" are
 * added to lists, and the first of them also carries a "tag" entry that marks the section start.
 */
package com.pelvelio.bangmang.ui.personcenter.wallet;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.pelvelio.bangmang.model.DealRecord;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class ReturnList {
	ArrayList<Bundle> lists = new ArrayList<Bundle>();
	ArrayList<String> tags = new ArrayList<String>();
	/**
	 * 解析数据
	 */
	@SuppressLint("SimpleDateFormat")
	private void setListData(ArrayList<DealRecord> list) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat mformat = new SimpleDateFormat("MM");

		String[] tag = {"01","02","03","04","05","06","07","08","09","10","11","12"};

		// Appends on every call, so calling setListData twice leaves 24 entries in tags.
		for(int i = 0; i < 12; i++) {
			tags.add(tag[i]);
		}

		// num is already 1 at the first January record, so oneFlag clears right after that Bundle
		// gets its "tag". Later January records get no tag.
		boolean oneFlag = true;
		int num = 0;
		for (int i = 0; i < list.size(); i++) {
			try {
				// getGmtCreate must match yyyy-MM-dd HH:mm:ss. A record that fails to parse is
				// skipped after its stack trace is printed.
				long date = format.parse(list.get(i).getGmtCreate()).getTime();
				String monthText = mformat.format(date);
				switch (monthText) {
				case "01":
					num++;
					Bundle bundle = new Bundle();
					bundle.putSerializable(i + "", list.get(i));
					if (oneFlag) {
						bundle.putString("tag", monthText);
						if (num > 0) {
							oneFlag = false;
						}
					}
					lists.add(bundle);
					break;
				default:
					break;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	}
	private void handleMonthTag(String monthTag) {
		switch (monthTag) {
		case "01":

			break;
		default:
			break;
		}

	}
}
