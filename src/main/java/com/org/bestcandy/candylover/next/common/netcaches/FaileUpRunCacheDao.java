/*
 * Static helpers over the DataSupport store for FaileUpRunBean rows, matched on id. update and
 * save write the long id as plain digits, while find takes a String and escapes it, so find("42")
 * builds id = '42', the same condition save builds for id 42. save deletes the row found for that
 * id before inserting the new bean.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class FaileUpRunCacheDao {

	private FaileUpRunCacheDao() {
	};

	/**
	 * Needed only for find's String argument, since the long id holds only digits and a sign.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(FaileUpRunBean data) {
		DataSupport.updateQuery(FaileUpRunBean.class)
				.where("id = '" + data.id + "'").updateTuple(data);
	}

	public static FaileUpRunBean save(FaileUpRunBean data) {
		FaileUpRunBean existed = (FaileUpRunBean) DataSupport
				.findQuery(FaileUpRunBean.class).where("id = '" + data.id + "'")
				.findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(FaileUpRunBean.class).delete(existed);
		}
		DataSupport.saveQuery(FaileUpRunBean.class).save(data);
		return data;
	}

	/**
	 * A non-numeric text such as abc builds id = 'abc', which matches no row written by save from
	 * a long id.
	 */
	public static FaileUpRunBean find(String id) {
		FaileUpRunBean data = (FaileUpRunBean) DataSupport
				.findQuery(FaileUpRunBean.class).where("id = '" + escape(id) + "'")
				.findFirst();
		return data;
	}

	public static void delete(FaileUpRunBean data) {
		DataSupport.deleteQuery(FaileUpRunBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(FaileUpRunBean.class).delete();
	}

	public static ArrayList<FaileUpRunBean> findAll() {
		ArrayList<FaileUpRunBean> as = DataSupport.findQuery(
				FaileUpRunBean.class).findAll();
		return as;
	}

}
