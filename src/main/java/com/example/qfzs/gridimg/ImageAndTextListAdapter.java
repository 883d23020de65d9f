/*
 * Binds a list of ImageAndText items to grid cells. Each cell is inflated from imageandtext_item
 * or reused, then its text is set directly and its image is loaded by url through an ImageLoader.
 */
package com.example.qfzs.gridimg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qfzs.R;
import com.example.qfzs.image.ImageLoader;

import java.util.List;

/**
 * Grid cells of an image over its text.
 */
public class ImageAndTextListAdapter extends ArrayAdapter<ImageAndText> {
    private ImageLoader imageLoader;

    public ImageAndTextListAdapter(Activity activity, List<ImageAndText> imageAndTexts, GridView gridView) {
        // Resource id 0 is passed because getView inflates its own layout rather than relying on
        // ArrayAdapter's.
        super(activity, 0, imageAndTexts);
        imageLoader = new ImageLoader(activity.getApplicationContext());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // getContext() returns the Activity given to the constructor, so this cast holds.
            convertView = ((Activity) getContext()).getLayoutInflater()
                    .inflate(R.layout.imageandtext_item, parent, false);
        }
        ImageAndText imageAndText = getItem(position);
        ImageView imageView = (ImageView) convertView.findViewById(R.id.grid_item_image);
        TextView textView = (TextView) convertView.findViewById(R.id.grid_item_text);
        // DisplayImage tags the view with this url, so when the cell is reused a late image meant
        // for its earlier item is not shown.
        imageLoader.DisplayImage(imageAndText.getImageUrl(), imageView);
        textView.setText(imageAndText.getText());
        return convertView;
    }
}
