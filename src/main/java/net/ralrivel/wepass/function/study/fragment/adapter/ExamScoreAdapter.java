/*
 * Shows one row per subject, with its name and an EditText for the grade. The EditText is
 * read-only in type 1 and editable in type 2, and setType switches between them and rebinds the
 * rows. In edit mode a per-row TextWatcher writes the typed text, with any "分" stripped, back into
 * that row's StudentSubjectGradeEntity, so the entities in the list hold the entered grades.
 * Stored grades are shown with "分" appended, and when the field gains focus the cursor is placed
 * before that suffix. onClick passes taps on a view with id profession_iv to the item listener,
 * using the view's integer tag as the list index.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.study.fragment.entity.StudentSubjectGradeEntity;

public class ExamScoreAdapter extends BaseAdapter implements View.OnClickListener {


    private List<StudentSubjectGradeEntity> mList;
    private Context mContext;
    private int mType;
    /**
     * Index of the row whose EditText last got a completed touch, written by OnEditTextTouched; -1
     * means none yet.
     */
    private int mCurrentTouchedIndex=-1;

    public ExamScoreAdapter(List<StudentSubjectGradeEntity> list, Context applicationContext, int type) {
        mList = list;
        mContext = applicationContext;
        mType = type;
    }

    /**
     * May be null; onClick checks it before forwarding.
     */
    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(StudentSubjectGradeEntity studentSubjectGradeEntity);
    }


    /**
     * Notifying rebinds the visible rows, so each EditText picks up the new enabled state and
     * watcher setup.
     */
    public void setType(int examScoreActivityType) {
        mType = examScoreActivityType;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView subjectNameTv;
        EditText inputExamScoreEt;
        TextView scoreTv;
        /**
         * The watcher currently attached to this row's EditText, kept so that a later bind can
         * detach it.
         */
        TextWatcher scoreWatcher;
    }

    @Override
    public int getCount() {
        Log.i("ExamScoreAdapter", "ExamScoreAdapter 中的 getCount方法被调用");
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int i) {
        Log.i("ExamScoreAdapter", "ExamScoreAdapter 中的 getItem方法被调用");
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        Log.i("ExamScoreAdapter", "ExamScoreAdapter 中的 getItemId方法被调用");
        return i;
    }

    /**
     * Writes TextView's internal mCursorDrawableRes by reflection; any failure is swallowed and
     * the platform cursor stays. It runs once for each newly inflated row.
     */
    private void setCursorColor(EditText view) {
        try {
            // 获取mCursorDrawableRes字段，由于是内部属性，所以通过反射
            Field cCheckbox = TextView.class.getDeclaredField("mCursorDrawableRes");
            cCheckbox.setAccessible(true);
            cCheckbox.set(view, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && (ViewHolder) convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.exam_score_listview_item, parent, false);
            holder.subjectNameTv = (TextView) convertView.findViewById(R.id.subject_name_tv);
            holder.inputExamScoreEt = (EditText) convertView.findViewById(R.id.input_exam_score_et);
            setCursorColor(holder.inputExamScoreEt);
            convertView.setTag(holder);
        }
        StudentSubjectGradeEntity studentSubjectGradeEntity = mList.get(position);
        holder.subjectNameTv.setText(studentSubjectGradeEntity.getSubjectName());
        if (mType == 1){//查看
            holder.inputExamScoreEt.setEnabled(false);
            holder.inputExamScoreEt.setVisibility(View.VISIBLE);
            // An empty grade shows a blank field; otherwise a grade of "90" is shown as "90分".
            if (!StringUtil.isNotEmpty(studentSubjectGradeEntity.getSubjectGrade())){
                holder.inputExamScoreEt.setText("");
                holder.inputExamScoreEt.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            } else {
                holder.inputExamScoreEt.setText(studentSubjectGradeEntity.getSubjectGrade()+"分");
                holder.inputExamScoreEt.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            }
        } else if (mType == 2){//输入成绩
            holder.inputExamScoreEt.setEnabled(true);
            // addTextChangedListener adds rather than replaces, so the previous watcher of this
            // row is removed before the text is set. The new one, added after it, keeps the typed
            // score (without "分") in the entity, so a rebound row shows it again.
            if (holder.scoreWatcher != null) {
                holder.inputExamScoreEt.removeTextChangedListener(holder.scoreWatcher);
            }
            holder.scoreWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    Log.i("inputExamScoreEt", "inputExamScoreEt is " + editable);
                    // For example, editing the field to "85分" stores "85", and clearing it stores
                    // an empty string.
                    studentSubjectGradeEntity.setSubjectGrade(editable.toString().replace("分", ""));
                }
            };
            if (!StringUtil.isNotEmpty(studentSubjectGradeEntity.getSubjectGrade())) {
                holder.inputExamScoreEt.setVisibility(View.VISIBLE);
                holder.inputExamScoreEt.setText("");
                Log.e("tag", "暂未上传");
                holder.inputExamScoreEt.setTextColor(mContext.getResources().getColor(R.color.black_666666));
            } else {
                holder.inputExamScoreEt.setVisibility(View.VISIBLE);
                holder.inputExamScoreEt.setText(studentSubjectGradeEntity.getSubjectGrade()+"分");
                holder.inputExamScoreEt.setTextColor(mContext.getResources().getColor(R.color.black_666666));
                Log.e("tag", "分数");
            }
            // The watcher is attached only after the text has been set, so the text set during
            // binding is not written back into the entity.
            holder.inputExamScoreEt.addTextChangedListener(holder.scoreWatcher);
        }
        // Replaced on every bind; on gaining focus, text "90分" (length 3) puts the cursor at index
        // 2, just before "分", so typing edits the number.
        holder.inputExamScoreEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                view.dispatchWindowFocusChanged(b);
                if (b){
                    String s = holder.inputExamScoreEt.getText().toString();
                    if (s.endsWith("分")){
                        holder.inputExamScoreEt.setSelection(holder.inputExamScoreEt.length() - 1);
                    }
                }

            }
        });

        Log.i("ExamScoreAdapter", "ExamScoreAdapter 中的 getView方法被调用"+position);
        return convertView;
    }
    /**
     * Stores its row position in mCurrentTouchedIndex when a touch ends with ACTION_UP; returning
     * false leaves the event to the view's own handling, so focus and the keyboard still work.
     */
    private  class OnEditTextTouched implements View.OnTouchListener {
        private int position;
        public OnEditTextTouched(int position) {
            this.position=position;
        }
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction()==MotionEvent.ACTION_UP) {
                mCurrentTouchedIndex = position;
            }
            return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.profession_iv:
                // The tag must be an Integer list index; any other tag type throws
                // ClassCastException, and the index must be within mList.
                int tag = (int) view.getTag();
                if (mOnItemClickListener!=null){
                    mOnItemClickListener.onItemClick(mList.get(tag));
                }
                break;
            default:
                break;
        }
    }
}
