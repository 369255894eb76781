/*
 * Feeds a grid with one image cell per StatusItem, loading each item's file path into the cell's
 * ImageView through Glide, with the launcher icon as a placeholder while it loads. Cells are
 * recycled: a new row view is inflated only when the grid offers none, and its ImageView lookup is
 * cached in a holder stored as the view's tag.
 */
package com.quatenor.whatsappstatussaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The list this adapter was given; each adapter keeps its own.
     */
    private ArrayList<StatusItem> items;
    Context context;

    public ImageAdapter(Context ctx, ArrayList<StatusItem> items) {
        this.items = items;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the items
        // themselves.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ImageViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.items, null);
            holder = new ImageViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        }
        else {
            // A recycled view carries the holder set when it was first inflated, so no
            // findViewById is needed here.
            holder = (ImageViewHolder) convertView.getTag();
        }


        Glide.with(context).load(items.get(position).getPath())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imageView);
        return convertView;
    }

    static class ImageViewHolder {
        ImageView imageView;
    }

}
