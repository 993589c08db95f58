/*
 * Static helpers over the DataSupport store for FaileUpMVVideoBean rows, each condition matching
 * the escaped mediaId between single quotes. save runs a lookup, a delete of the row found and
 * then an insert, so a second save with the same mediaId replaces the first. update, delete, clear
 * and findAll pass straight through to DataSupport.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpMVVideoCacheDao {

	private FaileUpMVVideoCacheDao() {
	};

	/**
	 * Doubles single quotes so a mediaId containing one stays inside its quotes; null becomes the
	 * text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(FaileUpMVVideoBean data) {
		DataSupport.updateQuery(FaileUpMVVideoBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").updateTuple(data);
	}

	/**
	 * Only mediaId takes part in the match, so beans with the same mediaId but a different
	 * mediaType replace each other.
	 */
	public static FaileUpMVVideoBean save(FaileUpMVVideoBean data) {
		FaileUpMVVideoBean existed = (FaileUpMVVideoBean) DataSupport
				.findQuery(FaileUpMVVideoBean.class)
				.where("mediaId = '" + escape(data.mediaId) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpMVVideoBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpMVVideoBean.class).save(data);
		return data;
	}

	public static FaileUpMVVideoBean find(String mediaId) {
		FaileUpMVVideoBean data = (FaileUpMVVideoBean) DataSupport
				.findQuery(FaileUpMVVideoBean.class)
				.where("mediaId = '" + escape(mediaId) + "'").findFirst();
		return data;
	}

	public static void delete(FaileUpMVVideoBean data) {
		DataSupport.deleteQuery(FaileUpMVVideoBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpMVVideoBean.class).delete();
	}

	public static ArrayList<FaileUpMVVideoBean> findAll() {
		ArrayList<FaileUpMVVideoBean> as = DataSupport.findQuery(
				FaileUpMVVideoBean.class).findAll();
		return as;
	}

}
