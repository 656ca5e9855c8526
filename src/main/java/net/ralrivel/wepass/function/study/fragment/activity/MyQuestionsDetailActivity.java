/*
 * Shows one question passed in as a serialized QaInfo under the "qainfo" extra: the asker's avatar
 * and nickname, how long ago it was asked, the content with a leading question icon, and the
 * replies. initView fills every view once from that object, and the avatar image is the only thing
 * loaded from the network.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.live.util.FaceStringUtil;
import com.squareup.picasso.Picasso;

import java.util.Date;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.RoundedImageView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.study.fragment.adapter.MyQuestionsDeatailAdapter;
import net.ralrivel.wepass.utils.ImageSpanUtil;

/**
 * 版本功能:问答详情界面
 */

public class MyQuestionsDetailActivity extends MainframeActivity {

	private RoundedImageView qaUseravatar;
	private TextView qaName;
	private TextView qaTime;
	private TextView qaContent;
	private TextView answerNum;
	private TextView noAnswerTv;
	private ListView qaListview;
	private QaInfo qaInfo;
	private MyQuestionsDeatailAdapter myQuestionsDeatailAdapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The extra must be present, because initView reads qaInfo's fields without a null check.
		qaInfo=(QaInfo)getIntent().getSerializableExtra("qainfo");
		setHeaderTitle("问答详情");
		mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(R.layout.activity_my_questions_detail);
		initView();
	}

	private void initView() {
		qaUseravatar = (RoundedImageView) findViewById(R.id.qa_useravatar);
		qaName = (TextView) findViewById(R.id.qa_name);
		qaContent = (TextView) findViewById(R.id.qa_content);
		qaTime = (TextView) findViewById(R.id.qa_time);
		answerNum = (TextView) findViewById(R.id.answer_num);
		noAnswerTv = (TextView) findViewById(R.id.no_answer_tv);
		qaListview = (ListView) findViewById(R.id.qa_listview);
		
		// A null or empty avatar URL falls back to the default drawable set as the background.
		// Otherwise Picasso loads the image resized to length_116 on both sides and uses the same
		// drawable as its placeholder and error image.
		if (qaInfo.getStudentHeadimage() == null || qaInfo.getStudentHeadimage().length() == 0) {
			qaUseravatar.setBackgroundResource(R.drawable.user_ava);
		} else {
			Picasso.with(WepassApplication.getContext()) // 上下文
					.load(qaInfo.getStudentHeadimage()).resize(
							(int) getResources().getDimension(
									R.dimen.length_116),
							(int) getResources().getDimension(
									R.dimen.length_116))
					.placeholder(R.drawable.user_ava) // 占位图的使用
					.error(R.drawable.user_ava) // 如果网络错误 加载本地的照片
					.into(qaUseravatar);
		}
		qaName.setText(qaInfo.getStudentNickname());
		SpannableStringBuilder ssb = new SpannableStringBuilder(FaceStringUtil.ToDBC(" "+qaInfo.getContent()));
		// The single character "i" is a placeholder that spans 0 to 1 and is drawn as the question
		// icon image. It is set first and the parsed content is appended after it, so the icon
		// always comes before the text.
		SpannableString iconSpannable = new SpannableString("i");     
	    iconSpannable.setSpan(new ImageSpanUtil(this, R.mipmap.qa_questions_icon), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
	    //把prefix显示在留言前面  
		qaContent.setText(iconSpannable);
		qaContent.append(FaceStringUtil.parseFaceMsg(this, ssb, 0));
		Date bd = qaInfo.getCreateTime();
		// The elapsed time is measured from DateUtils' remote server clock, not the device clock.
		// changeTimePoint receives both that difference and the original date to set qaTime.
		long sumTime = DateUtils.getRemoteServerTimeMillis() - bd.getTime(); //计算时间差
	    DateUtils.changeTimePoint(sumTime, qaTime,bd);
	    // A null or empty reply list shows a count of 0, hides the list and shows the no-answer
	    // text. Otherwise the count is the list size; 3 replies give "回答（3）".
	    if (qaInfo.getReplylist()==null||qaInfo.getReplylist().size()==0) {
	    	answerNum.setText("回答（0）");
			qaListview.setVisibility(View.GONE);
			noAnswerTv.setVisibility(View.VISIBLE);
		} else {
			myQuestionsDeatailAdapter = new MyQuestionsDeatailAdapter(this, qaInfo.getReplylist());
			qaListview.setAdapter(myQuestionsDeatailAdapter);
			answerNum.setText("回答（"+qaInfo.getReplylist().size()+"）");
		}
	}
}
