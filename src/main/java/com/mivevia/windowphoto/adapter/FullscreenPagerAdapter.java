/*
 * Pager adapter that builds one page per entry in paths, each showing the image at that path
 * through Glide plus a path label, and adds the page to the ViewPager container. The page view
 * itself is the key that the pager later hands back to destroyItem and isViewFromObject.
 */
package com.mivevia.windowphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.mivevia.windowphoto.R;
import com.mivevia.windowphoto.util.FileUtils;

import java.util.ArrayList;

public class FullscreenPagerAdapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<String> paths;
    private LayoutInflater inflater;

    public FullscreenPagerAdapter(Activity activity, ArrayList<String> paths) {
        this.activity = activity;
        this.paths = paths;
    }

    @Override
    public int getCount() {
        return this.paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View viewLayout = inflater.inflate(R.layout.creation_fullscreen_item,
                container, false);

        ImageView imgDisplay = (ImageView) viewLayout.findViewById(R.id.imgDisplay);

        TextView pathText = (TextView) viewLayout.findViewById(R.id.ic_path);
        // The label comes from the static FileUtils.imagePaths, while the image comes from paths.
        // The two lists must therefore hold the same entries in the same order, and a position
        // past the end of FileUtils.imagePaths throws IndexOutOfBoundsException.
        pathText.setText(FileUtils.imagePaths.get(position));
        if (paths.get(position).contains(".gif")) {
            Glide.with(activity).asGif().load(paths.get(position)).into(imgDisplay);
        } else {
            Glide.with(activity).asBitmap().load(paths.get(position)).into(imgDisplay);
        }
        ((ViewPager) container).addView(viewLayout);

        return viewLayout;
    }

    /**
     * The cast requires the root of creation_fullscreen_item to be a RelativeLayout; any other
     * root type throws ClassCastException here and in isViewFromObject.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((RelativeLayout) object);
    }

}
