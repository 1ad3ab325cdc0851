/*
 * Lists every image in the device's external media store, newest first, as a grid of small
 * previews, and returns the path of the one tapped. The paths are read once in onCreate into
 * photos, which backs both the grid and the click handler. The chosen path goes back in a
 * one-element string list under photo_picker_photo_url, and then the screen finishes.
 */
package com.qk.plugin.photopicker.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.qk.plugin.customservice.utils.CommonUtils;
import com.qk.plugin.customservice.utils.QKResourceUtil;

import java.util.ArrayList;

/**
 * 从相册选图，返回所选图片的路径
 */
public class PhotoPickerActivity extends Activity {

    private final ArrayList<String> photos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(QKResourceUtil.getLayoutId(this, "qk_pp_activity_photo_picker"));
        CommonUtils.setUpTitleBar(this);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                photos.add(cursor.getString(0));
            }
            cursor.close();
        }
        GridView grid = findViewById(QKResourceUtil.getID(this, "gv_photo_picker"));
        grid.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = new ImageView(getContext());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at a quarter of the width and height, a sixteenth of the pixels, to keep
                // previews small. A missing or unreadable file yields null and an empty cell.
                options.inSampleSize = 4;
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position), options));
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<String>();
                picked.add(photos.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra("photo_picker_photo_url", picked));
                finish();
            }
        });
    }
}
