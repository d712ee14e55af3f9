/*
 * List adapter with one row per font path in the given array; each row's label is drawn in the
 * font loaded from the app's assets. Rows are recycled through a view holder kept in each row
 * view's tag.
 */
package com.mivevia.windowphoto.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivevia.windowphoto.R;

public class FontAdapter extends BaseAdapter {
    private Context context;
    private final String[] fontFiles;


    /**
     * fileList holds asset-relative font paths, and its length is the row count. context must be
     * an Activity, because getView casts it to reach the layout inflater.
     */
    public FontAdapter(Context context, String[] fileList) {
        this.context = context;
        fontFiles = fileList;
    }


    @Override
    public int getCount() {
        return fontFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        FontViewHolder holder = null;

        if (convertView == null) {

            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.edit_listitem_fontstyle, parent, false);

            holder = new FontViewHolder();
            holder.label = (TextView) convertView.findViewById(R.id.img_grid_item);
            convertView.setTag(holder);
        } else {
            holder = (FontViewHolder) convertView.getTag();
        }

        // show the item in its own font
        holder.typeface = Typeface.createFromAsset(context.getAssets(), fontFiles[position]);
        holder.label.setTypeface(holder.typeface);
        return convertView;
    }


    static class FontViewHolder {
        TextView label;
        Typeface typeface;
    }
}
