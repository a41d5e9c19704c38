/*
 * Adapter that supplies one grid cell per sticker icon resource ID. Each cell shows the icon and a
 * 1-based label, such as "Theme No :- 3" for position 2. A cell is inflated from list_item only
 * when no recycled view is offered. The ViewHolder stored in the view's tag keeps its image and
 * label views, so reused cells skip the lookups.
 */
package com.utility.flash.swift.emoji.stickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class ThemeImageAdapter extends BaseAdapter
{
	Context context;
	/**
	 * The array is read once at construction, so the item count follows whatever
	 * StickerIcons.stickerIcons holds then.
	 */
	private int[] imageResIds = StickerIcons.stickerIcons;
	LayoutInflater inflater;
	public ThemeImageAdapter(Context c) {
        context = c;
    }

	public int getCount() {
		return imageResIds.length;
    }

    public Object getItem(int position) {
    	// Returns the drawable resource ID itself, boxed as an Integer.
    	return imageResIds[position];
    }

    public long getItemId(int position) {
    	return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
    	View row = convertView;
    	ViewHolder holder = null;
    	if (row == null){
    		holder = new ViewHolder();
    		// The inflater comes from the context passed to the constructor.
    		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.list_item, null);
            holder.imageView = (ImageView)row.findViewById(R.id.imageView1);
            holder.label=(TextView)row.findViewById(R.id.themes_no);
            row.setTag(holder);
    	} else {
    		holder = (ViewHolder) row.getTag();
    	}
    	holder.label.setText("Theme No :- "+(position+1));
        holder.imageView.setImageResource(imageResIds[position]);
        return row;
    }
    class ViewHolder{
        ImageView imageView;
        TextView label;
    }
}
