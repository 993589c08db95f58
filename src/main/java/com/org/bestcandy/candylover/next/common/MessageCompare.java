/*
 * Orders MessageBean objects by their date fields, using whatever ordering
 * CompareDate.compare_date returns for the two values.
 */
package com.org.bestcandy.candylover.next.common;

import com.first.work.common.utils.CompareDate;
import com.org.bestcandy.candylover.next.modules.login.bean.MessageBean;

import java.util.Comparator;

public class MessageCompare implements Comparator<MessageBean> {

	@Override
	public int compare(MessageBean lhs, MessageBean rhs) {
		return CompareDate.compare_date(lhs.date, rhs.date);
	}

}
