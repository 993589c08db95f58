/*
 * Static helpers over the DataSupport store for JiangLiNumBean rows, each condition matching the
 * escaped type string. save replaces the row found for that type, so there is one stored count per
 * type. update rewrites rows of the same type; clear and findAll cover the whole table.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class JiangLiNumCacheDao {

	private JiangLiNumCacheDao() {
	};

	/**
	 * Doubles single quotes; a null type becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}

	public static void update(JiangLiNumBean data) {
		DataSupport.updateQuery(JiangLiNumBean.class)
				.where("type = '" + escape(data.type) + "'").updateTuple(data);
	}

	/**
	 * ruleId and time do not take part in the match, so saving type A with ruleId 1 and then type
	 * A with ruleId 2 keeps only the second.
	 */
	public static JiangLiNumBean save(JiangLiNumBean data) {
		JiangLiNumBean existed = (JiangLiNumBean) DataSupport
				.findQuery(JiangLiNumBean.class).where("type = '" + escape(data.type) + "'")
				.findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(JiangLiNumBean.class).delete(existed);
		}
		DataSupport.saveQuery(JiangLiNumBean.class).save(data);
		return data;
	}

	public static JiangLiNumBean find(String type) {
		JiangLiNumBean data = (JiangLiNumBean) DataSupport
				.findQuery(JiangLiNumBean.class).where("type = '" + escape(type) + "'")
				.findFirst();
		return data;
	}

	public static void delete(JiangLiNumBean data) {
		DataSupport.deleteQuery(JiangLiNumBean.class).delete(data);
	}

	public static void clear() {
		DataSupport.deleteQuery(JiangLiNumBean.class).delete();
	}

	public static ArrayList<JiangLiNumBean> findAll() {
		ArrayList<JiangLiNumBean> as = DataSupport.findQuery(
				JiangLiNumBean.class).findAll();
		return as;
	}

}
