/*
 * Persists TaskBean rows keyed by their long id through DataSupport. The id is written straight
 * into the where clause between quotes; as a long it holds only digits and perhaps a minus sign,
 * so no quote doubling is done. findFirst wraps a single row in a list rather than reading all
 * rows.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class TaskCacheDao {

    private TaskCacheDao() {
    }

    public static void update(TaskBean bean) {
        // With id 42 the clause is id = '42'.
        DataSupport.updateQuery(TaskBean.class).where("id = " + "'" + bean.id + "'").updateTuple(bean);
    }

    /**
     * Deletes any row with the same id, then inserts the bean.
     */
    public static TaskBean save(TaskBean bean) {
        TaskBean olddata = (TaskBean) DataSupport.findQuery(TaskBean.class).where("id = " + "'" + bean.id + "'").findFirst();
        if (olddata != null) {
            DataSupport.deleteQuery(TaskBean.class).delete(olddata);
        }
        DataSupport.saveQuery(TaskBean.class).save(bean);
        return bean;
    }

    public static TaskBean find(long id) {
        TaskBean bean = (TaskBean) DataSupport.findQuery(TaskBean.class).where("id = " + "'" + id + "'").findFirst();
        return bean;
    }

    public static void delete(TaskBean bean) {
        DataSupport.deleteQuery(TaskBean.class).delete(bean);
    }

    public static void clear() {
        DataSupport.deleteQuery(TaskBean.class).delete();
    }

    public static ArrayList<TaskBean> findAll() {
        ArrayList<TaskBean> as = null;
        as = DataSupport.findQuery(TaskBean.class).findAll();
        return as;
    }

    /**
     * Returns null, not an empty list, when there is no row; otherwise a one-element list.
     */
    public static ArrayList<TaskBean> findFirst() {
        ArrayList<TaskBean> as = null;
        TaskBean first = (TaskBean) DataSupport.findQuery(TaskBean.class).findFirst();
        if (first != null) {
            as = new ArrayList<TaskBean>();
            as.add(first);
        }
        return as;
    }

}
