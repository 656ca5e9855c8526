/*
 * Lets a teacher answer a student's question. The screen shows the question behind an icon and
 * counts the answer's characters as they are typed. The question, teacher details and teacher id
 * come from intent extras on a fresh start and from saved state after recreation. Confirm rejects
 * empty or emoji-containing text, then sendAnswer posts to education.interlocution.save. On
 * success, sendAnswerMessage posts to education.message.send, broadcasts an EventBus event and
 * closes the screen.
 */
package net.ralrivel.wepass.function.community.teacheranswer;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.eventbus.EventBusUtil;
import net.ralrivel.wepass.function.community.entity.QaInfo;
import net.ralrivel.wepass.function.find.entity.TeacherDetailInfo;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.ImageSpanUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 老师解答问题
 *
 */
public class TeacherAnswerActivity extends MainframeActivity {
    /**
     * These three keys name both the intent extras read on first creation and the entries written
     * in onSaveInstanceState.
     */
    private static final String STUDENT_QUESTION = "studentQuestionInfo";
    private static final String TEACHER_DETAIL_INFO = "teacherDetailInfo";
    private static final String TEACHER_ID = "teacherId";

    //问题展示须添加imagespan标志
    @BindView(R.id.mTeacherAnswerQuestion)
    protected TextView mTeacherAnswerQuestion;
    //输入解答内容
    @BindView(R.id.mTalkAboutEditText)
    protected EditText mTalkAboutEditText;
    //字符数量显示
    @BindView(R.id.mNumTextView)
    protected TextView mNumTextView;

    @BindView(R.id.mMaxText)
    protected TextView mMaxText;

    @BindView(R.id.mCancleButton)
    protected RadioButton mCancleButton;

    @BindView(R.id.mConfirmButton)
    protected RadioButton mConfirmButton;

    @BindView(R.id.mTeacherAnswerRadioGroup)
    protected RadioGroup mTeacherAnswerRadioGroup;

    /**
     * Becomes null after a successful save, and sendAnswer returns early when it is null, so a
     * second confirm sends nothing.
     */
    private QaInfo mStudentQuestion;
    /**
     * Its head image, when not empty, is sent in place of the current user's head image.
     */
    private TeacherDetailInfo mTeacherDetailInfo;
    private String mTeacherId;
    private PromptToast toast;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_answer);
        ButterKnife.bind(this);
        mTalkAboutEditText.clearFocus();
        setHeaderTitle("解答问题");
        // Paired with the unregister in onDestroy.
        EventBusUtil.register(this);
        toast = new PromptToast(this);

        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A null state means a fresh start, so values come from the launching intent, which must
        // carry extras.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            mStudentQuestion = (QaInfo) bundle.getSerializable(STUDENT_QUESTION);
            mTeacherDetailInfo = (TeacherDetailInfo) bundle.getSerializable(TEACHER_DETAIL_INFO);
            mTeacherId = bundle.getString(TEACHER_ID);
        } else {
            mStudentQuestion = (QaInfo) savedInstanceState.getSerializable(STUDENT_QUESTION);
            mTeacherDetailInfo = (TeacherDetailInfo) savedInstanceState.getSerializable(TEACHER_DETAIL_INFO);
            mTeacherId = savedInstanceState.getString(TEACHER_ID);
        }
        if (mStudentQuestion != null) {
            // The single character "i" is only a placeholder: the span over 0..1 draws the icon in
            // its place, and the content is appended after a space, giving "[icon] question text".
            SpannableString spannableString = new SpannableString("i");
            spannableString.setSpan(new ImageSpanUtil(this, R.mipmap.teacher_answer_),0,1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTeacherAnswerQuestion.setText(spannableString);
            mTeacherAnswerQuestion.append(" " + this.mStudentQuestion.getContent());
        }
        // The activity itself handles these clicks, in onClick.
        mCancleButton.setOnClickListener(this);
        mConfirmButton.setOnClickListener(this);

        mTalkAboutEditText.addTextChangedListener(new TextChange());
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first, then only the two button ids are handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mCancleButton:
                finish();
                break;
            case R.id.mConfirmButton:
                // Trimming means whitespace-only input counts as empty.
                if(TextUtils.isEmpty(mTalkAboutEditText.getText().toString().trim())){
                    toast.show("请输入解答内容");
                    return;
                }

                // The emoji check looks at the untrimmed text, the same text that is sent.
                if(StringEmojiUtil.containsEmoji(mTalkAboutEditText.getText().toString())){
                    toast.show(getString(R.string.not_sport_imoje));
                    return;
                }
                sendAnswer();
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the three values across recreation; otherwise the question display and the send
        // would have nothing to work with.
        outState.putSerializable(STUDENT_QUESTION, mStudentQuestion);
        outState.putSerializable(TEACHER_DETAIL_INFO, mTeacherDetailInfo);
        outState.putString(TEACHER_ID, mTeacherId);
    }

    /**
     * 发送解答内容
     */
    private void sendAnswer() {
        // Also stops a repeat send after a successful answer has cleared the question.
        if (mStudentQuestion == null) {
            return;
        }
        // Closed again in both callbacks below.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Tells the HTTP helper to turn the response into a Map<String, Boolean>, which onSuccess
        // casts back.
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mParamsMapper = RequestParamsUtil.getParamsMapper();
        mParamsMapper.put("userNickname", UserManager.getInstance().getCurrentUser().getNickname());
        // Falls back to the logged-in user's head image when the teacher detail has none.
        mParamsMapper.put("userHeadimage", StringUtil.isNotEmpty(mTeacherDetailInfo.getHeadImage()) ? mTeacherDetailInfo.getHeadImage() : UserManager.getInstance().getCurrentUser().getHeadimage());
        // Single-argument URLEncoder.encode percent-encodes with the platform default charset.
        mParamsMapper.put("content", URLEncoder.encode(this.mTalkAboutEditText.getText().toString()));
        // The parent fields tie the answer to the question and to the student who asked it.
        mParamsMapper.put("parentId", this.mStudentQuestion.getId());
        mParamsMapper.put("parentUserId", this.mStudentQuestion.getStudentId());
        mParamsMapper.put("parentUserNickname", this.mStudentQuestion.getStudentNickname());
        mParamsMapper.put("parentUserHeadimage", this.mStudentQuestion.getStudentHeadimage());
        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.save", mParamsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String uri, Map<String, String> reponseHeader, HttpMessage responseBody, Object deserializeData) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A system error code is handled by the base class dialog, and nothing else runs.
                if (isSysErrorAndShowDialog(responseBody.code)) {
                    return;
                }
                Map<String, Boolean> map = (Map<String, Boolean>) deserializeData;
                // Unboxing means a response map without a "success" key throws
                // NullPointerException here.
                boolean success = map.get("success");
                if (success) {
                    toast.show("解答成功~");
                    // Must run before the next two lines: sendAnswerMessage reads the student id
                    // and the answer text while it builds its request, before they are cleared.
                    sendAnswerMessage();
                    mTalkAboutEditText.setText("");
                    mStudentQuestion = null;
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mTalkAboutEditText.getWindowToken(), 0);
                } else {
                    toast.show("解答失败~");
                }
            }

            @Override
            public void onFailure(String uri, HttpMessage errorMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // Shows the message carried by the failed response, and the screen stays open with
                // the text intact for another try.
                toast.show(errorMessage.message);
            }
        }, typeToken);
    }


    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears the activity down.
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    //发送消息给学生
    private void sendAnswerMessage() {

        // The first request's dialog was already cancelled in its onSuccess, so only this one is
        // showing.
        LoadingProgressDialog.showLoadingProgressDialog(this);

        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> mParamsMapper = RequestParamsUtil.getParamsMapper();
        mParamsMapper.put("studentId", mStudentQuestion.getStudentId());
        mParamsMapper.put("type", "11");
        mParamsMapper.put("title", "问答消息提醒");
        // objectId carries the teacher id from the extras or saved state.
        mParamsMapper.put("objectId", mTeacherId);
        // This is the answer text just saved, still present because it is read before sendAnswer's
        // callback clears the field.
        mParamsMapper.put("content", URLEncoder.encode(mTalkAboutEditText.getText().toString()));
        WepassHttpUtil.sendAsyncPostRequest("education.message.send", mParamsMapper, new HttpResponseCallback() {
            @Override
            public void onSuccess(String uri, Map<String, String> reponseHeader, HttpMessage responseBody, Object deserializeData) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(responseBody.code)) {
                    return;
                }
                Map<String, Boolean> map = (Map<String, Boolean>) deserializeData;
                boolean success = map.get("success");
                // Posts an Event on the default bus, then closes the screen.
                Event<String> e = new Event<String>(131074, getString(R.string.event_bus_msg));
                EventBus.getDefault().post(e);
                finish();
            }
            @Override
            public void onFailure(String uri, HttpMessage errorMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // By now the answer text is cleared and the question reset, so the screen stays
                // open with nothing left to send.
                toast.show(errorMessage.message);
            }
        }, typeToken);

    }

    /**
     * 自定义输入框监听器用来监听输入的内容长度
     */
    class TextChange implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts the trimmed length, so "  ab " shows 2; leading and trailing spaces are never
            // counted.
            int toalNum = mTalkAboutEditText.getEditableText().toString().trim().length();
            if (mTalkAboutEditText.getEditableText().toString().trim().isEmpty() || toalNum > 1000 || toalNum == 0) {
                mNumTextView.setText(String.valueOf(0));//输入为空或超过1000时显示0
            } else {
                mNumTextView.setText(String.valueOf(toalNum));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        /**
         * 当字符串长度达到上限之后的提示
         */
        @Override
        public void afterTextChanged(Editable s) {
            // Uses the base class toastShow rather than the PromptToast, and fires on every edit
            // while the trimmed length is 1000 or more.
            int toalNum = mTalkAboutEditText.getEditableText().toString().trim().length();
            if (toalNum >= 1000) {
                toastShow("您已经输入1000字啦");
            }
        }
    }
}
