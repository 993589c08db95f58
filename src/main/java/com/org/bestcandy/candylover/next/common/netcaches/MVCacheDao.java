/*
 * Static helpers over the DataSupport store for MusicBean rows. save, update and the String delete
 * match on the escaped id, while both find methods match on localUrl instead. findAll builds an
 * or-chain of id conditions from its arguments, or reads the whole table when it receives none.
 * Values pass through escape before they are placed between single quotes.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicBean;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class MVCacheDao {

	private MVCacheDao(){};
	
	/**
	 * Doubles single quotes, e.g. a'b becomes a''b; null becomes the text null.
	 */
	private static String escape(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * The lookup comes before the insert so the row removed is the old one for this id; the passed
	 * bean is returned as is.
	 */
	public static MusicBean save(MusicBean data){
		MusicBean existed = (MusicBean) DataSupport.findQuery(MusicBean.class)
				.where("id = '" + escape(data.id) + "'").findFirst();
		if (null != existed) {
			DataSupport.deleteQuery(MusicBean.class).delete(existed);
		}
		DataSupport.saveQuery(MusicBean.class).save(data);
		return data;
	}
	
	public static void update(MusicBean data){
		DataSupport.updateQuery(MusicBean.class).where("id = '" + escape(data.id) + "'")
				.updateTuple(data);
	}
	
	public static void delete(MusicBean data){
		DataSupport.deleteQuery(MusicBean.class).delete(data);
	}
	
	/**
	 * Deletes by condition, without loading a bean first; an id of null matches id = 'null'.
	 */
	public static void delete(String id){
		DataSupport.deleteQuery(MusicBean.class).where("id = '" + escape(id) + "'")
		.delete();
	}
	
	/**
	 * Calls delete with no where condition, unlike delete(String), so it targets the whole table.
	 */
	public static void clear() {
		DataSupport.deleteQuery(MusicBean.class).delete();
	}
	
	
	/**
	 * 获取所有缓存的视频数据
	 * @param ids 如果ids 为空 则为获取所有数据  如果不为空 则获取ids中的数据
	 */
	public static ArrayList<MusicBean> findAll(String... ids){
		// For findAll("a", "b") the loop builds " id = 'a' or  id = 'b'", with " or " added
		// between terms but not after the last one.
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
		ArrayList<MusicBean> as;
		// A call with no arguments gives an empty array, so the builder stays empty and this
		// branch reads every row; passing null explicitly leaves sb null with the same result.
		if (sb == null || sb.toString().trim().equals("")) {
			as = DataSupport.findQuery(MusicBean.class).findAll();
		} else {
			as = DataSupport.findQuery(MusicBean.class)
					.where(sb.toString()).findAll();
		}
		
		return as;
	}
	
	/**
	 * 根据本地路径获取对应的视频数据
	 * @param id 本地路径
	 */
	public static MusicBean find(String id){
		// The argument is compared with localUrl, not with the id column used by save and update.
		MusicBean data = (MusicBean) DataSupport.findQuery(MusicBean.class)
				.where("localUrl = '" + escape(id) + "'").findFirst();
		return data;
	}
	
	/**
	 * 根据本地路径获取对应的视频数据，id 不参与查询
	 * @param file 本地路径
	 */
	public static MusicBean find(String id,String file){
		// The same query as find(String), using only the second argument.
		MusicBean data = (MusicBean) DataSupport.findQuery(MusicBean.class)
				.where("localUrl = '" + escape(file) + "'").findFirst();
		return data;
	}
	
	
	
}
