/*
 * Lists the comments under a consultation, each row showing avatar, nickname, emoji-parsed content
 * and a time relative to the server clock. Every row has one action link whose label and click
 * depend on whether the comment's student id equals the current user id. Other users' comments
 * open ReportActivity with the comment id and the student id. The user's own comments go to
 * deleteComment. That method posts the delete, removes the row when the server reports success,
 * refreshes the list and then notifies the optional DeleteCommentCallBack.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bokecc.live.util.FaceStringUtil;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.study.fragment.activity.ReportActivity;
import net.ralrivel.wepass.function.study.fragment.entity.CommentListEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ConsultationDetailCommentAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference and shrunk by deleteComment, so the list given to the constructor or
     * setDataList must support remove.
     */
    private List<CommentListEntity> dataList;

    /**
     * Optional listener set through setDeleteCommentCallBack; null is checked before each use.
     */
    private DeleteCommentCallBack callBack;
    private int mType;

    public ConsultationDetailCommentAdapter(Context context, List<CommentListEntity> list, int type) {
        this.context = context;
        this.dataList = list;
        mType = type;
    }
    public void appendList(List<CommentListEntity> list) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.addAll(list);
    }
    /**
     * Replaces the backing list without notifying observers; the caller refreshes the view.
     */
    public void setDataList(List<CommentListEntity> list) {
        dataList = list;
    }


    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public CommentListEntity getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    class ViewHolder {
        ImageView commentUseravatar;//用户头像
        TextView commentName;//评论姓名
        TextView commentContent;//评论内容
        TextView commentTime, consultationReportTv;//评论时间 举报或删除
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the layout params of the item's root come from no
            // parent and are not applied against the ListView.
            convertView = LayoutInflater.from(context).inflate(R.layout.commodity_detail_comment, null, false);
            holder = new ViewHolder();
            holder.commentUseravatar = (ImageView) convertView.findViewById(R.id.comment_useravatar);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.consultationReportTv = (TextView) convertView.findViewById(R.id.consultation_report_tv);

            convertView.setTag(holder);

        }
        CommentListEntity commentListEntity = getItem(position);
        holder.consultationReportTv.setVisibility(View.VISIBLE);
        // The match is checked with equals on the comment's student id, so a null id there throws;
        // a match labels the link delete, otherwise report.
        if (!commentListEntity.getStudentId().equals(UserManager.getInstance().getCurrentUserId())) {
            holder.consultationReportTv.setText(context.getString(R.string.report));
        } else {
            holder.consultationReportTv.setText(context.getString(R.string.delete));

        }
        // A new listener is set on every bind, replacing the one from the recycled row, and it
        // captures this row's entity and position.
        holder.consultationReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //举报
                if (!commentListEntity.getStudentId().equals(UserManager.getInstance().getCurrentUserId())) {
                    Intent intent = new Intent(context, ReportActivity.class);
                    intent.putExtra("evaluationId", commentListEntity.getId());
                    intent.putExtra("studentId", commentListEntity.getStudentId());
                    context.startActivity(intent);
                } else {//删除
                    // The position captured at bind time is the index deleteComment removes after
                    // a successful response.
                    deleteComment(position, commentListEntity.getId());

                }
            }
        });
        // A non-empty URL is loaded square, using the length_116 dimension for both sides, with
        // user_ava as placeholder and error image.
        if (commentListEntity.getStudentHeadImage() != null && commentListEntity.getStudentHeadImage().length() != 0) {
            Picasso.with(WepassApplication.getContext())
                .load(commentListEntity.getStudentHeadImage())
                .resize((int) context.getResources().getDimension(R.dimen.length_116), (int) context.getResources().getDimension(R.dimen.length_116))
                .placeholder(R.drawable.user_ava)
                .error(R.drawable.user_ava)
                .into(holder.commentUseravatar);
        } else {
            // Cancelling the pending load for this recycled ImageView stops an earlier row's
            // request from replacing the cleared image; the default avatar is set as a background,
            // not as the image.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.commentUseravatar);
            holder.commentUseravatar.setImageDrawable(null);
            holder.commentUseravatar.setBackgroundResource(R.mipmap.default_avatar_already_logged_in);
        }
        holder.commentName.setText(commentListEntity.getStudentNickName());
        // Content is first turned to half-width by ToDBC, which throws on null content, and the
        // result is then parsed by FaceStringUtil for emoji tokens.
        SpannableStringBuilder spannable = new SpannableStringBuilder(ToDBC(commentListEntity.getCommentContent()));
        holder.commentContent.setText(FaceStringUtil.parseFaceMsg(context, spannable,0));
        Date commentTime = commentListEntity.getCreateTime();
        // Elapsed time is measured against the server clock rather than the device clock, and
        // changeTimePoint writes the resulting text into the time view.
        DateUtils.changeTimePoint((DateUtils.getRemoteServerTimeMillis() - commentTime.getTime()), holder.commentTime, commentTime);

        return convertView;
    }

    private void deleteComment(final int i, String id) {
        // The loading dialog opens before the request, and both the success and failure callbacks
        // close it.
        LoadingProgressDialog.showLoadingProgressDialog(context);

        // The type token makes the HTTP helper parse the response into a Map of String to Boolean,
        // which onSuccess receives as o and casts back.
        TypeToken<Map<String, Boolean>> mapTypeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mapper = RequestParamsUtil.getParamsMapper();
        mapper.put("id", id);

        WepassHttpUtil.sendAsyncPostRequest("education.comment.delete", mapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String jsonStr, Map<String, String> responseHeaderParams, HttpMessage httpMessage, Object o) {
                LoadingProgressDialog.cancelLoadingDialog();
                Map<String, Boolean> map = (Map<String, Boolean>) o;
                // The Boolean is unboxed, so a response without a success key throws here instead
                // of showing the failure toast.
                if (map.get("success")) {
                    // The row is removed by the index captured at bind time, and the list is
                    // redrawn before the callback runs.
                    dataList.remove(i);
                    notifyDataSetChanged();
                    if (callBack != null) {
                        callBack.onDeleteCommentCallBack();
                    }
                } else
                    Toast.makeText(context, context.getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String s, HttpMessage httpMessage) {
                // A transport failure only closes the dialog; no message is shown and the list is
                // left unchanged.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, mapTypeToken);
    }

    /**
     * 字符串的转换 全角 转为半角
     */
    public String ToDBC(String input) {
        // Maps the ideographic space 12288 to an ASCII space and shifts each char from 65281 to
        // 65374 down by 65248 into 33 to 126; for example full-width 'Ａ' (65313) becomes 'A' (65).
        // Other chars are kept, and null input throws.
        char[] charArray = input.toCharArray();
        for (int i = 0; i < charArray.length; i++) {
            if (charArray[i] == 12288) {
                charArray[i] = (char) 32;

            } else if (charArray[i] > 65280 && charArray[i] < 65375) {
                charArray[i] = (char) (charArray[i] - 65248);

            }
        }

        return new String(charArray);
    }

    /**
     * Called only after a successful delete, once the row is gone and the list has been refreshed.
     */
    public interface DeleteCommentCallBack {
        void onDeleteCommentCallBack();
    }

    public void setDeleteCommentCallBack(DeleteCommentCallBack callBack) {
        this.callBack = callBack;
    }

}
