/*
 * Exercises two table-backed caches. NetCacheDao keeps one row per URL: a second save for the same
 * URL replaces its data, findAll takes several URLs at once, delete removes one row and clear
 * empties the table. ZhuanJiaCacheDao round-trips a Zhuanjia whose list field workWeeks comes back
 * equal and whose unset phone stays null, and find(1) returns null after the found object is
 * deleted.
 */
package com.org.bestcandy.candylover.next.common.netcaches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.ZhuanJiaCacheDao;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.zhuanjiabean.Zhuanjia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NetCacheDaoTest {

    @Test
    public void responsesAreSavedFoundUpdatedAndDeletedByUrl() {
        NetCacheDao.save("http://h/a", "{\"a\":1}", "2026-12-01 10:00:00");
        // A URL with a single quote in it, to check that it is stored and found unchanged.
        NetCacheDao.save("http://h/it's", "{\"b\":2}", "2026-12-01 10:00:00");
        assertEquals("{\"a\":1}", NetCacheDao.find("http://h/a").data);
        assertEquals("{\"b\":2}", NetCacheDao.find("http://h/it's").data);

        NetCacheDao.save("http://h/a", "{\"a\":3}", "2026-12-02 10:00:00");
        assertEquals("{\"a\":3}", NetCacheDao.find("http://h/a").data);
        assertEquals(2, NetCacheDao.findAll("http://h/a", "http://h/it's").size());

        NetCacheDao.delete("http://h/a");
        assertNull(NetCacheDao.find("http://h/a"));
        NetCacheDao.clear();
        assertTrue(NetCacheDao.findAll("http://h/it's").isEmpty());
    }

    @Test
    public void aListFieldSurvivesTheTableAndDeleteMatchesEveryColumn() {
        Zhuanjia expert = new Zhuanjia();
        expert.name = "李医生";
        expert.workWeeks = new ArrayList<String>(Arrays.asList("1", "3", "5"));
        ZhuanJiaCacheDao.save(expert);
        // Expects the first saved expert to get id 1 in the fresh database each test starts with.
        Zhuanjia found = ZhuanJiaCacheDao.find(1);
        assertEquals("李医生", found.name);
        assertEquals(Arrays.asList("1", "3", "5"), found.workWeeks);
        assertNull(found.phone);

        ZhuanJiaCacheDao.delete(found);
        assertNull(ZhuanJiaCacheDao.find(1));
    }
}
