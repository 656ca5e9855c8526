/*
 * Binds a ranked list of teachers. Each row shows a medal for the top three, the avatar, the
 * nickname, teaching experience, major, favourable-comment count and participation rate, filled
 * into format strings read once in the constructor. The adapter itself handles every row click: it
 * finds the item through the position stored in the row's ViewHolder tag and opens
 * TeacherDetailInfoActivity. appendList, clearList and setDataList change the data without
 * notifying, so the caller must refresh the list afterwards.
 */
package net.ralrivel.wepass.function.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.find.activity.TeacherDetailInfoActivity;
import net.ralrivel.wepass.function.find.entity.TeacherRankingListEntity;

public class TeacherRankingListAdapter extends BaseAdapter implements View.OnClickListener{

    private Context context;
    private List<TeacherRankingListEntity> dataList;
    /**
     * Loaded once in the constructor and reused by getView for every row.
     */
    private String attendanceFormat;
    private String seniorityFormat;
    private String favourableCommentFormat;

    public TeacherRankingListAdapter(Context context, List<TeacherRankingListEntity> dataList) {
        this.context = context;
        this.dataList = dataList;
        attendanceFormat = context.getResources().getString(R.string.attendance_format);
        seniorityFormat = context.getResources().getString(R.string.seniority_format);
        favourableCommentFormat = context.getResources().getString(R.string.favourable_comment_format);
    }

    /**
     *追加搜索结果集
     */
    public void appendList(List<TeacherRankingListEntity> list) {
        // Creates the list on demand, so appending also works when the adapter was built with
        // null. A null argument adds nothing, and there is no refresh.
        if (dataList == null) {
            dataList = new ArrayList<TeacherRankingListEntity>();
        }
        if (list != null) {
            dataList.addAll(list);
        }
    }

    /**
     * 获取数据集
     */
    public List<TeacherRankingListEntity> getDataList() {
        return dataList;
    }

    /**
     * 清空当前列表数据
     */
    public void clearList() {
        if (dataList != null) {
            dataList.clear();
        }
    }

    /**
     * 设置数据集，不刷新列表
     */
    public void setDataList(List<TeacherRankingListEntity> dataList) {
        // Keeps the caller's list object itself and does not refresh the view.
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public TeacherRankingListEntity getItem(int position) {
        // Expects a non-null dataList; getCount returns 0 for null, so no row is requested in that
        // case.
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only when it carries a holder tag. Otherwise a new row is
        // inflated and its child views are looked up once.
        if ((convertView != null) && (null != convertView.getTag())) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_find_teacher_ranking_item, null, false);

            holder = new ViewHolder();
            holder.rankingIv = (ImageView) convertView.findViewById(R.id.ranking_iv);
            holder.headiconImageview = (RoundedImageView) convertView.findViewById(R.id.headicon_imageview);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.professionName = (TextView) convertView.findViewById(R.id.profession_name);
            holder.rightTopTv = (TextView) convertView.findViewById(R.id.right_top_tv);
            holder.rightBottomTv = (TextView) convertView.findViewById(R.id.right_bottom_tv);
            holder.seniorityTv = (TextView) convertView.findViewById(R.id.seniority_tv);
            holder.mSpaceTextView = (TextView) convertView.findViewById(R.id.mSpaceTextView);
            holder.mSpaceTextViewHead = (TextView) convertView.findViewById(R.id.mSpaceTextViewHead);
            convertView.setTag(holder);
        }
        final TeacherRankingListEntity item = getItem(position);
        // Rewritten on every bind, because onClick maps a tapped recycled row back to its item
        // through this value.
        holder.position = position;
        if (position == 0) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.ranking_first);
        } else if (position == 1) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.ranking_second);
        } else if (position == 2) {
            holder.rankingIv.setVisibility(View.VISIBLE);
            holder.rankingIv.setBackgroundResource(R.mipmap.franking_three);
        } else {
            // INVISIBLE keeps the medal's space, so lower rows stay aligned with the top three.
            holder.rankingIv.setVisibility(View.INVISIBLE);
        }
        //头像
        if (StringUtil.isNotEmpty(item.getHeadimage())) {
            // The image is resized to 195x195 and centre-cropped into the round view. A failed
            // load shows the default avatar, and an empty URL loads the default directly.
            Picasso.with(WepassApplication.getContext())
                    .load(item.getHeadimage()).resize(195,195)
                    .centerCrop()
                    .error(R.mipmap.default_avatar_already_logged_in)
                    .into(holder.headiconImageview);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.default_avatar_already_logged_in)
                    .into(holder.headiconImageview);
        }
        holder.nameTv.setText(item.getNickname());
        // Each format resource needs a specifier that matches its getter's value type, or
        // String.format throws at bind time.
        holder.seniorityTv.setText(String.format(seniorityFormat, item.getTeachingExperience()));
        holder.professionName.setText(item.getMajorProfessionName());
        holder.rightTopTv.setText(String.format(favourableCommentFormat, item.getFavourableCommentNum()));
        // The percent sign is appended after formatting, so attendance_format does not have to
        // escape it as %%.
        holder.rightBottomTv.setText(String.format(attendanceFormat, item.getParticipationRate()) + "%");

        convertView.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // v is the row view that getView tagged with its ViewHolder.
        ViewHolder holder = (ViewHolder) v.getTag();
        TeacherRankingListEntity entity = getItem(holder.position);
        Intent in = new Intent(context,TeacherDetailInfoActivity.class);
        // The detail screen receives the entity's getStudentId() value under the "teacherId" key.
        in.putExtra("teacherId", entity.getStudentId());
        context.startActivity(in);
    }
    class ViewHolder {
        ImageView rankingIv;
        RoundedImageView headiconImageview;
        TextView nameTv;
        TextView professionName;
        TextView rightTopTv;
        TextView rightBottomTv;
        TextView seniorityTv;
        int position;
        TextView mSpaceTextView;
        TextView mSpaceTextViewHead;
    }
}
