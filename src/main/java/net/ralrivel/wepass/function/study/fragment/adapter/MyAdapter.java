/*
 * Turns two parallel arrays of resource ids, images and names, into item rows, one row per image
 * id. A fresh row is inflated on every getView call.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.R;

public class MyAdapter extends BaseAdapter {
    private int[] myItemImage;
    private int[] myItemName;
    private Context context;

    /**
     * Both arrays are kept by reference; the name array needs at least as many entries as the
     * image array, since getCount uses the image array's length.
     */
    public MyAdapter(Context context, int[] myItemImage, int[] myItemName) {
        this.context = context;
        this.myItemImage = myItemImage;
        this.myItemName = myItemName;

    }

    @Override
    public int getCount() {
        return myItemImage.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the image resource id, boxed as an Integer.
        return myItemImage[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_my, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.itemImageView = (ImageView) view.findViewById(R.id.my_item_ImageView);
        holder.itemNameTextView = (TextView) view.findViewById(R.id.my_item_TextView);
        view.setTag(holder);
        // An image id of 0 leaves both the image and the name unset for that row.
        if (myItemImage[position] != 0) {
            holder.itemImageView.setImageResource(myItemImage[position]);
            holder.itemNameTextView.setText(myItemName[position]);
        }
        return view;
    }

    class ViewHolder {
        ImageView itemImageView;
        TextView itemNameTextView;
    }

}
