/*
 * Static helpers over the DataSupport store for FaileUpMVBean rows, each condition matching the
 * mediaId string after escape. save first finds the row with that mediaId, deletes it, then
 * inserts the new bean, so playTimes and watchTime from an earlier save for the same media are
 * replaced rather than added to.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpMVCacheDao {

	private FaileUpMVCacheDao() {
	};

	/**
	 * Doubles single quotes so the id stays inside its quotes; null becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * Rewrites rows whose mediaId equals the bean's; date and mediaType do not take part in the
	 * match.
	 */
	public static void update(FaileUpMVBean data) {
		DataSupport.updateQuery(FaileUpMVBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").updateTuple(data);
	}

	public static FaileUpMVBean save(FaileUpMVBean data) {
		FaileUpMVBean existed = (FaileUpMVBean) DataSupport
				.findQuery(FaileUpMVBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpMVBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpMVBean.class).save(data);
		return data;
	}

	public static FaileUpMVBean find(String mediaId) {
		FaileUpMVBean data = (FaileUpMVBean) DataSupport
				.findQuery(FaileUpMVBean.class)
				.where("mediaId = '" + escape(mediaId) + "'").findFirst();
		return data;
	}

	public static void delete(FaileUpMVBean data) {
		DataSupport.deleteQuery(FaileUpMVBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpMVBean.class).delete();
	}

	public static ArrayList<FaileUpMVBean> findAll() {
		ArrayList<FaileUpMVBean> as = DataSupport.findQuery(
				FaileUpMVBean.class).findAll();
		return as;
	}

}
