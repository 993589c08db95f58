/*
 * Stores MusicVideoBean rows through the DataSupport query builders, keyed by the id column for
 * save, update and delete, and by the localUrl column for both find methods. Every method is
 * static and builds its where clause as a string. Values pass through quote so a single quote in
 * the data cannot end the SQL literal.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.bestcandy.candylover.next.modules.login.bean.MusicVideoBean;
import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class MVVideoCacheDao {

    private MVVideoCacheDao() {
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote, so it's becomes 'it''s'; a
     * null value becomes the text 'null'.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Works as insert-or-replace: any row with the same id is deleted first, then the bean is
     * saved as a new row and returned as passed in.
     */
    public static MusicVideoBean save(MusicVideoBean bean) {
        MusicVideoBean oldData = (MusicVideoBean) DataSupport
                .findQuery(MusicVideoBean.class)
                .where("id = " + quote(bean.id)).findFirst();
        if (oldData != null) {
            DataSupport
                    .deleteQuery(MusicVideoBean.class).delete(oldData);
        }
        DataSupport.saveQuery(MusicVideoBean.class).save(bean);
        return bean;
    }

    public static void update(MusicVideoBean bean) {
        DataSupport
                .updateQuery(MusicVideoBean.class)
                .where("id = " + quote(bean.id))
                .updateTuple(bean);

    }

    public static void delete(MusicVideoBean bean) {
        DataSupport
                .deleteQuery(MusicVideoBean.class).delete(bean);
    }

    public static void delete(String id) {
        DataSupport
                .deleteQuery(MusicVideoBean.class)
                .where("id = " + quote(id)).delete();
    }

    public static void clear() {
        DataSupport
                .deleteQuery(MusicVideoBean.class).delete();
    }

    /**
     * With ids a and b the clause is " id = 'a' or  id = 'b'". A null or empty ids array builds no
     * clause, so every row is returned.
     */
    public static ArrayList<MusicVideoBean> findAll(String... ids) {
        StringBuilder sb = null;
        if (ids != null) {
            sb = new StringBuilder();
            for (int i = 0; i < ids.length; i++) {
                String id = ids[i];
                sb.append(" id = ").append(quote(id));
                if (i < ids.length - 1) {
                    sb.append(" or ");
                }
            }
        }
        ArrayList<MusicVideoBean> as = null;
        if (sb != null && !sb.toString().trim().equals("")) {
            as = DataSupport
                    .findQuery(MusicVideoBean.class).where(sb.toString())
                    .findAll();
        } else {
            as = DataSupport
                    .findQuery(MusicVideoBean.class).findAll();
        }
        return as;
    }

    /**
     * Compares the argument with the localUrl column, not id, and returns the first matching row.
     */
    public static MusicVideoBean find(String id) {
        MusicVideoBean bean = (MusicVideoBean) DataSupport
                .findQuery(MusicVideoBean.class)
                .where("localUrl = " + quote(id)).findFirst();
        return bean;
    }

    /**
     * Looks up f against localUrl, the same way as the one-argument find.
     */
    public static MusicVideoBean find(String id,String f) {
        MusicVideoBean bean = (MusicVideoBean) DataSupport
                .findQuery(MusicVideoBean.class)
                .where("localUrl = " + quote(f)).findFirst();
        return bean;
    }

}
