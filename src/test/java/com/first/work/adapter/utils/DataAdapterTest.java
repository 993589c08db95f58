package com.first.work.adapter.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.adapter.HeightWeightPhoneAdapter;
import com.org.bestcandy.candylover.next.modules.usercenter.bean.talweightbean.HeightWeight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataAdapterTest {

    private static HeightWeight record(String date, String height) {
        HeightWeight hw = new HeightWeight();
        hw.date = date;
        hw.height = height;
        hw.weight = "60";
        hw.bmi = "20.1";
        return hw;
    }

    private final DataAdapter da = new DataAdapter(new ViewHolderDelegate() {
        @Override
        public ViewHolder getItemView() {
            return new HeightWeightPhoneAdapter(RuntimeEnvironment.getApplication());
        }
    });

    @Test
    public void rowsAreBoundFromTheLayoutByFieldName() {
        da.appendData(Arrays.asList(record("2026-12-01", "170")));
        View row = da.getView(0, null, null);
        assertEquals("170cm", ((TextView) row.findViewById(R.id.tv_tall)).getText().toString());
        assertEquals("60kg", ((TextView) row.findViewById(R.id.tv_weight)).getText().toString());
        assertEquals("2026-12-01", ((TextView) row.findViewById(R.id.tv_time)).getText().toString());

        assertSame(row, da.getView(0, row, null));
        da.setCache(false);
        assertNotSame(row, da.getView(0, row, null));
    }

    @Test
    public void trueReplacesOtherwiseAppendsAndTheListIsCopied() {
        ArrayList<HeightWeight> page = new ArrayList<HeightWeight>(Arrays.asList(record("a", "1"), record("b", "2")));
        da.appendData(page, true);
        da.appendData(page);
        assertEquals(4, da.getCount());
        da.appendData(page, false);
        assertEquals(6, da.getCount());

        da.appendData(page, true);
        assertEquals(2, da.getCount());
        page.clear();
        assertEquals(2, da.getCount());
        da.clearData();
        assertEquals(0, da.getCount());
    }
}
