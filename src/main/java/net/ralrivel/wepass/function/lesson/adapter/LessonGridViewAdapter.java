/*
 * Grid adapter for recommended lessons: each cell shows a name, a cover loaded by Picasso, a badge
 * for low-sequence items and a video marker. The order type given at construction picks the new or
 * hot badge image for every cell. A click on a cell's layout logs a Umeng event and opens
 * LessonChapterActivity with the clicked entity. Rows reuse views through a ViewHolder stored as
 * the view tag, and the holder also carries the row position that onClick reads back.
 */
package net.ralrivel.wepass.function.lesson.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.ralrivel.lib.utils.ScreenUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.activity.LessonChapterActivity;

public class LessonGridViewAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	private List<RecommendNetworkList> mList;

	/**
	 * Read once in the constructor and used as the target width when covers are resized.
	 */
	private int screenWidth;
	private int mOrderType;//1 最新课程  其他 热门课程


	public LessonGridViewAdapter(Context context, List<RecommendNetworkList> list, int orderType) {
		mContext = context;
		mList = list;
		mOrderType=orderType;
		screenWidth = ScreenUtils.getScreenWidth(mContext);
	}

	/**
	 * Adds to the backing list in place, so that list must be mutable, and the grid refreshes only
	 * after notifyDataSetChanged is called; a null list is ignored.
	 */
	public void appendList(List<RecommendNetworkList> list) {
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecommendNetworkList entity = mList.get(position);
		ViewHolder holder;
		// A recycled view that carries no tag is inflated anew, since its holder cannot be read
		// back.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.course_grid_view_item, null);
			holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
			holder.lessonName =  (TextView)convertView.findViewById(R.id.course_name);
			holder.coverImg = (ImageView) convertView.findViewById(R.id.course_cover_image);
			holder.subjectTypeImage = (ImageView) convertView.findViewById(R.id.subject_type_image);
			holder.courseTypeVideo = (ImageView) convertView.findViewById(R.id.course_type_video);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.lessonName.setText(entity.getName());
		if (entity.getCoverPictureUrl() != null && entity.getCoverPictureUrl().length() > 0) {
			// 加载封面图片，加载中或失败时显示默认图片
			Picasso.with(WepassApplication.getContext())
					.load(entity.getCoverPictureUrl())
					           .placeholder(R.mipmap.lesson_list_icon)
					           .resize(screenWidth, 458)
					           .error(R.mipmap.lesson_list_icon)
					           .into(holder.coverImg);
		} else {
			// Cancels any pending load for this recycled ImageView, so a cover requested for an
			// earlier row cannot arrive after the default icon is set.
			Picasso.with(WepassApplication.getContext()).cancelRequest(holder.coverImg);
			holder.coverImg.setImageResource(R.mipmap.lesson_list_icon);
		}


		// The badge shows for sequence values below 3, e.g. 0, 1 and 2, and is hidden otherwise;
		// its image is chosen further down from mOrderType.
		if(entity.getSequence()<3){
			holder.subjectTypeImage.setVisibility(View.VISIBLE);
		}else{
			holder.subjectTypeImage.setVisibility(View.GONE);

		}

		if (entity.getType() == 1) {
			//1为视频
			holder.courseTypeVideo.setVisibility(View.VISIBLE);
			holder.courseTypeVideo.setImageResource(R.mipmap.recorded_video);

		} else{
			holder.courseTypeVideo.setVisibility(View.GONE);
		}

		if(mOrderType==1){
			holder.subjectTypeImage.setImageResource(R.mipmap.subject_new);
		}else {
			holder.subjectTypeImage.setImageResource(R.mipmap.subject_hot);
		}

		// Updated on every bind because recycled holders move between rows.
		holder.position = position;
		holder.lessonLayout.setOnClickListener(this);

		return convertView;
	}

	@Override
	public void onClick(View v) {


		MobclickAgent.onEvent(mContext, "networkclass_detailed_page");
		// The clicked view's tag must be a ViewHolder; its position selects the entity sent to the
		// next screen.
		int position = ((ViewHolder) v.getTag()).position;
		RecommendNetworkList recommendNetworkList = getItem(position);
		Intent it = new Intent(mContext, LessonChapterActivity.class);
		it.putExtra("recommendNetworkList", recommendNetworkList);
		mContext.startActivity(it);

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public RecommendNetworkList getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the live backing list, not a copy, so changes made through it alter the adapter's
	 * data.
	 */
	public List<RecommendNetworkList> getmList() {
		return mList;
	}

	static class ViewHolder {
		LinearLayout lessonLayout;
		TextView lessonName;
		ImageView coverImg;
		ImageView subjectTypeImage;
		ImageView courseTypeVideo;

		int position;
	}
}
