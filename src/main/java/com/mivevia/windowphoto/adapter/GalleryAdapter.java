/*
 * Grid adapter that shows each path in items as a square thumbnail loaded with Glide, animated for
 * GIF paths and still otherwise. Recycled cells are reused through a holder stored in the view
 * tag.
 */
package com.mivevia.windowphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.mivevia.windowphoto.R;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
    ArrayList<String> items = new ArrayList<String>();
    SparseBooleanArray selectedItems;
    static class GalleryViewHolder {
        public FrameLayout frame;
        ImageView photo;
    }
    private LayoutInflater inflater = null;
    private Activity activity;

    /**
     * The list is held by reference, not copied, so later changes to the caller's list are what
     * getCount and getView read.
     */
    public GalleryAdapter(Activity a, ArrayList<String> array) {
        activity = a;
        items = array;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedItems = new SparseBooleanArray(items.size());
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the position itself, so callers get an index, not the
        // path.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryViewHolder holder;
        if (convertView == null) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // Each cell is a square half the screen width wide; for example, a 1080-pixel-wide
            // display gives 540 by 540. The size is set only when a cell is first inflated, so
            // recycled cells keep the width measured then.
            int photoSizePx = metrics.widthPixels / 2;
            convertView = LayoutInflater.from(activity).inflate(R.layout.creation_gallary, parent, false);
            holder = new GalleryViewHolder();
            holder.frame = (FrameLayout)convertView.findViewById(R.id.frm);
            holder.frame.getLayoutParams().width = photoSizePx;
            holder.frame.getLayoutParams().height = photoSizePx;
            holder.photo =  (ImageView)convertView.findViewById(R.id.imgIcon);
            convertView.setTag(holder);
        }
        else {
            holder = (GalleryViewHolder) convertView.getTag();
        }

        // Substring match, so any path containing ".gif" anywhere loads as an animated GIF.
        if (items.get(position).contains(".gif")) {
            Glide.with(activity).asGif().load(items.get(position)).into(holder.photo);
        } else {
            Glide.with(activity).asBitmap().load(items.get(position)).into(holder.photo);
        }
        System.gc();
        return convertView;
    }
}
