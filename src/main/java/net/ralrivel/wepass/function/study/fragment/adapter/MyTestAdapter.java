/*
 * Adapts a list of NetworkLessonEntity items into ListView rows and opens MyTestDetailActivity
 * when a row is tapped. getView reuses each row's ViewHolder through the view tag, loads the cover
 * picture, sizes the row by whether it is the first visible one, and switches between an expired
 * look and an active look based on isMature(). The ListView given to the constructor is read on
 * every bind. The holder's position field links a tap back to its entry in the shared list.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.entity.NetworkLessonEntity;

public class MyTestAdapter extends BaseAdapter implements View.OnClickListener{
    private List<NetworkLessonEntity> mListData;
    private Context mContext;
    /**
     * Queried in getView for its first visible position, so it has to be the list this adapter is
     * attached to.
     */
    private ListView mListView;
    static class ViewHolder {
        RelativeLayout subjectLayout;
        ImageView ivPic;
        TextView tvName;
        TextView tvName1;
        TextView overdueTextView;
        View vBlock;
        /**
         * Index of the entry last bound into this row; onClick reads it to find that entry.
         */
        int position;
    }

    public MyTestAdapter(Context mContext, List<NetworkLessonEntity> mListData, ListView lv) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.mListView = lv;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public NetworkLessonEntity getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NetworkLessonEntity bean = mListData.get(position);
        ViewHolder viewHolder;
        // A recycled row that carries a holder tag is reused; otherwise the layout is inflated and
        // its child views are looked up once and cached in a new holder.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.layout_subject_list_item1, null);
            viewHolder.subjectLayout=(RelativeLayout) convertView.findViewById(R.id.subject_Layout);
            viewHolder.ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.tvName1 = (TextView) convertView.findViewById(R.id.tv_name1);
            viewHolder.overdueTextView=(TextView) convertView.findViewById(R.id.overdue_TextView);
            viewHolder.vBlock = convertView.findViewById(R.id.v_block);
            convertView.setTag(viewHolder);
        }
        //设置图片
        if(StringUtil.isNotEmpty(getItem(position).getImgUrl())) {
            // A non-empty image URL is fetched by Picasso, with the default background as both
            // placeholder and error image; an empty URL shows the question icon straight away.
            Picasso.with(WepassApplication.getContext())
                    .load(getItem(position).getImgUrl())
                    .placeholder(R.mipmap.default_bg_1080)
                    .error(R.mipmap.default_bg_1080)
                    .into(viewHolder.ivPic);
        } else {
            viewHolder.ivPic.setImageResource(R.mipmap.flat_question);
        }
        // The row at the first visible position gets the taller length_634 height with the block
        // hidden, while every other row gets length_330 with the block shown; the comparison uses
        // the scroll state at bind time.
        if(mListView.getFirstVisiblePosition() == position){
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int)WepassApplication.getInstance().getResources().
                            getDimension(R.dimen.length_634));
            convertView.setLayoutParams(param);
            viewHolder.vBlock.setVisibility(View.GONE);

        }else{
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    (int)WepassApplication.getInstance().getResources().
                            getDimension(R.dimen.length_330));
            convertView.setLayoutParams(param);
            viewHolder.vBlock.setVisibility(View.VISIBLE);
        }


        // 根据是否过期来改变显示文字
        if (getItem(position).isMature()) {
            // Expired entry: the name goes into tvName in common_text_color_eee, tvName1 is
            // hidden, the expired label and block are shown, and the row is disabled. Both
            // branches set the visibility of both name views, so a recycled row never keeps views
            // from the other state.
            viewHolder.tvName.setText(bean.getSubjectName());
            viewHolder.tvName.setVisibility(View.VISIBLE);
            viewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.common_text_color_eee));
            viewHolder.tvName1.setVisibility(View.GONE);
            viewHolder.overdueTextView.setVisibility(View.VISIBLE);
            viewHolder.overdueTextView.setText("已过期");
            viewHolder.vBlock.setVisibility(View.VISIBLE);
            viewHolder.subjectLayout.setEnabled(false);
         } else {
            // Active entry: the name is shown in white in tvName1, the label is hidden and the row
            // is enabled again; vBlock keeps the visibility chosen by the height step.
            viewHolder.tvName1.setText(bean.getSubjectName());
            viewHolder.tvName1.setVisibility(View.VISIBLE);
            viewHolder.tvName1.setTextColor(mContext.getResources().getColor(R.color.white));

            viewHolder.tvName.setVisibility(View.GONE);
            viewHolder.overdueTextView.setVisibility(View.GONE);
            viewHolder.subjectLayout.setEnabled(true);
        }
        // Set on every bind because a recycled holder may now show a different entry.
        viewHolder.position = position;
        //设置点击事件
        viewHolder.subjectLayout.setOnClickListener(this);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(mContext, "my_testquestions_page");
        Intent intent = new Intent(mContext, MyTestDetailActivity.class);
        // Casts the clicked view's tag to ViewHolder and uses its position to fetch the entry.
        NetworkLessonEntity item = getItem(((ViewHolder)v.getTag()).position);
        SubjectEnitiy subjectEnitiy = new SubjectEnitiy();
        subjectEnitiy.setName(item.getSubjectName());
        subjectEnitiy.setId(item.getSubjectId());
        // The detail screen receives the subject as a SubjectEnitiy plus commodityId and subjectId
        // extras; commHasBuy is always the value of BooleanEnum.True.
        intent.putExtra("subject",subjectEnitiy);
        intent.putExtra("commodityId",item.getCommodityId());
        intent.putExtra("subjectId",item.getSubjectId());
        intent.putExtra("commHasBuy", BooleanEnum.True.getValue());
        mContext.startActivity(intent);
    }
}
