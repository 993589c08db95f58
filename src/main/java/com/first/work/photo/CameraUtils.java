package com.first.work.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Starts the album, the camera and the crop screen; their results come back to the activity's
 * onActivityResult with the request codes below.
 */
public class CameraUtils {

    public static final int REQUEST_ALBUM = 17;
    public static final int REQUEST_CAMERA = 18;
    public static final int REQUEST_CROP = 19;

    public static void fromAlbum(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity) context).startActivityForResult(intent, REQUEST_ALBUM);
    }

    /** The shot is written to out when it is given. */
    public static void fromCamera(Context context, File out) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (out != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        }
        ((Activity) context).startActivityForResult(intent, REQUEST_CAMERA);
    }

    /** A square crop; the cropped bitmap comes back in the "data" extra. */
    public static void cropPic(Context context, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        ((Activity) context).startActivityForResult(intent, REQUEST_CROP);
    }
}
