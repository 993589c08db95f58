/*
 * Static helpers over the DataSupport store for FaileUpMVMarketBean rows, matched by the escaped
 * mediaId string. save replaces the row found for a mediaId by deleting it and inserting the given
 * bean; update rewrites matching rows in place. delete takes a bean, clear empties the table, and
 * findAll returns every stored row.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpMVMarketCacheDao {

	private FaileUpMVMarketCacheDao() {
	};

	/**
	 * Doubles single quotes, e.g. x'y becomes x''y; a null value becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(FaileUpMVMarketBean data) {
		DataSupport.updateQuery(FaileUpMVMarketBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").updateTuple(data);
	}

	/**
	 * The stored values for a mediaId are replaced, not merged: saving playTimes 3 after playTimes
	 * 2 for the same mediaId leaves 3.
	 */
	public static FaileUpMVMarketBean save(FaileUpMVMarketBean data) {
		FaileUpMVMarketBean existed = (FaileUpMVMarketBean) DataSupport
				.findQuery(FaileUpMVMarketBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpMVMarketBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpMVMarketBean.class).save(data);
		return data;
	}

	/**
	 * Looks up by mediaId only, returning the row found by findFirst.
	 */
	public static FaileUpMVMarketBean find(String mediaId) {
		FaileUpMVMarketBean data = (FaileUpMVMarketBean) DataSupport
				.findQuery(FaileUpMVMarketBean.class)
				.where("mediaId = '" + escape(mediaId) + "'").findFirst();
		return data;
	}

	public static void delete(FaileUpMVMarketBean data) {
		DataSupport.deleteQuery(FaileUpMVMarketBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpMVMarketBean.class).delete();
	}

	public static ArrayList<FaileUpMVMarketBean> findAll() {
		ArrayList<FaileUpMVMarketBean> as = DataSupport.findQuery(
				FaileUpMVMarketBean.class).findAll();
		return as;
	}

}
