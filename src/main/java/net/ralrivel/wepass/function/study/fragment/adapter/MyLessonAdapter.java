/*
 * Binds the user's lessons (MyLessonData) to rows that show the lesson name, a cover image and one
 * of two specialty labels, and opens the lesson structure screen on tap. getView inflates a row
 * only when no recycled view is passed in, and stores the row's views in a ViewHolder kept as the
 * row's tag. Covers are fetched asynchronously through the shared LruAsyncImageLoader. The click
 * handler copies the item's id, name and commodity type into a LessonCourse. It then starts
 * SingleFragmentActivity, naming LessonStructureFragment as the fragment to host.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.ImageSizeEnum;
import net.ralrivel.wepass.function.lesson.activity.SingleFragmentActivity;
import net.ralrivel.wepass.function.lesson.entity.LessonCourse;
import net.ralrivel.wepass.function.lesson.fragment.LessonStructureFragment;
import net.ralrivel.wepass.function.study.fragment.entity.MyLessonData;
import net.ralrivel.wepass.network.LruAsyncImageLoader;

public class MyLessonAdapter extends BaseAdapter implements View.OnClickListener {

    private Context mContext;
    /**
     * This is the backing list shared with the caller; appendList and getmList both work on this
     * same list object.
     */
    private List<MyLessonData> myLessonDatas = null;

    public MyLessonAdapter(Context mContext, List<MyLessonData> myLessonDatas) {
        this.mContext = mContext;
        this.myLessonDatas = myLessonDatas;
    }

    /**
     * A null list is ignored. Callers must call notifyDataSetChanged after appending for the new
     * rows to show.
     */
    public void appendList(List<MyLessonData> list) {
        if (list != null) {
            myLessonDatas.addAll(list);
        }
    }

    @Override
    public int getCount() {
        return myLessonDatas.size();
    }

    @Override
    public MyLessonData getItem(int position) {
        return myLessonDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live backing list rather than a copy, so edits made through it reach the adapter
     * at the next notifyDataSetChanged.
     */
    public List<MyLessonData> getmList() {
        return myLessonDatas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        MyLessonData myLessonData = myLessonDatas.get(position);
        ViewHolder holder = null;
        // Only a null convertView triggers inflation. A recycled view is expected to carry a
        // ViewHolder in its tag from an earlier call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.fragment_study_mylesson_iem, null);
            holder.lessonLayout = (LinearLayout) convertView.findViewById(R.id.lesson_layout);
            holder.lessonName = (TextView) convertView.findViewById(R.id.lesson_list_lesson_name);
            holder.originalPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_original_price);
            holder.presentPrice = (TextView) convertView.findViewById(R.id.lesson_main_tab_present_price);
            holder.buyum = (TextView) convertView.findViewById(R.id.lesson_main_tab_buyum);
            holder.coverImg = (ImageView) convertView.findViewById(R.id.lesson_list_img_cover);
            holder.singleSpecialty = (TextView) convertView.findViewById(R.id.lesson_single_specialty_type);
            holder.allSpecialty = (TextView) convertView.findViewById(R.id.lesson_all_specialty_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.lessonName.setText(myLessonData.getName());

        final String url = myLessonData.getCoverPictureUrl();
        final ImageView img = holder.coverImg;
        // A null, empty or whitespace-only URL skips loading.
        if (url != null && url.trim().length() > 0) {
            // The callback sets the bitmap on the view it receives, posting the call with a 1 ms
            // delay. Because of the post, setImageBitmap runs on the view's UI thread whatever
            // thread the loader calls back on.
            LruAsyncImageLoader.Callback callback = new LruAsyncImageLoader.Callback() {
                @Override
                public void imageLoaded(final Bitmap bitmap, String imageUrl, final ImageView imageView) {
                    imageView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    }, 1);
                }
            };

            // The cover is requested at the Level4 size that ImageSizeEnum.getUrl derives from the
            // raw URL, with img as the target view.
            LruAsyncImageLoader.getInstance().loadBitmap(ImageSizeEnum.getUrl(url, ImageSizeEnum.Level4), img, callback);
        } else {
            // Clearing the drawable stops a recycled row from showing the previous lesson's cover
            // when this lesson has none.
            img.setImageDrawable(null);
        }
        // Exactly one label is visible: commodity type 1 shows the all-specialty label and any
        // other value shows the single-specialty label. Both visibilities are set on every bind so
        // that recycled rows are reset.
        if (myLessonData.getCommodityType() == 1) {
            holder.singleSpecialty.setVisibility(View.GONE);
            holder.allSpecialty.setVisibility(View.VISIBLE);
        } else {
            holder.singleSpecialty.setVisibility(View.VISIBLE);
            holder.allSpecialty.setVisibility(View.GONE);
        }
        // This is refreshed on every bind because recycled rows move to new positions.
        holder.position = position;
        holder.lessonLayout.setOnClickListener(this);
        return convertView;
    }

    /**
     * Caches each row's looked-up views together with the position the row currently shows.
     */
    class ViewHolder {
        TextView lessonName;
        TextView originalPrice;
        TextView presentPrice;
        TextView buyum;
        ImageView coverImg;
        LinearLayout lessonLayout;
        int position;
        //菜单专题显示
        TextView singleSpecialty;
        TextView allSpecialty;
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.position;
        MyLessonData myLessonData = getItem(position);

        // Only the id, name and commodity type are copied; the other LessonCourse fields keep
        // their defaults.
        LessonCourse lessonCourse = new LessonCourse();
        lessonCourse.setId(myLessonData.getId());
        lessonCourse.setName(myLessonData.getName());
        lessonCourse.setCommodityType(myLessonData.getCommodityType());

        Intent intent = new Intent(mContext, SingleFragmentActivity.class);
        // The fragment class travels as a Serializable extra under the key "fragment".
        // LessonCourse must be Serializable or Parcelable for the next putExtra to compile.
        intent.putExtra("fragment", LessonStructureFragment.class);
        intent.putExtra("LessonCourse", lessonCourse);

        mContext.startActivity(intent);
    }
}
