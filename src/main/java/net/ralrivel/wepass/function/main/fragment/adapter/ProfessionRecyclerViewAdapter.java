/*
 * Shows Profession entries in a RecyclerView, each as an icon with a name from
 * fragment_home_profession_grid_view_item. onBindViewHolder writes the row's position into the
 * item view's tag. The adapter is registered as click listener on every item view, reads that tag
 * back and passes the view, position and entry to the OnItemClickListener given to
 * setOnItemClickListener. Images follow three cases: a fixed icon for id "0", the error icon for
 * an empty picture URL, or a Picasso download.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.Profession;

public class ProfessionRecyclerViewAdapter extends RecyclerView.Adapter<ProfessionRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    private Context mContext;
    private LayoutInflater layoutInflater;
    private List<Profession> professionList;
    private OnItemClickListener mOnItemClickListener = null;

    public ProfessionRecyclerViewAdapter(Context pContext, List<Profession> pListProfession) {
        mContext = pContext;
        this.professionList = pListProfession;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so layout attributes on the item layout's root are not
        // applied against the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.fragment_home_profession_grid_view_item, null);
        ViewHolder holder = new ViewHolder(view);
        // One listener, the adapter itself, serves all rows; which row was clicked is recovered
        // from the tag set in onBindViewHolder.
        view.setOnClickListener(this);
        return holder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView professionImageView;
        TextView professionNameTextView;

        public ViewHolder(View itemView) {
            super(itemView);
            professionImageView = (ImageView) itemView.findViewById(R.id.profession_image);
            professionNameTextView = (TextView) itemView.findViewById(R.id.profession_name);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Profession professionEntity = professionList.get(position);
        holder.professionNameTextView.setText(professionEntity.getName());
        // The position is stored as an Integer tag and cast back in onClick; binding a reused view
        // to another row overwrites it.
        holder.itemView.setTag(position);
        // Id "0" marks the entry the inline comment calls 更多, which shows a fixed local icon
        // instead of a downloaded picture.
        if (professionEntity.getId().equals("0")) {// 更多
            holder.professionImageView.setImageResource(R.mipmap.profession_more_icon);
        } else {
            if (StringUtil.isEmpty(professionEntity.getPictrueUrl())) {
                holder.professionImageView.setImageResource(R.mipmap.home_prefession_error);
            } else {
                // Picasso scales the download to 116 by 116 pixels and shows the error icon both
                // while loading and on failure.
                Picasso.with(WepassApplication.getContext())
                        .load(professionEntity.getPictrueUrl())
                        .resize(116, 116)  //需要网络请求的图片
                        .placeholder(R.mipmap.home_prefession_error)
                        .error(R.mipmap.home_prefession_error)
                        .into(holder.professionImageView);
            }
        }
    }

    @Override
    public int getItemCount() {
        return professionList.size();
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a listener is set are ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag(), professionList.get((Integer) v.getTag()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position, Profession professionEntity);
    }
}
