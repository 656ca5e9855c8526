/*
 * Shows profession-level entries as rows of name text plus a selection icon, and reports taps on
 * the icon through an optional OnItemClickListener. getView writes each row's position into the
 * icon's tag, and onClick reads it back to hand the matching entry to the listener. The adapter
 * never changes the checked state itself; it only draws what isChecked returns.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.ProfessionLevelListEntity;

public class ProfessionLevelListAdapter extends BaseAdapter  implements View.OnClickListener{

    private List<ProfessionLevelListEntity> mList;
    private Context mContext;

    /**
     * May be set or replaced at any time; taps that arrive while it is null are ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private OnItemClickListener mOnItemClickListener;

    public ProfessionLevelListAdapter(List<ProfessionLevelListEntity> list, Context context) {
        this.mList = list;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty and yields no rows, but getItem and getView index mList
        // directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && (ViewHolder) convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.profession_level_listview_item, parent, false);
            holder.professionNameTv = (TextView) convertView.findViewById(R.id.profession_name_tv);
            holder.professionIv = (ImageView) convertView.findViewById(R.id.profession_iv);
            convertView.setTag(holder);
        }

        ProfessionLevelListEntity professionLevelListEntity = mList.get(position);
        // The name is written as profession-dash-level, for example Teacher and Senior give
        // Teacher-Senior, and only when both parts are non-empty.
        if (!TextUtils.isEmpty(professionLevelListEntity.getProfessionName()) && !TextUtils.isEmpty(professionLevelListEntity.getLevelName())) {
            holder.professionNameTv.setText(professionLevelListEntity.getProfessionName() + "-" + professionLevelListEntity.getLevelName());
        }
        // isChecked picks the blue or the white state icon; both branches set an image, so a
        // recycled row always shows the current state.
        if(professionLevelListEntity.isChecked()){
            holder.professionIv.setImageResource(R.mipmap.selected_state_blue);
        } else {
            holder.professionIv.setImageResource(R.mipmap.selected_state_white);
        }
        holder.professionIv.setOnClickListener(this);
        // The position is boxed as an Integer tag; onClick casts it back and uses it to index
        // mList.
        holder.professionIv.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the icon registers this listener, and the id check ensures that only taps on it are
        // handled.
        if (v.getId() == R.id.profession_iv) {
            int pos = (Integer) v.getTag();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(mList.get(pos));
            }
        }
    }

    class ViewHolder {
        TextView professionNameTv;
        ImageView professionIv;
    }

    public interface OnItemClickListener{
        void onItemClick(ProfessionLevelListEntity model);
    }
}
