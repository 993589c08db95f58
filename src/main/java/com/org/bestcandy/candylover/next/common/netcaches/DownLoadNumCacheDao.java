/*
 * Static helpers over the DataSupport store for DownLoadNumBean rows, each matched in its where
 * condition by the bean's id string. Every id passes through escape before it is placed between
 * single quotes. save replaces the row found for that id, update rewrites matching rows, and clear
 * and findAll act on the whole table.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class DownLoadNumCacheDao {

	private DownLoadNumCacheDao() {
	};

	/**
	 * Doubles each single quote so the value stays inside its quotes, e.g. a'b becomes a''b; a
	 * null turns into the text null, so the condition becomes id = 'null'.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(DownLoadNumBean data) {
		DataSupport.updateQuery(DownLoadNumBean.class)
				.where("id = '" + escape(data.id) + "'").updateTuple(data);
	}

	public static DownLoadNumBean save(DownLoadNumBean data) {
		DownLoadNumBean existed = (DownLoadNumBean) DataSupport.findQuery(DownLoadNumBean.class)
				.where("id = '" + escape(data.id) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(DownLoadNumBean.class).delete(existed);
		}
		DataSupport.saveQuery(DownLoadNumBean.class).save(data);
		return data;
	}

	public static DownLoadNumBean find(String id) {
		DownLoadNumBean data = (DownLoadNumBean) DataSupport.findQuery(DownLoadNumBean.class)
				.where("id = '" + escape(id) + "'").findFirst();
		return data;
	}

	public static void delete(DownLoadNumBean data) {
		DataSupport.deleteQuery(DownLoadNumBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(DownLoadNumBean.class).delete();
	}

	public static ArrayList<DownLoadNumBean> findAll() {
		ArrayList<DownLoadNumBean> as = DataSupport.findQuery(
				DownLoadNumBean.class).findAll();
		return as;
	}

}
