/*
 * Adapter that shows one image per file path, loaded with Glide, plus one extra trailing cell that
 * shows the add-picture view instead. Each row reuses a PicViewHolder stored in the view's tag,
 * and getView chooses which of the two image views is visible for each position. setPaths replaces
 * the whole list and refreshes the views.
 */
package com.dev.lei.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dev.lei.R;

import java.util.ArrayList;
import java.util.List;

public class PicSelectAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    public Context context;
    public List<String> paths;

    public PicSelectAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        this.inflater = LayoutInflater.from(context);
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One more than the path count to make room for the trailing add cell; with three paths,
        // positions 0 to 2 are pictures and position 3 is the add cell.
        return paths.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PicViewHolder holder;
        if (convertView == null) {
            // New rows store their holder in the tag so later recycled rows can skip the
            // findViewById calls.
            convertView = inflater.inflate(R.layout.pic_select_item, null);
            holder = new PicViewHolder();
            holder.picView = convertView.findViewById(R.id.pic);
            holder.selectView = convertView.findViewById(R.id.select_pic);
            convertView.setTag(holder);
        } else {
            holder = (PicViewHolder) convertView.getTag();
        }

        // With an empty list only position 0 exists, and it shows the add view.
        if (paths.size() == 0) {
            holder.picView.setVisibility(View.INVISIBLE);
            holder.selectView.setVisibility(View.VISIBLE);
        } else {
            if (position < paths.size()) {
                holder.picView.setVisibility(View.VISIBLE);
                holder.selectView.setVisibility(View.INVISIBLE);
                Glide.with(context.getApplicationContext()).load(paths.get(position)).into(holder.picView);
            }else if (position == paths.size()) {
                holder.picView.setVisibility(View.INVISIBLE);
                holder.selectView.setVisibility(View.VISIBLE);

            }
        }


        // Position 4 hides both views whatever the list holds, so the fifth cell is drawn blank.
        if (position == 4) {
            holder.picView.setVisibility(View.INVISIBLE);
            holder.selectView.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }


    class PicViewHolder {
        ImageView picView;
        ImageView selectView;
    }
}
