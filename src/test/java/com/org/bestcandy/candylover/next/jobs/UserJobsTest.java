/*
 * Runs Robolectric checks of the user-profile screens for a logged-in user: taking, cropping and
 * uploading a portrait; showing server-held name, height and weight; and editing name, gender and
 * birthday. Each edit goes to the stub server through a dialog and is checked by toast and by the
 * server's user record. The camera path needs mounted external storage and the MediaScanner
 * provider registered under the media authority. find walks a dialog's views by type.
 */
package com.org.bestcandy.candylover.next.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.first.work.sharedpreferences.utils.SharedPreferencesUtils;
import com.google.gson.JsonObject;
import com.org.bestcandy.candylover.next.R;
import com.org.bestcandy.candylover.next.common.SetDateDialog_NumberPicker;
import com.org.bestcandy.candylover.next.common.sp.SP;
import com.org.bestcandy.candylover.next.launch.Session;
import com.org.bestcandy.candylover.next.modules.guidwelcome.FirstActivity;
import com.org.bestcandy.candylover.next.modules.homepage.ui.MainActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.InforEditActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.activityinfor.InformationActivity;
import com.org.bestcandy.candylover.next.modules.usercenter.ui.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class UserJobsTest extends AppTest {

    /**
     * For a start-for-result, the same intent is later passed back to receiveResult as the request
     * being answered.
     */
    private static Intent nextResultRequest(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aCameraPortraitIsCroppedUploadedAndStored() throws Exception {
        home("13500001111");
        // Mounted external storage lets the app create its photo target there, and MediaScanner
        // answers platform calls under the media authority.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        UserActivity hub = Robolectric.buildActivity(UserActivity.class).setup().get();
        assertEquals("13500001111", ((TextView) hub.findViewById(R.id.tv_name)).getText().toString());

        hub.findViewById(R.id.iv_head).performClick();
        StartJobsTest.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照");
        Intent camera = nextResultRequest(hub);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The app creates the target .jpg before starting the camera. The test takes the first
        // .jpg it finds and writes a 40×40 red JPEG into it, as the camera would.
        File shot = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith(".jpg"))[0];
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no data, and the app is expected to follow with a crop
        // request.
        shadowOf(hub).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = nextResultRequest(hub);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The cropped image comes back as a Bitmap in the "data" extra, and its upload then gets
        // 2.5 s.
        shadowOf(hub).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        idle(2500);

        String portrait = server.user("13500001111").portrait;
        // The stored portrait must be the server's upload path, identical in the server record and
        // in preferences.
        assertTrue(portrait.contains("/files/upload/"));
        assertEquals(portrait, SharedPreferencesUtils.getString(SP.portrait));
    }

    @Test
    public void theProfileShowsWhatTheServerHolds() throws Exception {
        home("13500002222");
        JsonObject name = new JsonObject();
        name.addProperty("token", SharedPreferencesUtils.getString(SP.token));
        name.addProperty("name", "张三");
        // Session.post writes straight to the server with the stored token, so the profile screen
        // can only show these values by reading them back.
        Session.post(server, "name", name);
        JsonObject hw = new JsonObject();
        hw.addProperty("token", SharedPreferencesUtils.getString(SP.token));
        hw.addProperty("height", "170.0");
        hw.addProperty("weight", "65.0");
        Session.post(server, "heightWeight", hw);

        InformationActivity profile = Robolectric.buildActivity(InformationActivity.class).setup().get();
        idle(1500);
        java.util.List<String> texts = StartJobsTest.texts(profile.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("张三"));
        // Height 170 and weight 65 give 65 / 1.70² = 65 / 2.89 ≈ 22.49, shown as 22.5. The joined
        // text is searched because the number may sit inside a longer label.
        assertTrue(texts.toString(), String.join(" ", texts).contains("22.5"));
        // The code image must have been drawn.
        assertNotNull(((ImageView) profile.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void nameAndGenderChangesAreSentAtOnceAndConfirmed() throws Exception {
        home("13500003333");
        InforEditActivity edit = Robolectric.buildActivity(InforEditActivity.class).setup().get();
        idle(1000);

        edit.findViewById(R.id.rl_username).performClick();
        idle(400);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_name)).setText("李四");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle(1000);
        assertEquals("修改名字成功", lastToast());
        assertEquals("李四", server.user("13500003333").name);

        edit.findViewById(R.id.rl_gender).performClick();
        // The gender dialog's list is found by type. Clicking position 0 (id 0) must store sex "1"
        // on the server.
        ListView options = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        options.performItemClick(options.getChildAt(0), 0, 0);
        idle(1000);
        assertEquals("修改性别成功", lastToast());
        assertEquals("1", server.user("13500003333").sex);

        edit.findViewById(R.id.rl_birth).performClick();
        idle(400);
        // The latest dialog is cast to the date picker. After setDefault(1970, 5, 6), the server
        // must hold "1970-05-06", so the month reaches the server unchanged.
        SetDateDialog_NumberPicker birth = (SetDateDialog_NumberPicker) ShadowDialog.getLatestDialog();
        birth.setDefault(1970, 5, 6);
        birth.findViewById(R.id.btn_complete).performClick();
        idle(1000);
        assertEquals("修改生日成功", lastToast());
        assertEquals("1970-05-06", server.user("13500003333").birthday);
    }

    /** The device's media scanner, which the platform asks when a file Uri goes to the camera. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            return new Bundle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Depth-first, the root is checked first and the first match in layout order wins, with null
     * when none is found. Unlike outsideLists, this also descends into list views.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
