/*
 * Stores XueTangJiangLiBean rows keyed by the time string, with replace-on-save, in-place update,
 * lookup, delete and bulk reads. Every time value goes through quote before it is put in a where
 * clause.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class XueTangJiangLiCacheDao {

    private XueTangJiangLiCacheDao() {
    }

    /**
     * Doubles inner single quotes and wraps the result in quotes; a null time becomes 'null'.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Rewrites the row whose time matches bean.time with the bean's fields.
     */
    public static void update(XueTangJiangLiBean bean) {
        DataSupport.updateQuery(XueTangJiangLiBean.class).where("time = " + quote(bean.time)).updateTuple(bean);
    }

    /**
     * Removes a row with the same time before inserting, so one save leaves one row for that time.
     */
    public static XueTangJiangLiBean save(XueTangJiangLiBean bean) {
        XueTangJiangLiBean olddata = (XueTangJiangLiBean) DataSupport.findQuery(XueTangJiangLiBean.class).where("time = " + quote(bean.time)).findFirst();
        if (olddata != null) {
            DataSupport.deleteQuery(XueTangJiangLiBean.class).delete(olddata);
        }
        DataSupport.saveQuery(XueTangJiangLiBean.class).save(bean);
        return bean;
    }

    public static XueTangJiangLiBean find(String time) {
        XueTangJiangLiBean bean = (XueTangJiangLiBean) DataSupport.findQuery(XueTangJiangLiBean.class).where("time = " + quote(time)).findFirst();
        return bean;
    }

    public static void delete(XueTangJiangLiBean bean) {
        DataSupport.deleteQuery(XueTangJiangLiBean.class).delete(bean);
    }

    public static void clear() {
        DataSupport.deleteQuery(XueTangJiangLiBean.class).delete();
    }

    /**
     * Returns what DataSupport gives for an unfiltered query over the table.
     */
    public static ArrayList<XueTangJiangLiBean> findAll() {
        ArrayList<XueTangJiangLiBean> as = null;
        as = DataSupport.findQuery(XueTangJiangLiBean.class).findAll();
        return as;
    }

    /**
     * Yields null when the table is empty, else a list holding just the first row, so callers must
     * null-check.
     */
    public static ArrayList<XueTangJiangLiBean> findFirst() {
        ArrayList<XueTangJiangLiBean> as = null;
        XueTangJiangLiBean first = (XueTangJiangLiBean) DataSupport.findQuery(XueTangJiangLiBean.class).findFirst();
        if (first != null) {
            as = new ArrayList<XueTangJiangLiBean>();
            as.add(first);
        }
        return as;
    }

}
