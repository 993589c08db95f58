/*
 * Static helpers that store, look up and remove Zhuanjia records through DataSupport, keyed by the
 * id field. save works as insert-or-replace, since it deletes any row with the same id before
 * saving the new one. Every id condition is built by placing the value in quotes inside the where
 * text.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class ZhuanJiaCacheDao {
	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private ZhuanJiaCacheDao(){};
	/**
	 * 修改数据库
	 * @param cc
	 */
	public static void update(Zhuanjia cc){
		
		DataSupport.updateQuery(Zhuanjia.class).where("id = '"+cc.id+"'").updateTuple(cc);
	}
	

	/**
	 * 保存一条数据
	 * @param cc
	 * @return
	 */
	public static Zhuanjia save(Zhuanjia cc){
		Zhuanjia cc1 = DataSupport.findQuery(Zhuanjia.class).where("id = '"+cc.id+"'").findFirst();
		if (cc1 != null) {
			DataSupport.deleteQuery(Zhuanjia.class).delete(cc1);
		}
		DataSupport.saveQuery(Zhuanjia.class).save(cc);
		return cc;
		
	}
	
	/**
	 * 查询一条数据
	 * @param cc
	 * @return
	 */
	public static Zhuanjia find(int cc){
		Zhuanjia cc1 = DataSupport.findQuery(Zhuanjia.class).where("id = '"+cc+"'").findFirst();
		
		return cc1;
	}
	
	/**
	 * 删除数据
	 * @param cc
	 */
	public static void delete(Zhuanjia cc){
		DataSupport.deleteQuery(Zhuanjia.class).delete(cc);
	}
	/**
	 * 删除所有数据
	 */
	public static void clear(){
		DataSupport.deleteQuery(Zhuanjia.class).delete();
	}
	/**
	 * 查询所有数据
	 * @return
	 */
	public static ArrayList<Zhuanjia> findAll(){
		ArrayList<Zhuanjia> cc1 = DataSupport.findQuery(Zhuanjia.class).findAll();
		
		return cc1;
	}
	
}
