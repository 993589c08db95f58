/*
 * Static helpers over the DataSupport store for FaileUpCountBean rows, each condition built from
 * the long time field as quoted digits, e.g. time = '1700'. save deletes the row found for that
 * time before inserting the new bean, which replaces its values. update rewrites rows with a
 * matching time; delete, clear and findAll work on a given bean or the whole table.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpCountCacheDao {

	private FaileUpCountCacheDao() {
	};

	public static void update(FaileUpCountBean data) {
		DataSupport.updateQuery(FaileUpCountBean.class)
				.where("time = '" + data.time + "'").updateTuple(data);
	}

	/**
	 * Only the time takes part in the match, so two beans with different mediaId but the same time
	 * replace each other.
	 */
	public static FaileUpCountBean save(FaileUpCountBean data) {
		FaileUpCountBean existed = (FaileUpCountBean) DataSupport
				.findQuery(FaileUpCountBean.class).where("time = '" + data.time + "'")
				.findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpCountBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpCountBean.class).save(data);
		return data;
	}

	public static FaileUpCountBean find(long time) {
		FaileUpCountBean data = (FaileUpCountBean) DataSupport
				.findQuery(FaileUpCountBean.class).where("time = '" + time + "'")
				.findFirst();
		return data;
	}

	public static void delete(FaileUpCountBean data) {
		DataSupport.deleteQuery(FaileUpCountBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpCountBean.class).delete();
	}

	public static ArrayList<FaileUpCountBean> findAll() {
		ArrayList<FaileUpCountBean> as = DataSupport.findQuery(
				FaileUpCountBean.class).findAll();
		return as;
	}

}
