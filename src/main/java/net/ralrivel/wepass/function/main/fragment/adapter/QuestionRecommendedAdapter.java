/*
 * Feeds recommended question sets (RecommendNetworkList) to a horizontal list, each cell showing a
 * cover image, a name and the question type. getView binds an item and records its position in the
 * cell's ViewHolder. One shared click listener reads that position back, looks the item up again
 * through getItem and opens MyTestDetailActivity for it. setDataList swaps the list without
 * refreshing, while setSelectIndex trims the list and then refreshes.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.HorizontalListViewBaseAdapter;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;

public class QuestionRecommendedAdapter extends HorizontalListViewBaseAdapter {

    private List<RecommendNetworkList> mDataList;
    private LayoutInflater mInflater;
    private Context mContext;

    public QuestionRecommendedAdapter(Context context, List<RecommendNetworkList> dataList) {
        this.mContext = context;
        this.mDataList = dataList;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public RecommendNetworkList getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is past its end;
        // the click listener checks for that null before navigating.
        if (mDataList != null && mDataList.size() > position) {
            return mDataList.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setDataList(List<RecommendNetworkList> mDataList) {
        this.mDataList = mDataList;
    }

    public List<RecommendNetworkList> getDataList() {
        return mDataList;
    }

    @Override
    public void setSelectIndex(int index) {
        // Removes items from the end until only indices 0 to index remain, then redraws. For a
        // list of five and index 2 it removes indices 4 and 3, leaving three items, and index -1
        // empties the list. The loop stops only when i reaches index, so index has to lie between
        // -1 and size - 1.
        for (int i = mDataList.size() - 1; i != index; i--) {
            mDataList.remove(i);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;

        // Only a null convertView gets a new layout; a recycled view is expected to carry this
        // adapter's ViewHolder as its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.home_question_item, null);
            holder.image = (ImageView) view.findViewById(R.id.question_image);
            holder.questionName = (TextView) view.findViewById(R.id.question_name);
            holder.questionSubName = (TextView) view.findViewById(R.id.question_sub_name);
            holder.headerLayout = (RelativeLayout) view.findViewById(R.id.question_relaytive_layout);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        RecommendNetworkList item = getItem(position);

        int width = ScreenUtils.getScreenWidth(mContext);
        // With a cover URL, Picasso resizes to the full screen width by 300 pixels and
        // centre-crops, so the image fills that box and the overflow is cut off; the default
        // picture shows while loading and on error.
        if (StringUtil.isNotEmpty(item.getCoverPictureUrl())) {
            Picasso.with(WepassApplication.getContext())
                    .load(item.getCoverPictureUrl())
                    .placeholder(R.mipmap.default_course_question)
                    .resize(width, 300)
                    .centerCrop()
                    .error(R.mipmap.default_course_question)
                    .into(holder.image);  //需要网络请求的图片
        } else {
            // Without a URL the default picture is loaded from resources, which also replaces any
            // cover a recycled cell still shows.
            Picasso.with(WepassApplication.getContext())
                    .load(R.mipmap.default_course_question)
                    .into(holder.image);

        }

        holder.questionName.setText(item.getName());
        // The type is framed with dashes, so a type "X" shows as "-- X --".
        holder.questionSubName.setText("-- " + item.getQuestionType() + " --");
        holder.headerLayout.setOnClickListener(listener);
        // The position is rewritten on every bind, because a recycled holder otherwise still
        // points at the row it showed before.
        holder.position = position;
        return view;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener is shared by all cells, so the row comes from the ViewHolder found in
            // the clicked view's tag.
            int position = ((ViewHolder) v.getTag()).position;
            RecommendNetworkList item = getItem(position);
            // A null item means the saved position no longer fits the current list; the user gets
            // a toast and nothing opens.
            if (item == null) {
                Toast.makeText(mContext, "请刷新数据！", Toast.LENGTH_SHORT).show();
                return;
            }
            // Records an analytics event through MobclickAgent before navigating.
            MobclickAgent.onEvent(mContext, "home_recommend_testquestions");

            // The detail screen gets a SubjectEnitiy with id, name and cover, plus the subject id
            // again, an empty commodity id and the HomeTest flow value as separate extras.
            SubjectEnitiy entity = new SubjectEnitiy();
            entity.setId(item.getId());
            entity.setName(item.getName());
            entity.setCoverPictureUrl(item.getCoverPictureUrl());

            Intent intent = new Intent(mContext, MyTestDetailActivity.class);
            intent.putExtra("subject", entity);
            intent.putExtra("commodityId", "");
            intent.putExtra("subjectId", item.getId());
            intent.putExtra("testPaperFlow", TestPaperActionFlowEnum.HomeTest.getValue());
            mContext.startActivity(intent);
        }
    };


    private static class ViewHolder {
        private ImageView image;
        private TextView questionName;
        private TextView questionSubName;
        private RelativeLayout headerLayout;
        private int position;
    }

}
