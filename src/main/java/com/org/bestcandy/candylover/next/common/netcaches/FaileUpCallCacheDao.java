/*
 * Static helpers over the DataSupport store for FaileUpCallBean rows, matched on the long time
 * field. The time is written as decimal digits between quotes, so 1500 gives time = '1500'; being
 * digits only, it needs no escaping. save looks up a row with the same time, deletes it and then
 * inserts the given bean, so the stored values for that time are replaced.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpCallCacheDao {

	private FaileUpCallCacheDao() {
	};

	public static void update(FaileUpCallBean data) {
		DataSupport.updateQuery(FaileUpCallBean.class)
				.where("time = '" + data.time + "'").updateTuple(data);
	}

	/**
	 * The lookup runs before the insert so that the row it finds is the old one; the returned bean
	 * is the same instance passed in.
	 */
	public static FaileUpCallBean save(FaileUpCallBean data) {
		FaileUpCallBean existed = (FaileUpCallBean) DataSupport
				.findQuery(FaileUpCallBean.class).where("time = '" + data.time + "'")
				.findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpCallBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpCallBean.class).save(data);
		return data;
	}

	/**
	 * Returns the row returned by findFirst for this time, or whatever findFirst yields when none
	 * matches.
	 */
	public static FaileUpCallBean find(long time) {
		FaileUpCallBean data = (FaileUpCallBean) DataSupport
				.findQuery(FaileUpCallBean.class).where("time = '" + time + "'")
				.findFirst();
		return data;
	}

	public static void delete(FaileUpCallBean data) {
		DataSupport.deleteQuery(FaileUpCallBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpCallBean.class).delete();
	}

	public static ArrayList<FaileUpCallBean> findAll() {
		ArrayList<FaileUpCallBean> as = DataSupport.findQuery(
				FaileUpCallBean.class).findAll();
		return as;
	}

}
