/*
 * Backs a spinner whose entries are plain images. For each position, the drawable resource becomes
 * the background of a new ImageView sized by the matching entries of the widths and heights
 * arrays. The three arrays are parallel and indexed by position. ArrayAdapter takes the item count
 * from backgroundIds, so widths and heights need at least as many entries.
 */
package com.eldetec.lukas.kissthefrog.Multiplayer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

public class IconSpinnerAdapter extends ArrayAdapter<Integer> {

    private Integer[] backgroundIds;
    private Integer[] widths;
    private Integer[] heights;

    public IconSpinnerAdapter(Context context, Integer[] backgroundIds, Integer[] widths, Integer[] heights) {
        super(context, android.R.layout.simple_spinner_item, backgroundIds);
        this.backgroundIds = backgroundIds;
        this.widths = widths;
        this.heights = heights;
    }

    /**
     * convertView is never reused: the closed spinner and every drop-down row get a fresh
     * ImageView on each call.
     */
    private View createIconView(int position) {
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundResource(backgroundIds[position]);
        imageView.setLayoutParams(new AbsListView.LayoutParams(widths[position], heights[position]));
        return imageView;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createIconView(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        return createIconView(position);
    }
}
