/*
 * Shows a ranking of students: medals for the top three, the avatar and the nickname, plus
 * right-hand text chosen by type. Type 1 shows the count of questions done. Type 2 shows
 * profession, subject and grade. Type 3 shows months and the number of subjects passed. The
 * adapter itself is the click listener for every row: it maps the tapped row to its item through
 * the position stored in the row's ViewHolder tag, then opens SuperScholarDetailActivity with the
 * student id. appendList and setType refresh the list; clearList and setDataList do not.
 */
package net.ralrivel.wepass.function.find.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.find.activity.SuperScholarDetailActivity;
import net.ralrivel.wepass.function.find.entity.SuperScholarListEntity;

/**
 * 【【超级学霸】】
 */
public class SuperScholarRankingListAdapter extends BaseAdapter implements View.OnClickListener {

	private Context context;

	/** 要显示的数据列表 */
	private List<SuperScholarListEntity> dataList;

	/**
	 * Picks the right-hand layout in getView. Values other than 1, 2 and 3 leave those views as
	 * they were.
	 */
	private int type;

	private String subjectPass;

	private String honor;

	public SuperScholarRankingListAdapter(Context context,
			List<SuperScholarListEntity> dataList, int type) {
		this.context = context;
		this.dataList = dataList;
		this.type = type;
		subjectPass = context.getResources().getString(R.string.subject_pass);
		honor = context.getResources().getString(R.string.honor);

	}

	public void appendList(List<SuperScholarListEntity> list) {
		if (dataList == null) {
			dataList = new ArrayList<SuperScholarListEntity>();
		}
		if (list != null) {
			dataList.addAll(list);
		}
		// Notifies at once, so the appended rows appear without a separate refresh call.
		notifyDataSetChanged();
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
	 * Changing the type rebinds all visible rows with the new layout.
	 */
	public void setType(int type) {
		this.type = type;
		notifyDataSetChanged();
	}

	public List<SuperScholarListEntity> getDataList() {
		return dataList;
	}

	/**
	 * 设置数据源，不刷新列表
	 */
	public void setDataList(List<SuperScholarListEntity> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public SuperScholarListEntity getItem(int position) {
		// Expects a non-null dataList; getCount keeps requested positions inside its size.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if ((convertView != null) && (null != convertView.getTag())) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_find_superscholar_ranking_item, null,
					false);

			holder = new ViewHolder();
			holder.rankingIv = (ImageView) convertView
					.findViewById(R.id.ranking_iv);
			holder.headiconImageview = (RoundedImageView) convertView
					.findViewById(R.id.headicon_imageview);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.professionName = (TextView) convertView
					.findViewById(R.id.profession_name);
			holder.rightTopTv = (TextView) convertView
					.findViewById(R.id.right_top_tv);
			holder.rightBottomTv = (TextView) convertView
					.findViewById(R.id.right_bottom_tv);
			holder.mCommSearchResultlayout = (LinearLayout) convertView
					.findViewById(R.id.comm_search_result_layout);
			holder.mSpaceTextView = (TextView) convertView
					.findViewById(R.id.mSpaceTextView);
			holder.mSpaceTextViewHead = (TextView) convertView
					.findViewById(R.id.mSpaceTextViewHead);
			convertView.setTag(holder);
		}
		final SuperScholarListEntity item = getItem(position);
		// Rewritten on every bind, because recycled rows change position and onClick relies on
		// this value to find the item.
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
			holder.rankingIv.setVisibility(View.INVISIBLE);
		}
		// resize to 195x195 followed by centerCrop fills a square without distortion. A failed
		// load falls back to the default avatar, and an empty URL loads the default directly.
		if (StringUtil.isNotEmpty(item.getHeadimage())) {
			Picasso.with(WepassApplication.getContext())
					.load(item.getHeadimage()).resize(195, 195)
					.centerCrop().error(R.mipmap.default_avatar_already_logged_in)
					.into(holder.headiconImageview);
		} else {
			Picasso.with(WepassApplication.getContext())
					.load(R.mipmap.default_avatar_already_logged_in)
					.into(holder.headiconImageview);
		}

		holder.nameTv.setText(item.getNickname());
//根据不同的type值来区分不同的显示信息
		if (type == 1) {// 做题
			holder.professionName.setVisibility(View.GONE);
			holder.rightBottomTv.setVisibility(View.GONE);
			// Type 1 hides the profession and bottom lines and shows the done count plus its 题
			// suffix in #2692ff through Html.fromHtml.
			holder.rightTopTv.setText(Html.fromHtml("已做 <font color='#2692ff'>"
					+ item.getDoExamNum() + "题</font>"));
		} else if (type == 2) {
			holder.professionName.setVisibility(View.VISIBLE);
			holder.rightBottomTv.setVisibility(View.VISIBLE);
			// Type 2 sets the bottom line's colour explicitly and fills the grade into the honor
			// format string.
			holder.rightBottomTv.setTextColor(context.getResources().getColor(
					R.color.main_color));
			holder.professionName.setText(item.getProfessionName());
			holder.rightTopTv.setText(item.getSubjectName());
			holder.rightBottomTv.setText(String.format(honor,
					item.getSubjectGrade()));
		} else if (type == 3) {
			holder.professionName.setVisibility(View.VISIBLE);
			holder.rightBottomTv.setVisibility(View.VISIBLE);
			holder.professionName.setText(item.getProfessionName());
			holder.rightTopTv.setText(item.getMonthNum() + "个月");
			// Highlights only the number. For 4, "考过4科" gives pos1 = 1 and pos2 = 3, so the span
			// covers [2, 3), which is "4". For 12, pos2 = 4, so the span covers "12".
			String str = "考过" + item.getSubjectPassNum() + "科";
			// 科目数字高亮显示
			int pos1 = str.indexOf("过");
			int pos2 = str.indexOf("科");
			SpannableStringBuilder builder = new SpannableStringBuilder(str);
			ForegroundColorSpan redSpan = new ForegroundColorSpan(
					context.getResources().getColor(R.color.blue_2692FF));
			builder.setSpan(redSpan, (pos1 + 1), pos2,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			holder.rightBottomTv.setText(builder);
		}

		// The listener goes on convertView, the view that carries the holder tag that onClick
		// reads.
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// v is the row view, so its tag is the ViewHolder set in getView, and its position field
		// is the last position bound to that row.
		ViewHolder holder = (ViewHolder) v.getTag();
		SuperScholarListEntity entity = getItem(holder.position);
		Intent in = new Intent(context, SuperScholarDetailActivity.class);
		in.putExtra("studentId", entity.getStudentId());
		context.startActivity(in);
	}

	class ViewHolder {
		ImageView rankingIv;
		RoundedImageView headiconImageview;
		TextView nameTv;
		TextView professionName;
		TextView rightTopTv;
		TextView rightBottomTv;
		int position;
		LinearLayout mCommSearchResultlayout;
		TextView mSpaceTextView;
        TextView mSpaceTextViewHead;
	}
}
