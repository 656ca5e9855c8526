/*
 * Binds a list of question entries to recycled list rows, each showing the asker's avatar,
 * nickname, question text with a leading icon and a relative time, then picks which actions the
 * row offers. With qaType 1 the row also shows the first teacher answer, with a like button and a
 * 更多/收起 expand toggle; with any other value answers are hidden and an answer button appears unless
 * identity is 0. Delete and like send async POST requests whose callbacks cast context to
 * TeacherQuestionAndAnswerActivity, so the adapter only works when built with that activity.
 * Expand state is written back to each TeacherAnswerInfo through setMaxLine, so a recycled row
 * restores it on the next bind.
 */
package net.ralrivel.wepass.function.community.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.community.entity.TeacherAnswerInfo;
import net.ralrivel.wepass.function.community.teacherqa.TeacherQuestionAndAnswerActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ReportActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.ImageSpanUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Every branch in getView sets each view's visibility, text and listener, because a recycled row
 * still carries the state of whatever item it showed before.
 */
public class TeacherQaListAdapter extends BaseAdapter {
    private Context context;
    private List<QaInfo> dataList;
    private Date now;
    private int qaType;//1 显示老师解答
    private int identity;//0学生 其他可回答
    private AnswerCallback answerCallback;//老师或助教回答提问回调
    /**
     * Told the answer view's height after each expand or collapse, so the host can adjust its
     * scrolling.
     */
    private IMoreCallback iMoreCallback;

    /**
     * Creates the backing list on first use if none was given; it does not call
     * notifyDataSetChanged, so the caller must do that after appending.
     */
    public void appendList(List<QaInfo> infos) {
        if (dataList == null) {
            dataList = new ArrayList<QaInfo>();
        }
        dataList.addAll(infos);
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and does not notify; the caller
     * refreshes the list view afterwards.
     */
    public void setDataList(List<QaInfo> dataList) {
        this.dataList = dataList;
    }

    public TeacherQaListAdapter(Context context, List<QaInfo> list, int qaType, int identity) {
        super();
        this.context = context;
        this.dataList = list;
        now = new Date();
        this.qaType = qaType;
        this.identity = identity;
    }

    @Override
    public int getCount() {
        // Reads dataList directly, so a list must be set through the constructor, setDataList or
        // appendList before the adapter is attached.
        return dataList.size();
    }

    @Override
    public QaInfo getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when deleteInterlocution removes an earlier
        // row.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row is reused only when its tag holds a ViewHolder; otherwise a fresh row is
        // inflated and its views are looked up once.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent and attachToRoot false; the ListView attaches the row
            // itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.teacher_qa_list_item, null, false);
            holder = new ViewHolder();
            holder.commentUseravatar = (ImageView) convertView.findViewById(R.id.comment_useravatar);
            holder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            holder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            holder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            holder.qaAnswerTv = (TextView) convertView.findViewById(R.id.qa_answer_tv);
            holder.qaReportTv = (TextView) convertView.findViewById(R.id.qa_report_tv);
            holder.qaDeleteTv = (TextView) convertView.findViewById(R.id.qa_delete_tv);
            holder.alreadyQaReportTv = (TextView) convertView.findViewById(R.id.already_qa_report_tv);

            holder.answerGroupLayout = (LinearLayout) convertView.findViewById(R.id.answer_group_layout);
            holder.answerContent = (TextView) convertView.findViewById(R.id.answer_content);
            holder.likeNumTv = (TextView) convertView.findViewById(R.id.like_num_tv);
            holder.praiseIv = (ImageView) convertView.findViewById(R.id.praise_iv);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.praise_layout);
            holder.checkMore = (TextView) convertView.findViewById(R.id.check_more);
            convertView.setTag(holder);
        }

        final QaInfo item = getItem(position);
        if (item.getStudentHeadimage() == null || item.getStudentHeadimage().length() == 0) {
            // Cancels any Picasso load still pending for this ImageView, so an image requested for
            // the previous item cannot land on the recycled row after the default avatar is set.
            Picasso.with(WepassApplication.getContext()).cancelRequest(holder.commentUseravatar);
            holder.commentUseravatar.setImageDrawable(null);
            holder.commentUseravatar.setBackgroundResource(R.drawable.user_ava);
        } else {
            Picasso.with(WepassApplication.getContext())
                    .load(item.getStudentHeadimage())
                    .resize((int) context.getResources().getDimension(R.dimen.length_116),
                            (int) context.getResources().getDimension(R.dimen.length_116))
                    .placeholder(R.drawable.user_ava)
                    .error(R.drawable.user_ava)
                    .into(holder.commentUseravatar);
        }
        holder.commentName.setText(item.getStudentNickname());

        //区分是否为本人 是否举报过
        if (!item.getStudentId().equals(UserManager.getInstance().getCurrentUserId())) {//不是本人
            // Someone else's question never shows delete; in mode 1 both report links are hidden,
            // otherwise isReport 0 shows the report link and any other value shows the
            // already-reported label. The user's own question shows only delete.
            holder.qaDeleteTv.setVisibility(View.GONE);
            if (qaType == 1) {
                holder.qaReportTv.setVisibility(View.GONE);
                holder.alreadyQaReportTv.setVisibility(View.GONE);
            } else {
                if (item.getIsReport() == 0) {//未举报过
                    holder.qaReportTv.setVisibility(View.VISIBLE);
                    holder.alreadyQaReportTv.setVisibility(View.GONE);
                } else {
                    holder.qaReportTv.setVisibility(View.GONE);
                    holder.alreadyQaReportTv.setVisibility(View.VISIBLE);
                }
            }
        } else {//自己发的评论
            holder.qaReportTv.setVisibility(View.GONE);
            holder.alreadyQaReportTv.setVisibility(View.GONE);
            holder.qaDeleteTv.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so the captured item and position belong to the
        // row's current item.
        holder.qaDeleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteInterlocution(item.getId(), position);
            }
        });

        holder.qaReportTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens ReportActivity with the question id, the asker's id and report type 2.
                Intent reportIntent = new Intent(context, ReportActivity.class);
                reportIntent.putExtra("evaluationId", item.getId());// 问答ID
                reportIntent.putExtra("studentId", item.getStudentId());// 学生ID
                reportIntent.putExtra("reportType", 2);// 举报类型
                context.startActivity(reportIntent);
            }
        });

        holder.qaAnswerTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (answerCallback != null) {
                    answerCallback.answer(item);
                }
            }
        });
        // The question text is prefixed with a space so it stands apart from the icon placed
        // before it.
        SpannableStringBuilder sb = new SpannableStringBuilder(FaceStringUtil.ToDBC(" " + item.getContent()));
        // A one-character placeholder whose single character, range 0 to 1, is drawn as the
        // question icon through the image span.
        SpannableString s0 = new SpannableString("i");
        s0.setSpan(new ImageSpanUtil(context, R.mipmap.qa_questions_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The icon is set first and the face-parsed question appended after it, so the icon always
        // leads the text.
        holder.commentContent.setText(s0);
        holder.commentContent.append(FaceStringUtil.parseFaceMsg(context, sb, 0));

        final Date date = item.getCreateTime();
        // Passes the elapsed milliseconds between server time and creation time, plus the date
        // itself, for DateUtils to fill the time label; createTime must not be null.
        DateUtils.changeTimePoint(DateUtils.getRemoteServerTimeMillis() - date.getTime(), holder.commentTime, date);
        //老师解答
        if (qaType == 1) {//显示老师解答
            holder.qaAnswerTv.setVisibility(View.GONE);
            // A null or empty reply list hides the whole answer block; only the first reply is
            // ever shown.
            if (item.getReplylist() == null || item.getReplylist().size() == 0) {
                holder.answerGroupLayout.setVisibility(View.GONE);
            } else {
                holder.answerGroupLayout.setVisibility(View.VISIBLE);
                // 展示第一条老师解答
                final TeacherAnswerInfo entity = item.getReplylist().get(0);

                // Newlines become <br> and spaces become &#160; so that Html.fromHtml keeps line
                // breaks and runs of spaces instead of collapsing them.
                String content = "<font color='#666666'>" + TextUtils.htmlEncode(String.valueOf(entity.getTeacherNickname())) + "老师: </font>" + TextUtils.htmlEncode(entity.getContent()).replace("\n", "<br>").replace(" ", "&#160;");
                // htmlEncode escapes the nickname and answer text before they are embedded in the
                // font tag, so markup typed by users shows as literal text; String.valueOf turns a
                // null nickname into the text "null".
                holder.answerContent.setText(Html.fromHtml(content));
                // The line limit comes from the entity, so an answer expanded earlier stays
                // expanded after recycling. A limit above 2, such as the 100 set on expand, gets
                // the 收起 label; anything else gets 更多.
                holder.answerContent.setMaxLines(entity.getMaxLine());
                holder.checkMore.setText(entity.getMaxLine() > 2 ? "收起" : "更多");
                holder.likeNumTv.setText(entity.getLikedNum() + "");
                // isLiked 0 leaves the like area clickable; any other value disables it, so an
                // already-liked answer cannot be liked again from this row.
                if (entity.getIsLiked() == 0) {//未点赞
                    holder.praiseIv.setBackgroundResource(R.mipmap.praise_gray);
                    holder.likeNumTv.setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
                    holder.praiseLayout.setEnabled(true);
                } else {//已点赞
                    holder.praiseIv.setBackgroundResource(R.mipmap.praise_blue);
                    holder.likeNumTv.setTextColor(context.getResources().getColor(R.color.main_color));
                    holder.praiseLayout.setEnabled(false);
                }

                holder.praiseLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        praise(entity, holder.praiseLayout, holder.likeNumTv, holder.praiseIv);
                    }
                });

                // Posted so it runs after the TextView has been laid out, because getLayout is not
                // available before layout.
                holder.answerContent.post(new Runnable() {
                    @Override
                    public void run() {
                        // getEllipsisCount on the last shown line is the number of characters cut
                        // from it; 0 means the text fits within the current line limit.
                        int ellipsisCount = holder.answerContent.getLayout().getEllipsisCount(holder.answerContent.getLineCount() - 1);
                        // ellipsisCount是最后一行被省略的字符数，当它等于0时，控件显示了所有内容
                        // getMaxLines获取的最大的行数就是控件的最大显示行数
                        if (ellipsisCount == 0 && holder.answerContent.getMaxLines() <= 2) {
                            holder.checkMore.setVisibility(View.GONE);
                        } else {
                            holder.checkMore.setVisibility(View.VISIBLE);
                        }
                    }
                });

                holder.checkMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The direction is chosen from the label text; the new limit is stored on
                        // the entity so later binds restore it.
                        if (holder.checkMore.getText().equals("更多")) {
                            holder.checkMore.setText("收起");
                            holder.answerContent.setMaxLines(100);
                            entity.setMaxLine(100);
                        } else if (holder.checkMore.getText().equals("收起")) {
                            holder.answerContent.setMaxLines(2);
                            entity.setMaxLine(2);
                            holder.checkMore.setText("更多");
                        }
                        if (iMoreCallback != null) {
                            // Height is read right after setMaxLines, before the next layout pass,
                            // so it is the answer view's height from before this toggle.
                            iMoreCallback.moreAnswer(holder.answerContent.getHeight());
                        }
                    }
                });
            }
        } else {//老师助教回答
            // identity 0 hides the answer button; any other identity shows it.
            if (identity == 0) {//学生
                holder.qaAnswerTv.setVisibility(View.GONE);
            } else {
                holder.qaAnswerTv.setVisibility(View.VISIBLE);
            }
            holder.answerGroupLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows a loading dialog and posts the question id. On success, when the result's success flag
     * is true, it removes index pos from dataList and refreshes; pos is the position captured when
     * the row was bound.
     */
    private void deleteInterlocution(String id, final int pos) {
        LoadingProgressDialog.showLoadingProgressDialog(context);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        HttpResponseCallback<Map<String, Boolean>> callback = new HttpResponseCallback<Map<String, Boolean>>() {
            public void onSuccess(String obj, Map<String, String> headers,
                                  HttpMessage message, Object data) {
                Map<String, Boolean> result = (Map<String, Boolean>) data;
                LoadingProgressDialog.cancelLoadingDialog();
                // The activity handles and reports system error codes; only when it reports none
                // is the success flag checked.
                if (!((TeacherQuestionAndAnswerActivity) context).isSysErrorAndShowDialog(message.code)) {
                    if ((Boolean) result.get("success")) {
                        dataList.remove(pos);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, context.getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onFailure(String responseString,
                                  HttpMessage message) {
                // The loading dialog is dismissed on both the success and failure paths before any
                // toast.
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(context, context.getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
            }
        };

        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("id", id);//问答ID

        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.delete", params, callback, typeToken);
    }

    /**
     * Posts a like for one teacher answer. On success it updates the entity's count and liked flag
     * first, so the notifyDataSetChanged rebind shows the same state. Example: likedNum 3 becomes
     * 4 and isLiked becomes 1, giving a blue icon and a disabled like area.
     */
    private void praise(final TeacherAnswerInfo entity, final LinearLayout praiseLayout, final TextView likeNumTv, final ImageView praiseIv) {
        LoadingProgressDialog.showLoadingProgressDialog(context);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        HttpResponseCallback<Map<String, Boolean>> callback = new HttpResponseCallback<Map<String, Boolean>>() {
            public void onSuccess(String obj, Map<String, String> headers,
                                  HttpMessage message, Object data) {
                Map<String, Boolean> result = (Map<String, Boolean>) data;
                LoadingProgressDialog.cancelLoadingDialog();
                if (!((TeacherQuestionAndAnswerActivity) context).isSysErrorAndShowDialog(message.code)) {
                    if ((Boolean) result.get("success")) {
                        Toast.makeText(context, "已点赞", Toast.LENGTH_SHORT).show();
                        praiseLayout.setEnabled(false);
                        entity.setLikedNum(entity.getLikedNum() + 1);
                        entity.setIsLiked(1);
                        praiseIv.setBackgroundResource(R.mipmap.praise_blue);
                        likeNumTv.setTextColor(context.getResources().getColor(R.color.main_color));
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            public void onFailure(String responseString, HttpMessage message) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(context, "稍后重试", Toast.LENGTH_SHORT).show();
            }
        };
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        //点赞对象ID：老师解答ID
        params.put("likedObjectId", entity.getId());
        //点赞对象类型
        params.put("likedObjectType", "5");
        //点赞者类型
        params.put("likedType", "0");
        WepassHttpUtil.sendAsyncPostRequest("education.liked.save", params, callback, typeToken);
    }

    /**
     * Holds one row's view references, stored as the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        ImageView commentUseravatar;
        TextView commentName;
        TextView commentContent;
        TextView commentTime;
        TextView qaAnswerTv;
        TextView qaReportTv;
        TextView qaDeleteTv;
        TextView alreadyQaReportTv;

        LinearLayout answerGroupLayout;
        TextView answerContent;
        TextView likeNumTv;
        ImageView praiseIv;
        LinearLayout praiseLayout;
        TextView checkMore;
    }

    /**
     * Called with the row's QaInfo when its answer button is tapped; nothing happens if no
     * callback is set.
     */
    public interface AnswerCallback {
        public void answer(QaInfo info);
    }

    public void setAnswerCallback(AnswerCallback answerCallback) {
        this.answerCallback = answerCallback;
    }

    /**
     * y is the answer TextView's height in pixels, as read in the expand toggle.
     */
    public interface IMoreCallback {
        public void moreAnswer(int y);
    }

    public void setIMoreCallback(IMoreCallback iMoreCallback) {
        this.iMoreCallback = iMoreCallback;
    }
}
