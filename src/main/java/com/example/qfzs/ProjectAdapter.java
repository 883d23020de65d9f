/*
 * Adapts a list of ProjectStruct rows to list_row views, showing each row's name, bottom text and
 * an image that ImageLoader fetches from the row's URL. The adapter keeps the list it was given,
 * so rows the caller appends appear once notifyDataSetChanged is called. Each row view keeps its
 * child views in a ViewHolder tag, so a recycled row skips the repeated lookups.
 */
package com.example.qfzs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qfzs.adapter.ProjectStruct;
import com.example.qfzs.image.ImageLoader;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    public ImageLoader imageLoader;
    private List<ProjectStruct> List_Item;
    private LayoutInflater mInflater;

    static class ViewHolder {
        TextView title_TextView;
        TextView bottom_TextView;
        ImageView iconImageView;
        long id;
    }

    public ProjectAdapter(Context context, List<ProjectStruct> item) {
        List_Item = item;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoader(context.getApplicationContext());
    }

    @Override
    public int getCount() {
        return List_Item.size();
    }

    @Override
    public Object getItem(int position) {
        return List_Item.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's pid doubles as its item id.
        return List_Item.get(position).getPid();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the ListView has none to recycle; a recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_row, null);
            holder = new ViewHolder();
            holder.title_TextView = (TextView)convertView.findViewById(R.id.title);
            holder.bottom_TextView = (TextView) convertView.findViewById(R.id.artist);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.list_image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title_TextView.setText(List_Item.get(position).getPname().toString());
        holder.bottom_TextView.setText(List_Item.get(position).getPbottom().toString());

        // This runs on every bind, so a recycled row is given the image for its new position.
        imageLoader.DisplayImage(List_Item.get(position).getImgurl().toString(), holder.iconImageView);
        return convertView;
    }

    /**
     * Appends without notifying; the caller must call notifyDataSetChanged before the list
     * redraws.
     */
    public void addNewsItem(ProjectStruct item) {
        List_Item.add(item);
    }
}
