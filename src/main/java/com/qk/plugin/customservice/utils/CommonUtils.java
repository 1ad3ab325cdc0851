/*
 * Static helpers shared by the chat screens: a network check, asset counting, Base64 image
 * conversion in both directions, a full-screen picture dialog, and the common title bar setup for
 * secondary screens.
 */
package com.qk.plugin.customservice.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    public static int getSizeOfAssetsCertainFolder(Context context, String folder) {
        try {
            return context.getAssets().list(folder).length;
        } catch (IOException e) {
            e.printStackTrace();
            // An unreadable folder counts as empty.
            return 0;
        }
    }

    /**
     * 不换行，以便放进JS字符串
     */
    public static String imgToBase64(String path) {
        try {
            // Reads the whole file into memory. Any read failure returns "" instead of throwing.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Bitmap Base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // DEFAULT decoding accepts input with or without line breaks. decodeByteArray returns null
        // when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void showFullScreenPic(Activity activity, PhotoView photoView) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(photoView);
        // Tapping anywhere on the picture closes the dialog.
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 二级页面的标题栏
     */
    public static void setUpTitleBar(final Activity activity) {
        // The colour comes from the launching intent's currentColor extra as a colour resource id,
        // falling back to dark blue, so a screen matches the chat colour when its caller passes
        // one. The layout must contain rl_title_bar and btn_title_back.
        activity.findViewById(QKResourceUtil.getID(activity, "rl_title_bar")).setBackgroundResource(activity.getIntent()
                .getIntExtra("currentColor", QKResourceUtil.getColorId(activity, "qk_cs_dark_blue")));
        activity.findViewById(QKResourceUtil.getID(activity, "btn_title_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed, so a screen's own override, such as returning a
                // result, also runs for the title back button.
                activity.onBackPressed();
            }
        });
    }
}
