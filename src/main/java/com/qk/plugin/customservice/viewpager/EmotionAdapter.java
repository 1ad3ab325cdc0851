/*
 * Pages the emotion images stored in the assets ems folder for a ViewPager. The adapter only
 * creates fragments tagged with a page number. Each fragment lists the folder, takes its slice of
 * 20 images, appends the delete image, and shows them in a seven-column grid whose clicks go to
 * the shared GlobalOnItemClickManager. The page count comes from the caller and must not exceed
 * the pages the images fill.
 */
package com.qk.plugin.customservice.viewpager;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 表情分页，每页最后是删除键
 */
public class EmotionAdapter extends FragmentPagerAdapter {

    public static final String EMS_FOLDER = "ems";
    public static final String DELETE_KEY = "delete.png";
    public static final int EMS_OF_EVERY_PAGE = 20;
    private final int pageCount;

    public EmotionAdapter(FragmentManager fm, int pageCount) {
        super(fm);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        EmotionFragment fragment = new EmotionFragment();
        Bundle args = new Bundle();
        args.putInt("page", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return pageCount;
    }

    public static class EmotionFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Context context = inflater.getContext();
            List<String> emotions = new ArrayList<String>();
            try {
                emotions.addAll(Arrays.asList(context.getAssets().list(EMS_FOLDER)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // delete.png is removed before slicing, so it never counts among the 20 and appears
            // only as the last cell of every page.
            emotions.remove(DELETE_KEY);
            int from = getArguments().getInt("page") * EMS_OF_EVERY_PAGE;
            // With 25 images left, page 0 takes indexes 0 to 19 and page 1 takes 20 to 24. from
            // must not pass the list size, or subList throws. The copy lets delete be added
            // without changing the full list.
            List<String> page = new ArrayList<String>(emotions.subList(from, Math.min(from + EMS_OF_EVERY_PAGE, emotions.size())));
            page.add(DELETE_KEY);
            GridView grid = new GridView(context);
            grid.setNumColumns(7);
            grid.setAdapter(new ArrayAdapter<String>(context, 0, page) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    ImageView image = new ImageView(getContext());
                    // Each cell decodes its asset afresh; a missing file leaves the image empty.
                    try (InputStream in = getContext().getAssets().open(EMS_FOLDER + "/" + getItem(position))) {
                        image.setImageBitmap(BitmapFactory.decodeStream(in));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return image;
                }
            });
            grid.setOnItemClickListener(GlobalOnItemClickManager.getInstance());
            return grid;
        }
    }
}
