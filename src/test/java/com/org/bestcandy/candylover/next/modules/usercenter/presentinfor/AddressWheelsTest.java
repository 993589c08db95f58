/*
 * Opens the address picker of InforEditActivity under Robolectric and checks three things. The
 * three wheels must start on the place already shown in tv_address. Turning the province wheel
 * must reset city and district to their first items. Confirming must write the chosen names back,
 * separated by single spaces. The second pass reopens the picker on the text the first pass saved,
 * so that text has to read back into the same wheel positions.
 */
package com.org.bestcandy.candylover.next.modules.usercenter.presentinfor;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.first.work.area.widget.WheelView;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.InforEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddressWheelsTest {

    /**
     * Sets the shown address, clicks the row that opens the picker, runs the main looper so the
     * dialog is shown, and returns the latest dialog Robolectric recorded.
     */
    private static Dialog openAddress(InforEditActivity activity, String address) {
        ((TextView) activity.findViewById(R.id.tv_address)).setText(address);
        activity.findViewById(R.id.rl_address).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void theWheelsOpenOnTheSavedPlaceAndStayLinkedWhenTheProvinceChanges() {
        InforEditActivity activity = Robolectric.buildActivity(InforEditActivity.class).setup().get();
        TextView address = activity.findViewById(R.id.tv_address);

        Dialog dialog = openAddress(activity, "广东省 深圳市 南山区");
        WheelView province = dialog.findViewById(R.id.address_province);
        WheelView city = dialog.findViewById(R.id.address_city);
        WheelView district = dialog.findViewById(R.id.address_district);
        // Positions in the picker's lists: by these checks, Guangdong is province 2, Shenzhen is
        // city 1 within it and Nanshan is district 2 within Shenzhen.
        assertEquals(2, province.getCurrentItem());
        assertEquals(1, city.getCurrentItem());
        assertEquals(2, district.getCurrentItem());

        // Changing the province must reload the city and district wheels and put both back on item
        // 0. Index 3 is Zhejiang, with Hangzhou and Shangcheng first, as the text checked after
        // the click shows.
        province.setCurrentItem(3);
        assertEquals(0, city.getCurrentItem());
        assertEquals(0, district.getCurrentItem());
        dialog.findViewById(R.id.btn_complete).performClick();
        assertEquals("浙江省 杭州市 上城区", address.getText().toString());

        // Reopened on the saved text, so the wheels start at Zhejiang; city 1 and district 2 then
        // give Ningbo and Yinzhou.
        dialog = openAddress(activity, address.getText().toString());
        ((WheelView) dialog.findViewById(R.id.address_city)).setCurrentItem(1);
        ((WheelView) dialog.findViewById(R.id.address_district)).setCurrentItem(2);
        dialog.findViewById(R.id.btn_complete).performClick();
        assertEquals("浙江省 宁波市 鄞州区", address.getText().toString());
    }
}
