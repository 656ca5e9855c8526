/*
 * Lists the user's questions with avatar, nickname, icon-prefixed text, relative time and the
 * first teacher reply, and supports a multi-select delete mode. Selection lives on the QaInfo
 * items through their checked and show-checkbox flags. doSelected recounts the checked items into
 * mSelectCount and keeps the activity's select-all checkbox in step with mSelectState. A delete
 * goes from confirmDeleteDialog, which does nothing when nothing is checked, to
 * deleteInterlocution, which posts the checked ids and on success removes those items locally.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Intent;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.community.entity.TeacherAnswerInfo;
import net.ralrivel.wepass.function.study.fragment.activity.MyQuestionsActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyQuestionsDetailActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.ImageSpanUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyQuestionsAdapter extends BaseAdapter implements View.OnClickListener {
    private List<QaInfo> dataList;
    
    private MyQuestionsActivity context;
    
    /**
     * Count of checked items as of the last doSelected call; a successful delete resets it to 0.
     */
    public int mSelectCount;// (所有选中的个数)
    
    private int mSelectState = 0;// (0-至少有一个没有选;1-全选了)
    
    private CommenUseAlertDialog deleteDialog; // 删除提示对话框

    class ViewHolder {
        ImageView commentUseravatar;
        TextView commentName;
        TextView commentContent;
        TextView commentTime;
        LinearLayout answerGroupLayout;
        TextView answerContent;
        public int position;
        CheckBox rb;
    }
    
    /**
     * Takes the concrete activity because the adapter calls its setSelectAllCheckbox and
     * showNoDataLayout methods.
     */
    public MyQuestionsAdapter(MyQuestionsActivity context,List<QaInfo> dataList) {
        this.context = context;
        this.dataList = dataList;
    }
    
    /**
     * Adds to the end of the held list, creating one if none was set; the list view is not
     * notified.
     */
    public void appendList(List<QaInfo> list) {
        if (this.dataList == null) {
            dataList = new ArrayList<QaInfo>();
        }
        dataList.addAll(list);
    }
    
    public void setDataList(List<QaInfo> dataList) {
		this.dataList = dataList;
	}

	public int getCount() {
        return dataList.size();
    }
    
    public QaInfo getItem(int position) {
        return dataList.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.my_questions_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.commentUseravatar = (ImageView) convertView.findViewById(R.id.comment_useravatar);
            viewHolder.commentName = (TextView) convertView.findViewById(R.id.comment_name);
            viewHolder.commentContent = (TextView) convertView.findViewById(R.id.comment_content);
            viewHolder.commentTime = (TextView) convertView.findViewById(R.id.comment_time);
            viewHolder.answerGroupLayout = (LinearLayout) convertView.findViewById(R.id.answer_group_layout);
            viewHolder.answerContent = (TextView) convertView.findViewById(R.id.answer_content);
            viewHolder.rb = (CheckBox) convertView.findViewById(R.id.rb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final QaInfo info = getItem(position);
        // Written on every bind, so onClick, which reads the holder from the clicked view,
        // resolves the row this view shows now.
        viewHolder.position = position;
        
        if (info.isShowCheckBox()) {
        	viewHolder.rb.setVisibility(View.VISIBLE);
        } else {
        	viewHolder.rb.setVisibility(View.GONE);
        }
        viewHolder.rb.setChecked(info.isChecked());
        
        // Each bind sets a new listener that captures this row's position and item. It flips the
        // item's checked flag and recounts, and the checkbox is redrawn from that flag on the next
        // bind.
        viewHolder.rb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataList.get(position).setChecked(!info.isChecked());
				doSelected();
			}
        });
      
        // With a head image URL the avatar is loaded and resized. Without one, any pending load
        // into this recycled view is cancelled and the image cleared, so a request made for an
        // earlier row does not land here.
        if (info.getStudentHeadimage() != null && info.getStudentHeadimage().length() != 0)
            Picasso
                    .with(WepassApplication.getContext())
                    .load(info.getStudentHeadimage())
                    .resize((int) context.getResources().getDimension(R.dimen.length_116),
                            (int) context.getResources().getDimension(R.dimen.length_116))
                    .placeholder(R.drawable.user_ava).error(R.drawable.user_ava).into(viewHolder.commentUseravatar);
        else {
            Picasso.with(WepassApplication.getContext()).cancelRequest(viewHolder.commentUseravatar);
            viewHolder.commentUseravatar.setImageDrawable(null);
        	viewHolder.commentUseravatar.setBackgroundResource(R.drawable.user_ava);
        }
        
        viewHolder.commentName.setText(info.getStudentNickname());
        // A leading space is added before the text is converted and parsed for faces. The
        // one-character string i is then covered by the question icon image span and set first,
        // with the parsed content appended after it.
        String content = " " + info.getContent();
        content = FaceStringUtil.ToDBC(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        
        SpannableString spannableString = new SpannableString("i");
        spannableString.setSpan(new ImageSpanUtil(this.context, R.mipmap.qa_questions_icon), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.commentContent.setText(spannableString);
        viewHolder.commentContent.append(FaceStringUtil.parseFaceMsg(context, ssb, 0));
        
        // The time since creation is measured against the server clock and passed, with the
        // creation date, to DateUtils, which fills the time text.
        Date createTime = info.getCreateTime();
        // 获取当前服务器时间戳，求差
        long timeDiff = DateUtils.getRemoteServerTimeMillis() - createTime.getTime();
        DateUtils.changeTimePoint(timeDiff, viewHolder.commentTime, createTime);
        
        // Only the first reply is shown, with the teacher's nickname in grey HTML font markup
        // before the reply text; with no replies the answer block is hidden.
        if (info.getReplylist() == null || info.getReplylist().size() == 0) {
            viewHolder.answerGroupLayout.setVisibility(View.GONE);
        } else {
            viewHolder.answerGroupLayout.setVisibility(View.VISIBLE);
            TeacherAnswerInfo teacherAnswerInfo = info.getReplylist().get(0);
            String answer = "<font color='#666666'>" + teacherAnswerInfo.getTeacherNickname() + "老师: "
                    + "</font>" + teacherAnswerInfo.getContent();
            viewHolder.answerContent.setText(Html.fromHtml(answer));
        }
        
        convertView.setOnClickListener(this);
        
        return convertView;
    }
    
    @Override
    public void onClick(View v) {
        // The QaInfo is passed as the qainfo extra, so it has to be a type an Intent extra
        // accepts.
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Intent intent = new Intent(this.context, MyQuestionsDetailActivity.class);
        intent.putExtra("qainfo", dataList.get(viewHolder.position));
        context.startActivity(intent);
    }
    
    /**
     * Recounts the checked items and touches the activity's checkbox only on a transition. It goes
     * from state 0 to 1 when every item is checked, from 1 to 0 when any item is unchecked, and to
     * 0 whenever none is checked. For example, with 3 items in state 0, checking the third one
     * gives a count of 3 and turns the checkbox on.
     */
    public void doSelected() {
        mSelectCount = 0;
        for(int i = 0 ; i < dataList.size(); i++) {
            if(dataList.get(i).isChecked()) {
                mSelectCount++;
            }
        }
        if(mSelectCount > 0) {
            if(mSelectState == 0) {// 如果未全部选中
                if(mSelectCount == dataList.size()) {
                    mSelectState = 1;
                    context.setSelectAllCheckbox(true);
                }
            } else if (mSelectState == 1) {
                if(mSelectCount < dataList.size()) {// 全选变成其中一个未选中
                    mSelectState = 0;
                    context.setSelectAllCheckbox(false);
                }
            }
           
        } else {
            mSelectState = 0;
            context.setSelectAllCheckbox(false);
        }
    }

    /**
     * Toggles between all checked and all unchecked based on mSelectState, then recounts and
     * redraws. The recount sees the state already matching, except that with nothing checked it
     * sets the checkbox off again.
     */
    public void updateSelectState() {
        if (mSelectState == 1) {// 变成全没有选中
            mSelectState = 0;
            context.setSelectAllCheckbox(false);
            for(int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setChecked(false);
            }
        } else if(mSelectState == 0) {// 变成全选中
            mSelectState = 1;
            context.setSelectAllCheckbox(true);
            for(int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setChecked(true);
            }
        }
        doSelected();
        notifyDataSetChanged();
    }
    
    /**
     * The show and hide methods set the flag on every item and redraw; getView sets the checkbox
     * visibility from that flag.
     */
    public void showCheckBox() {
    	for (QaInfo info : dataList) {
			info.setShowCheckBox(true);
		}
        notifyDataSetChanged();
    }
    
    public void goneCheckBox() {
    	for (QaInfo info : dataList) {
			info.setShowCheckBox(false);
		}
    	notifyDataSetChanged();
    }
    
    /**
     * Sets every item's checked flag and recounts, but does not redraw the rows.
     */
    public void allChecked(boolean b) {
    	for (QaInfo info : dataList) {
			info.setChecked(b);
		}
    	doSelected();
    }
    
    /**
     * Builds the dialog once and wires its buttons: the negative button only dismisses, and the
     * positive one dismisses and starts the delete. Once the dialog exists, later calls take the
     * else branch and show it.
     */
    public void confirmDeleteDialog() {
    	if(mSelectCount == 0) {
    		return;
    	}
    	if (this.deleteDialog == null) {
			this.deleteDialog = new CommenUseAlertDialog(this.context);
			this.deleteDialog.setTitleTextViewGone();
			this.deleteDialog.getContentTextView().setVisibility(View.GONE);
			this.deleteDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
			this.deleteDialog.setAloneContentTextView(R.string.whether_selected_questions);
			this.deleteDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
			this.deleteDialog.getmNegativeButton().setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
			this.deleteDialog.setTwoBtnText(R.string.no_thanks, R.string.ok);
			this.deleteDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
				}
			});
			this.deleteDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteDialog.dismiss();
					deleteInterlocution();
				}
			});
    	} else {
    		this.deleteDialog.show();
    	}
    }
    
    public void deleteInterlocution() {
    	LoadingProgressDialog.showLoadingProgressDialog(context);
    	
    	// The token tells the HTTP layer to parse the response as a map of string to boolean.
    	TypeToken<Map<String, Boolean>> token = new TypeToken<Map<String, Boolean>>(){};
    	Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
    	String ids = "";
    	// Checked ids are joined with a trailing comma, so ids 5 and 9 give 5,9, as the id
    	// parameter.
    	for(int i = 0; i < dataList.size(); i++) {
    		QaInfo qaInfo = dataList.get(i);
    		if(qaInfo.isChecked()) {
	    		ids += qaInfo.getId() + ",";
    		}
    	}
    	paramsMapper.put("id", ids);
    	
    	WepassHttpUtil.sendAsyncPostRequest("education.interlocution.delete",
				paramsMapper, new HttpResponseCallback<Map<String, Boolean>>() {
					@Override
					public void onSuccess(String url, Map<String, String> headers,
										  HttpMessage httpMessage, Object t) {
						LoadingProgressDialog.cancelLoadingDialog();
						Map<String, Boolean> map = (Map<String, Boolean>) t;
						Boolean success = (Boolean) map.get("success");
						if(success) {
							try {
								// 每轮处理一项：选中的删除，否则后移
								int size = dataList.size();
								// With A checked, B unchecked and C checked, size starts at 3. A
								// is removed at index 0, B is skipped so i becomes 1, then C is
								// removed at index 1, leaving only B after three rounds.
								for(int i = 0; size > 0; ) {
									QaInfo qaInfo = dataList.get(i);
									if(qaInfo.isChecked()) {
										dataList.remove(i);
									} else {
										i++;
									}
									size--;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// No checked items remain after removal, so the count is reset
							// directly before redrawing and checking for an empty list.
							mSelectCount = 0;
							notifyDataSetChanged();
							if(getCount() == 0) {
								context.showNoDataLayout();
							}
						} else {
							Toast.makeText(context, context.getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(String arg0, HttpMessage httpMessage) {
						// On a request failure the list is left unchanged and the user is told to
						// retry later.
						LoadingProgressDialog.cancelLoadingDialog();
						Toast.makeText(context, context.getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
					}
		}, token);
    }
}
