/*
 * Static helpers over the DataSupport store for MusicMarketBean rows. save, update and the String
 * delete match on the escaped id, while both find methods match on localUrl. findAll joins one id
 * condition per argument with or, or reads the whole table when none is given. save replaces the
 * row found for an id by deleting it before inserting the new bean.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicMarketBean;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class MVMarketCacheDao {

	private MVMarketCacheDao(){};
	
	/**
	 * Doubles single quotes so a value stays inside its quotes; null becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * The returned bean is the same instance passed in; the lookup must run before the insert so
	 * it finds the old row.
	 */
	public static MusicMarketBean save(MusicMarketBean data){
		MusicMarketBean existed = (MusicMarketBean) DataSupport.findQuery(MusicMarketBean.class)
				.where("id = '" + escape(data.id) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(MusicMarketBean.class).delete(existed);
		}
		DataSupport.saveQuery(MusicMarketBean.class).save(data);
		return data;
	}
	
	public static void update(MusicMarketBean data){
		DataSupport.updateQuery(MusicMarketBean.class).where("id = '" + escape(data.id) + "'")
				.updateTuple(data);
	}
	
	public static void delete(MusicMarketBean data){
		DataSupport.deleteQuery(MusicMarketBean.class).delete(data);
	}
	
	/**
	 * Removes matching rows by condition alone, without first loading them.
	 */
	public static void delete(String id){
		DataSupport.deleteQuery(MusicMarketBean.class).where("id = '" + escape(id) + "'")
		.delete();
	}
	
	/**
	 * No where condition is given, so the delete targets the whole table.
	 */
	public static void clear() {
		DataSupport.deleteQuery(MusicMarketBean.class).delete();
	}
	
	
	/**
	 * 获取所有缓存的视频数据
	 * @param ids 如果ids 为空 则为获取所有数据  如果不为空 则获取ids中的数据
	 */
	public static ArrayList<MusicMarketBean> findAll(String... ids){
		// For findAll("x") the builder holds " id = 'x'"; for three ids it holds three such terms
		// joined by " or ".
		StringBuilder sb = null;
		if (null != ids) {
			sb = new StringBuilder();
			for (int i = 0; i < ids.length; i++) {
				String id = ids[i];
				sb.append(" id = ");
				sb.append("'");
				sb.append(escape(id));
				sb.append("'");
				if (i < ids.length - 1) {
					sb.append(" or ");
				}
			}
		}
		ArrayList<MusicMarketBean> as;
		// An empty argument list leaves the builder empty and an explicit null leaves it null;
		// either way every row is returned.
		if (sb == null || sb.toString().trim().equals("")) {
			as = DataSupport.findQuery(MusicMarketBean.class).findAll();
		} else {
			as = DataSupport.findQuery(MusicMarketBean.class)
					.where(sb.toString()).findAll();
		}
		
		return as;
	}
	
	/**
	 * 根据本地路径获取对应的视频数据
	 * @param id 本地路径
	 */
	public static MusicMarketBean find(String id){
		// Matches on localUrl, so a bean stored with a null localUrl is not found by its id.
		MusicMarketBean data = (MusicMarketBean) DataSupport.findQuery(MusicMarketBean.class)
				.where("localUrl = '" + escape(id) + "'").findFirst();
		return data;
	}
	
	/**
	 * 根据本地路径获取对应的视频数据，id 不参与查询
	 * @param file 本地路径
	 */
	public static MusicMarketBean find(String id,String file){
		// Identical to find(String) applied to the second argument.
		MusicMarketBean data = (MusicMarketBean) DataSupport.findQuery(MusicMarketBean.class)
				.where("localUrl = '" + escape(file) + "'").findFirst();
		return data;
	}
	
	
	
}
