/*
 * Static helpers over the DataSupport store for FaileUpGoldenBean rows, matched by the date
 * string. Each date passes through escape before it is put between single quotes. save replaces
 * the row found for that date, so there is one stored record per exact date text; update rewrites
 * matching rows, and clear and findAll cover the whole table.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpGoldenCacheDao {

	private FaileUpGoldenCacheDao() {
	};

	/**
	 * Doubles single quotes, e.g. it's becomes it''s; a null value becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(FaileUpGoldenBean data) {
		DataSupport.updateQuery(FaileUpGoldenBean.class)
				.where("date = '" + escape(data.date) + "'").updateTuple(data);
	}

	/**
	 * Dates match as exact text: saving two beans with the same date and different ruleId keeps
	 * only the second.
	 */
	public static FaileUpGoldenBean save(FaileUpGoldenBean data) {
		FaileUpGoldenBean existed = (FaileUpGoldenBean) DataSupport
				.findQuery(FaileUpGoldenBean.class).where("date = '" + escape(data.date) + "'")
				.findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpGoldenBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpGoldenBean.class).save(data);
		return data;
	}

	public static FaileUpGoldenBean find(String date) {
		FaileUpGoldenBean data = (FaileUpGoldenBean) DataSupport
				.findQuery(FaileUpGoldenBean.class).where("date = '" + escape(date) + "'")
				.findFirst();
		return data;
	}

	public static void delete(FaileUpGoldenBean data) {
		DataSupport.deleteQuery(FaileUpGoldenBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpGoldenBean.class).delete();
	}

	public static ArrayList<FaileUpGoldenBean> findAll() {
		ArrayList<FaileUpGoldenBean> as = DataSupport.findQuery(
				FaileUpGoldenBean.class).findAll();
		return as;
	}

}
