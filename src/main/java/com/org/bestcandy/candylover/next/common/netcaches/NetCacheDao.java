/*
 * Keeps NetCache rows keyed by url through DataSupport, with replace-on-save, in-place update,
 * delete, lookup and bulk reads. Values go into where clauses through quote. The fields-based save
 * builds a bean and ends in the same delete-then-insert path as the bean-based one.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import com.org.besth.kukithirdlibs.sqlitecenter.sqlitedata.daoimpl.DataSupport;

import java.util.ArrayList;

public class NetCacheDao {

    private NetCacheDao() {
    }

    /**
     * Doubles inner single quotes and wraps the result in quotes, so a'b becomes 'a''b'.
     */
    private static String quote(Object value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Removes any existing row for the same url before saving, so repeated saves through this
     * method keep one row per url; the passed bean is returned.
     */
    public static NetCache save(NetCache bean) {
        NetCache oldData = (NetCache) DataSupport.findQuery(NetCache.class)
                .where("url = " + quote(bean.url)).findFirst();
        if (oldData != null) {
            DataSupport.deleteQuery(NetCache.class).delete(oldData);
        }
        DataSupport.saveQuery(NetCache.class).save(bean);
        return bean;
    }

    /**
     * Builds a bean from the three values and delegates to save(NetCache), which replaces any
     * earlier row for that url.
     */
    public static NetCache save(String url, String data, String date) {
        NetCache bean = new NetCache();
        bean.url = url;
        bean.data = data;
        bean.date = date;
        save(bean);
        return bean;
    }

    public static void update(NetCache bean) {
        DataSupport.updateQuery(NetCache.class)
                .where("url = " + quote(bean.url))
                .updateTuple(bean);

    }

    public static void delete(NetCache bean) {
        DataSupport.deleteQuery(NetCache.class).delete(bean);
    }

    public static void delete(String url) {
        DataSupport.deleteQuery(NetCache.class)
                .where("url = " + quote(url)).delete();
    }

    public static void clear() {
        DataSupport.deleteQuery(NetCache.class).delete();
    }

    /**
     * ORs one url term per argument; for urls x and y the clause is " url = 'x' or  url = 'y'".
     * Null or no urls give no clause, so all rows are read.
     */
    public static ArrayList<NetCache> findAll(String... urls) {
        StringBuilder sb = null;
        if (urls != null) {
            sb = new StringBuilder();
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                sb.append(" url = ").append(quote(url));
                if (i < urls.length - 1) {
                    sb.append(" or ");
                }
            }
        }
        ArrayList<NetCache> as = null;
        if (sb != null && !sb.toString().trim().equals("")) {
            as = DataSupport
                    .findQuery(NetCache.class).where(sb.toString())
                    .findAll();
        } else {
            as = DataSupport
                    .findQuery(NetCache.class).findAll();
        }
        return as;
    }

    /**
     * Returns the first row whose url equals the argument.
     */
    public static NetCache find(String url) {
        NetCache bean = (NetCache) DataSupport
                .findQuery(NetCache.class)
                .where("url = " + quote(url)).findFirst();
        return bean;
    }

}
