package com.game.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Intents for picking a picture from the album or taking one with the camera, and the path of the
 * picture that came back.
 */
public class PhotoUtil {

    public static Intent getPickImageIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * The camera writes the picture to out.
     */
    public static void takePicture(Activity activity, Uri out, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, out);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Path of the picture a pick or camera intent returned: the camera's output Uri when it was
     * given one, else the Uri in the result.
     */
    public static String retrievePath(Context context, Intent sourceIntent, Intent data) {
        Uri uri = null;
        if (sourceIntent != null && sourceIntent.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            uri = sourceIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        } else if (data != null) {
            uri = data.getData();
        }
        return UriUtil.getFilePath(context, uri);
    }
}
