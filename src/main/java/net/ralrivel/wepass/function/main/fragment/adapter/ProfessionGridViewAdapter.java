/*
 * Supplies a grid with one cell per Profession in the list given to the constructor, showing each
 * profession's name and picture. getView builds every cell from scratch. When a profession has no
 * picture URL, the cell shows a fixed mipmap image. Otherwise Picasso downloads the picture,
 * scales it to 116x116 and shows that same mipmap while loading and on error.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.Profession;

public class ProfessionGridViewAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater layoutInflater;//视图容器
    private List<Profession> professionList;

    public ProfessionGridViewAdapter(Context context, List<Profession> professionList){
        this.mContext = context;
        this.professionList = professionList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.professionList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.professionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so item ids cannot tell cells apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Stays null, and is returned as null, if the inflater is missing.
        View view = null;
        if(layoutInflater!=null){
            // convertView is ignored, so each call inflates a new cell. With a null root, the
            // layout_* attributes on the item's root view are not applied from the parent.
            view = layoutInflater.inflate(R.layout.fragment_home_profession_grid_view_item, null);
            ImageView professionImageView= (ImageView) view.findViewById(R.id.profession_image);
            TextView professionNameTextView = (TextView) view.findViewById(R.id.profession_name);

            //显示名字和图片
            Profession profession = this.professionList.get(position);
            professionNameTextView.setText(profession.getName());
            // An empty URL skips the network load and shows the fixed mipmap image directly.
            if(StringUtil.isEmpty(profession.getPictrueUrl())){
                professionImageView.setImageResource(R.mipmap.profession_more);
            }else{
                Picasso.with(WepassApplication.getContext()).load(profession.getPictrueUrl())
                        .resize(116, 116).placeholder(R.mipmap.profession_more).error(R.mipmap.profession_more).into(professionImageView);
            }
        }
        return view;
    }
}
