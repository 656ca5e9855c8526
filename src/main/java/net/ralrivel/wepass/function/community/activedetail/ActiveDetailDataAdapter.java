/*
 * Fills list rows with activity comments, each showing an avatar, a nickname, text with face
 * markup parsed, a relative time, and either a report or a delete action. The adapter keeps the
 * list it is given and changes it in place through appendList and clearList; setDataList swaps in
 * a new list. Report and delete taps go to a listener that the host sets with
 * setOnActiveDetailItemClickListener. Row views are recycled through a ContentHolder stored as
 * each view's tag.
 */
package net.ralrivel.wepass.function.community.activedetail;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.util.FaceStringUtil;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.RoundImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.manager.UserManager;

public class ActiveDetailDataAdapter extends BaseAdapter{
    /**
     * Starts as an empty list, so a null list passed to the constructor still gives a count of
     * zero.
     */
    private List<ActiveListBean.CommentListBean> mDataList = new ArrayList<>();
    private Context mContext;

    public interface OnActiveDetailItemClickListener {
        void viewReportClickListener(int position, ActiveListBean.CommentListBean commentListBean);

        void viewDeleteClickListener(int position, ActiveListBean.CommentListBean commentListBean);
    }

    private OnActiveDetailItemClickListener mOnActiveDetailItemClickListener;

    public void setOnActiveDetailItemClickListener(OnActiveDetailItemClickListener mOnActiveDetailItemClickListener) {
        this.mOnActiveDetailItemClickListener = mOnActiveDetailItemClickListener;
    }

    /**
     * A non-null list is kept by reference, so appendList later adds to the caller's own list.
     */
    public ActiveDetailDataAdapter(Context context, List<ActiveListBean.CommentListBean> dataList) {
        mContext = context;
        if (null != dataList) {
            mDataList = dataList;
        }
    }


    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * A null list is ignored. Otherwise the items go after the existing ones and the view redraws,
     * which suits loading the next page.
     */
    public void appendList(List<ActiveListBean.CommentListBean> list) {
        if (list != null) {
            mDataList.addAll(list);
            notifyDataSetChanged();
        }
    }


    public void setDataList(List<ActiveListBean.CommentListBean> dataList) {
        if (dataList != null) {
            mDataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Empties the list without notifyDataSetChanged, so the caller has to refresh the view.
     */
    public void clearList() {
        if (mDataList != null) {
            mDataList.clear();
        }
    }

    public List<ActiveListBean.CommentListBean> getDataList() {
        if (mDataList != null) {
            return mDataList;
        } else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContentHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.view_point_commit_item, null);
            holder = new ContentHolder();
            holder.mViewPointUseravatar = (RoundImageView) convertView.findViewById(R.id
                    .comment_useravatar);
            holder.mCommentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.mCommentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.mCommentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.mReportTv = (TextView) convertView.findViewById(R.id.viewpoint_report_tv);
            holder.mDeleteText = (TextView) convertView.findViewById(R.id.viewpoint_delete_tv);

            convertView.setTag(holder);
        } else {
            holder = (ContentHolder) convertView.getTag();
        }
        // Visibility is set in both branches because a recycled row may still show the other state
        // from its previous comment.
        final ActiveListBean.CommentListBean commentListEntity = mDataList.get(position);

        /*
        only: author can delete him/her own post.
        other user only can report the post.
        */
        if (UserManager.getInstance().getCurrentUserId().equals(commentListEntity
                .getStudentId())) {
            holder.mDeleteText.setVisibility(View.VISIBLE);
            holder.mReportTv.setVisibility(View.GONE);
        } else {
            holder.mDeleteText.setVisibility(View.GONE);
            holder.mReportTv.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind, so a click reports this row's current position and
        // comment and not those left from the recycled view. The item click listener has to be set
        // before any row is clicked.
        holder.mReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActiveDetailItemClickListener.viewReportClickListener(position,
                        commentListEntity);
            }
        });

        holder.mDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnActiveDetailItemClickListener.viewDeleteClickListener(position,
                        commentListEntity);
            }
        });

        // Both branches resize to the length_116 dimension on each side and fall back to user_ava,
        // so a comment with no image shows the default avatar at the same size.
        if (!TextUtils.isEmpty(commentListEntity.getStudentHeadImage())) {
            Picasso.with(WepassApplication.getContext()).load(commentListEntity
                    .getStudentHeadImage())
                    .resize((int)mContext.getResources().getDimension(R.dimen.length_116),
                            (int)mContext.getResources().getDimension(R.dimen.length_116))
                    .placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                    .into(holder.mViewPointUseravatar);
        } else {
            Picasso.with(WepassApplication.getContext()).load(R.drawable.user_ava)
                    .resize((int)mContext.getResources().getDimension(R.dimen.length_116),
                            (int)mContext.getResources().getDimension(R.dimen.length_116))
                    .placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                    .into(holder.mViewPointUseravatar);
        }

        holder.mCommentName.setText(commentListEntity.getStudentNickName());

        /*
        * transfer SBC case to DBC case.
        * */
        if (!TextUtils.isEmpty(commentListEntity.getCommentContent())) {
            // The text is narrowed by ToDBC first, and the result then goes through
            // FaceStringUtil.parseFaceMsg for face markup.
            SpannableStringBuilder commentBuilder = new SpannableStringBuilder(ToDBC
                    (commentListEntity.getCommentContent()));
            /** 文件表情处理  */
            commentBuilder = FaceStringUtil.parseFaceMsg(mContext, commentBuilder, 0);
            holder.mCommentContent.setText(commentBuilder);
        } else {
            holder.mCommentContent.setText("");
        }

        String updateTimeStr = commentListEntity.getCreateTime();
        // Cleared first so a recycled row never keeps an older comment's time when this one is
        // missing or won't parse.
        holder.mCommentTime.setText("");
        /** 时间处理  */
        if (null != updateTimeStr && !TextUtils.isEmpty(updateTimeStr)) {
            // The time must match yyyy-MM-dd HH:mm:ss. DateUtils.changeTimePoint receives the gap
            // in milliseconds between the server clock and the creation time, along with the label
            // and the date. A parse failure is only printed.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date createDate = format.parse(updateTimeStr);
                long detDate = DateUtils.getRemoteServerTimeMillis() - createDate.getTime();
                DateUtils.changeTimePoint(detDate, holder.mCommentTime, createDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Maps the ideographic space (12288) to an ASCII space, and moves each full-width form from
     * 65281 to 65374 down by 65248 to its ASCII counterpart: '！' (65281) becomes '!' (33) and 'Ａ'
     * (65313) becomes 'A' (65). Other characters pass through unchanged.
     */
    public String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }


    /**
     * Caches a row's child views so a recycled row skips repeated findViewById lookups.
     */
    class ContentHolder {
        RoundImageView mViewPointUseravatar;
        TextView mCommentName;
        TextView mCommentContent;
        TextView mCommentTime;
        TextView mReportTv;
        TextView mDeleteText;
    }
}
