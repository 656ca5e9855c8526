/*
 * Adapter that fills a grid with one cell per CommodityCourse, showing the course name and, when
 * the course has a cover address, a cover image fetched through LruAsyncImageLoader. The list is
 * held by reference, so a list set through setCourseList, or changes to the list passed in, are
 * read on the next getCount or getView. The grid re-queries only after a data-set change
 * notification.
 */
package net.ralrivel.wepass.function.main.fragment.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.ImageSizeEnum;
import net.ralrivel.wepass.entity.CommodityCourse;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

/**
 * @Name：PortalCommodityGridViewAdapter
 * @Description：课程列表适配
 */
public class PortalCommodityGridViewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private Context mContext;

	/**
	 * 课程列表
	 */
	private List<CommodityCourse> courseList;

	public PortalCommodityGridViewAdapter(Context context, List<CommodityCourse> commodityCourseList) {
		this.mContext = context;
		this.courseList = commodityCourseList;
		layoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return courseList.size();
	}

	public Object getItem(int position) {
		return courseList.get(position);
	}

	public long getItemId(int position) {
		// Every item reports id 0, so ids do not tell rows apart.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (layoutInflater != null) {
			// A fresh row is inflated for every call, with no parent attached; the method returns
			// null only when the inflater is null.
			view = layoutInflater.inflate(R.layout.fragment_home_commodity_grid_view_item, null);

			// 课程封面图片
			final ImageView freeCourseImage = (ImageView) view.findViewById(R.id.advertisement_default_image);
			// 课程名称
			TextView courseSpecialty = (TextView) view.findViewById(R.id.course_specialty);
			CommodityCourse item = courseList.get(position);
			courseSpecialty.setText(item.getName());
			// 有封面图片地址时异步加载
			if (StringUtil.isNotEmpty(item.getCoverPictureUrl())) {
				// The cover address is first mapped to its Level3 size by ImageSizeEnum, and the
				// lesson_list_icon drawable is handed to the loader as the default image.
				LruAsyncImageLoader.getInstance().loadBitmap(
						ImageSizeEnum.getUrl(item.getCoverPictureUrl(), ImageSizeEnum.Level3), freeCourseImage,
						(BitmapDrawable) mContext.getResources().getDrawable(R.mipmap.lesson_list_icon),
						new LruAsyncImageLoader.Callback() {
							public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
								// Setting the bitmap is posted to the image view's message queue
								// with a 1 ms delay, so it runs on the UI thread whatever thread
								// the loader calls back on.
								imageView.postDelayed(new Runnable() {
									public void run() {
										imageView.setImageBitmap(bitmap);
									}
								}, 1);
							}
						});
			}
		}
		return view;
	}

	public List<CommodityCourse> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<CommodityCourse> courseList) {
		this.courseList = courseList;
	}

}
