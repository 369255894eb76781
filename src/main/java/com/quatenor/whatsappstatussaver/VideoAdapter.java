/*
 * Feeds a grid with one cell per VideoItem, using the itemsvideos layout, and hands each video's
 * file path to Glide so the cell's ImageView shows a still from it, with the launcher icon until
 * it loads. Views are recycled through a holder kept in each cell's tag, the same way ImageAdapter
 * does it.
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

public class VideoAdapter extends BaseAdapter {


    private LayoutInflater inflater;
    /**
     * Like the list in ImageAdapter, each adapter keeps the list it was given.
     */
    private ArrayList<VideoItem> videos;
    Context context;

    public VideoAdapter(Context ctx, ArrayList<VideoItem> videos) {
        this.videos = videos;
        this.context = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.itemsvideos, null);
            holder = new VideoViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.logo);
            convertView.setTag(holder);
        }
        else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // Loading is restarted on every bind, so a recycled cell drops the request for its
        // previous video.
        Glide.with(this.context).load(videos.get(position).getPath())
                .placeholder(R.mipmap.ic_launcher)
                .into(holder.imageView);
        return convertView;
    }

    static class VideoViewHolder {
        ImageView imageView;
    }


}
