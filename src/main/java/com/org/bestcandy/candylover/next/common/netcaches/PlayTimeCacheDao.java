/*
 * Persists PlayTimeBean rows with type as the key. save replaces the row of the same type, update
 * rewrites it in place, and find reads it back by type. Each filter quotes the value so embedded
 * single quotes stay inside the literal.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class PlayTimeCacheDao {

    private PlayTimeCacheDao() {
    }

    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Rewrites the stored row whose type equals bean.type with the bean's fields, unlike save,
     * which deletes and re-inserts.
     */
    public static void update(PlayTimeBean bean) {
        DataSupport.updateQuery(PlayTimeBean.class)
                .where("type = " + quote(bean.type))
                .updateTuple(bean);
    }

    /**
     * Deletes the existing row of the same type first, then inserts, so repeated saves for one
     * type keep a single row.
     */
    public static PlayTimeBean save(PlayTimeBean bean) {
        PlayTimeBean oldData = (PlayTimeBean) DataSupport
                .findQuery(PlayTimeBean.class)
                .where("type = " + quote(bean.type)).findFirst();
        if (oldData != null) {
            DataSupport
                    .deleteQuery(PlayTimeBean.class).delete(oldData);
        }
        DataSupport.saveQuery(PlayTimeBean.class).save(bean);
        return bean;
    }

    /**
     * The id argument is compared with the type column.
     */
    public static PlayTimeBean find(String id) {
        PlayTimeBean bean = (PlayTimeBean) DataSupport
                .findQuery(PlayTimeBean.class)
                .where("type = " + quote(id)).findFirst();
        return bean;
    }

    public static void delete(PlayTimeBean bean) {
        DataSupport
                .deleteQuery(PlayTimeBean.class).delete(bean);
    }

    public static void clear() {
        DataSupport
                .deleteQuery(PlayTimeBean.class).delete();
    }

    public static ArrayList<PlayTimeBean> findAll() {

        ArrayList<PlayTimeBean> as = null;

        as = DataSupport
                    .findQuery(PlayTimeBean.class).findAll();

        return as;
    }

}
