/*
 * Adapts exam-score screenshot entries for a list view in one of two modes held in mType. Type 1
 * only shows the pictures. Type 2 expects an upload placeholder at index 0, which setType(2)
 * inserts and getView draws as an upload icon, while other rows get a visible delete button. The
 * adapter is itself the click listener for both image views. It reads the row position from each
 * view's tag and forwards the entry to OnItemClickListener or OnDeleteItemClickListener.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.sanjay.selectorphotolibrary.utils.ImageSchemeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.StudentGradePicListEntity;

/**
 *
 * 考试成绩截图列表adapter
 *
 */
public class StudentGradePicListAdapter extends BaseAdapter  implements View.OnClickListener{
    private List<StudentGradePicListEntity> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private OnDeleteItemClickListener mOnDeleteItemClickListener;
    private int mType;// 1: view only, 2: editable with an upload entry at position 0



    /**
     * item按钮点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(StudentGradePicListEntity entity);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }


    /**
     * item删除按钮点击监听接口
     */
    public interface OnDeleteItemClickListener {
        void onDeleteItemClick(StudentGradePicListEntity entity);
    }
    public void setOnDeleteItemClickListener(OnDeleteItemClickListener onDeleteItemClickListener) {
        this.mOnDeleteItemClickListener = onDeleteItemClickListener;
    }


    /**
     * 构造函数
     */
    public StudentGradePicListAdapter(List<StudentGradePicListEntity> list, Context context, int type){
        this.mList = list;
        this.mContext = context;
        this.mType = type;
    }

    /**
     * Switching to type 2 inserts a placeholder flagged by setAddExamGrade(true) at index 0 of the
     * caller's list. This happens only if the first entry has a non-empty picture URL, which stops
     * repeated calls stacking placeholders as long as the placeholder has none. An empty list gets
     * the placeholder appended, and a null list gets nothing. Switching to type 1 leaves the list
     * unchanged.
     */
    public void setType(int type){
        this.mType = type;
        if(mType == 2){
            StudentGradePicListEntity addEntity = new StudentGradePicListEntity();
            addEntity.setAddExamGrade(true);
            if(mList != null){
                if(!mList.isEmpty()){
                    if(!StringUtil.isEmpty(mList.get(0).getGradePicUrl())){
                        mList.add(0,addEntity);
                    }
                }else {
                    mList.add(addEntity);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored. The new list gets no placeholder, so setType(2) must follow when the
     * upload entry is wanted.
     */
    public void setDataList(List<StudentGradePicListEntity> dataList){
        if(dataList != null){
            this.mList = dataList;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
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
        View view = null;
        ViewHolder viewHolder = null;
        if (convertView == null || (ViewHolder)convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.student_grade_pic_listview_item, parent, false);
            viewHolder.screenshotIv = (ImageView) view.findViewById(R.id.screenshot_iv);
            viewHolder.screenshotDeleteIv = (ImageView)view.findViewById(R.id.screenshot_delete_iv);

            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        final StudentGradePicListEntity entity = mList.get(position);
        // Listeners and position tags are reset on every bind, so a recycled row reports the
        // position it now shows.
        viewHolder.screenshotIv .setOnClickListener(this);
        viewHolder.screenshotIv .setTag(position);
        viewHolder.screenshotDeleteIv.setOnClickListener(this);
        viewHolder.screenshotDeleteIv.setTag(position);

        if(mType == 1){
            ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(entity.getGradePicUrl()), viewHolder.screenshotIv);
            viewHolder.screenshotDeleteIv.setVisibility(View.GONE);
        }else if(mType == 2){
            // Row 0 is drawn as the upload icon whatever entry sits there, relying on setType(2)
            // having put the placeholder first.
            if(position == 0){
                viewHolder.screenshotIv.setImageResource(R.mipmap.upload_grade_picture);
                viewHolder.screenshotDeleteIv.setVisibility(View.GONE);
            }else {
                ImageLoader.getInstance().displayImage(ImageSchemeUtils.autoWrapUrl(entity.getGradePicUrl()), viewHolder.screenshotIv);
                viewHolder.screenshotDeleteIv.setVisibility(View.VISIBLE);
            }
        }

        return view;
    }




    @Override
    public void onClick(View view) {
        int position = (Integer)view.getTag();
        if(view.getId() == R.id.screenshot_iv){
            if (mOnItemClickListener != null) {
                // Image taps are forwarded only for row 0, the upload entry in type 2, while
                // delete taps are forwarded for any row.
                if(position == 0){
                    mOnItemClickListener.onItemClick(mList.get(position));
                }
            }
        }else if(view.getId() == R.id.screenshot_delete_iv){
            if(mOnDeleteItemClickListener != null){
                mOnDeleteItemClickListener.onDeleteItemClick(mList.get(position));
            }
        }
    }


    class ViewHolder{
        ImageView screenshotIv;
        ImageView screenshotDeleteIv;
    }
}
