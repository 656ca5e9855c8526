/*
 * Binds FlushLessonData items to rows that show a subject name and a one-letter badge, and opens
 * FreeSubjectActivity when a row's header is tapped. The badge background cycles through four
 * shapes. getView reuses each row's ViewHolder through the row's tag and records the row position
 * in it. It also sets that holder as the header's tag, so the one adapter-wide click listener can
 * map a tapped view back to its item. Before starting the activity, the click handler passes the
 * item's fields as intent extras and writes the item's cover URL into the profession level cached
 * by CacheDataManager.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.ProfessionLevelEntity;
import net.ralrivel.wepass.function.main.activity.FreeSubjectActivity;
import net.ralrivel.wepass.function.study.fragment.entity.FlushLessonData;
import net.ralrivel.wepass.manager.CacheDataManager;

public class FlushLessonAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * This is the list given to the constructor, kept by reference, so appendList also grows the
     * caller's list.
     */
    private List<FlushLessonData> flushLessonDatas;

    public FlushLessonAdapter(Context context, List<FlushLessonData> list) {
        mContext = context;
        flushLessonDatas = list;
    }

    /**
     * New items go at the end, so existing positions and ids stay the same, and a null list is
     * ignored. The adapter is not notified here, so the caller must call notifyDataSetChanged
     * afterwards for new rows to appear.
     */
    public void appendList(List<FlushLessonData> list) {
        if (list != null) {
            flushLessonDatas.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return flushLessonDatas.size();
    }

    @Override
    public FlushLessonData getItem(int position) {
        return flushLessonDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id. While items are only appended, an item's id stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        FlushLessonData data = getItem(position);
        ViewHolder mViewHolder = null;
        // A recycled view is reused only if it carries a holder in its tag. Otherwise a fresh row
        // is inflated and its holder is stored in the tag.
        if (convertView != null && convertView.getTag() != null) {
            mViewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = View.inflate(mContext, R.layout.fragment_study_flushlesson_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.headerLayout = (LinearLayout) convertView.findViewById(R.id.header_layout);
            mViewHolder.subjectName = (TextView) convertView.findViewById(R.id.subject_name);
            mViewHolder.subjectAlias = (TextView) convertView.findViewById(R.id.subject_alias);
            convertView.setTag(mViewHolder);
        }
        // The badge colour repeats every four rows: position 5 gives 5 % 4 = 1, so subject_shape2.
        // Positions are never negative, so one of the four branches always matches.
        int i = position % 4;
        if (i == 0) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape1);
        } else if (i == 1) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape2);
        } else if (i == 2) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape3);
        } else if (i == 3) {
            mViewHolder.subjectAlias.setBackgroundResource(R.drawable.subject_shape4);
        }
        // This is rewritten on every bind because a recycled row can show a different position
        // than the one it was created for.
        mViewHolder.position = position;
        mViewHolder.subjectName.setText(data.getName());
        // The badge shows the first character of the name, so each name needs at least one
        // character.
        mViewHolder.subjectAlias.setText(data.getName().substring(0, 1));
        // The header's tag points to the holder, so onClick can read the row's current position
        // from the clicked view. The adapter itself is the single listener for every row.
        mViewHolder.headerLayout.setTag(mViewHolder);
        mViewHolder.headerLayout.setOnClickListener(this);
        return convertView;
    }

    class ViewHolder {
        LinearLayout headerLayout;
        TextView subjectName;
        TextView subjectAlias;
        int position;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;
        FlushLessonData flushLessonCommodity = getItem(position);

        // The started activity reads extras by key, so each key string here, spelling included,
        // must match the one used there.
        Intent it = new Intent(mContext, FreeSubjectActivity.class);
        it.putExtra("subjectId", flushLessonCommodity.getId());
        it.putExtra("subjectName", flushLessonCommodity.getName());
        it.putExtra("levelId", flushLessonCommodity.getLevelId());
        it.putExtra("levalName", flushLessonCommodity.getLevalName());
        it.putExtra("professionId", flushLessonCommodity.getProfessionId());
        it.putExtra("professionName", flushLessonCommodity.getProfessionName());
        it.putExtra("coverPictureUrl", flushLessonCommodity.getCoverPictureUrl());
        // The cached profession level takes the item's cover URL as its photo. If nothing is
        // cached yet, a new entity is created and cached, so after this call a current level is
        // always set.
        ProfessionLevelEntity professionLevelEntity = CacheDataManager.getInstance().getCurrentProfessionLevel();
        if (professionLevelEntity == null) {
            professionLevelEntity = new ProfessionLevelEntity();
        }
        professionLevelEntity.setPhopoUrl(flushLessonCommodity.getCoverPictureUrl());
        CacheDataManager.getInstance().setCurrentProfessionLevel(professionLevelEntity);
        mContext.startActivity(it);
    }
}
