/*
 * Lets a student type a question for a teacher, publish it, and then send a reminder message about
 * it. onCreate builds the header with a right-hand text button wired to onClick, and initView
 * reads the teacher id and the recipient id from the launching intent and attaches TextChange to
 * the input. A click on that button trims the text, rejects empty or emoji-containing input with a
 * prompt, and passes the rest to sendQuestion. Only after the save request reports success does
 * sendQuestionMessage post the reminder, using the same two intent ids, and the activity closes
 * with result code 2000.
 */
package net.ralrivel.wepass.function.community.teacherqa;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;
import net.ralrivel.wepass.utils.StringEmojiUtil;

/**
 * The intent extras "teacherId" and "sendUserId" are read once in initView and reused by both
 * requests, so they must be present before the publish button is clicked.
 */
public class TeacherQAStudentQuestionActivity extends MainframeActivity {
    /**
     * 老师提问控件
     */
    private EditText studentQuestionEt;
    /**
     * 字数
     */
    private TextView numTv;
    /**
     * 提示
     */
    private PromptToast mPromptToast;
    /**
     * 老师的id
     */
    private String  teacherId;
    private String mSendUserId;// 推送消息给人
    /**
     * create activity
     *
     * @param savedInstanceState param
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("向老师提问");
        setContentView(R.layout.activity_student_question);
        // The header view is inflated without a parent and handed to setHeaderRightButtonLayout;
        // its tv_text child becomes the publish button, whose clicks are routed to this activity's
        // onClick.
        View headerView= View.inflate(this, R.layout.common_header_text_right_and_image_left_layout, null);
        setHeaderRightButtonLayout(headerView);
        TextView headerRightText= (TextView) headerView.findViewById(R.id.tv_text);
        headerRightText.setText("发布");
        headerRightText.setTextColor(getResources().getColor(R.color.blue_2692FF));
        headerRightText.setOnClickListener(this);
        // The back button only finishes, so any typed text is dropped without a prompt.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mPromptToast = new PromptToast(TeacherQAStudentQuestionActivity.this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // These extras are passed unchanged into the request maps; if the launcher omits them, the
        // maps get null values.
        teacherId = getIntent().getStringExtra("teacherId");//老师id
        mSendUserId = getIntent().getStringExtra("sendUserId");

        studentQuestionEt = (EditText) findViewById(R.id.student_question_et);
        studentQuestionEt.addTextChangedListener(new TextChange());
        setCursorColor(studentQuestionEt);
        numTv = (TextView) findViewById(R.id.num_tv);


    }

    /**
     * 设置光标颜色
     */
    private void setCursorColor(EditText target) {
        try {
            // mCursorDrawableRes is a private TextView field, so it is reached by reflection; any
            // failure, such as the field being absent on the running platform, is swallowed and
            // the default cursor stays.
            Field  f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(target, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
    // Only the publish text view is handled here; other clicks do nothing.
    if(v.getId()==R.id.tv_text){
        // Trimming makes whitespace-only input count as empty, e.g. "   " becomes "" and is
        // rejected by the next check.
        String editableText = studentQuestionEt.getEditableText().toString().trim();
        if (StringUtil.isEmpty(editableText)) {
            mPromptToast.show(getResources().getString(R.string.community_commit_edit_commit));
            return;
        }
        // The emoji check runs after the empty check, so only non-empty text reaches it.
        if (StringEmojiUtil.containsEmoji(editableText)) {
            mPromptToast.show(getString(R.string.not_sport_imoje));
            return;
        }
        sendQuestion(editableText);
    }
    }

    /**
     * 发送
     *
     * @param content content
     */
    private void sendQuestion(final String content) {
        // This dialog is closed in both callbacks of this request before anything else happens.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The TypeToken asks WepassHttpUtil to parse the response data as Map<String, Boolean>,
        // which is why onSuccess casts data to Map and reads "success".
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        paramMap.put("userNickname", UserManager.getInstance().getCurrentUser().getNickname());
        paramMap.put("userHeadimage", UserManager.getInstance().getCurrentUser().getHeadimage());
        // The question text is URL-encoded before it goes into the map, and answerUserId carries
        // the teacher id from the intent.
        paramMap.put("content", URLEncoder.encode(content));
        paramMap.put("answerUserId", teacherId);
        WepassHttpUtil.sendAsyncPostRequest("education.interlocution.save", paramMap, new HttpResponseCallback() {
            /**
             * 请求成功回调
             *
             * @param reqMethod   请求方法
             * @param respParams  请求参数
             * @param httpMessage http消息体
             * @param data        请求data
             */
            @Override
            public void onSuccess(String reqMethod, Map<String, String> respParams, HttpMessage httpMessage, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                // When isSysErrorAndShowDialog returns true for the response code, the callback
                // stops here and the screen stays open.
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                // On success the reminder request is started first, then the result code is set,
                // the keyboard is hidden and the activity finishes.
                if ((Boolean) ((Map) data).get("success")) {
                    mPromptToast.show("提问成功~");
                    sendQuestionMessage(content);
                    TeacherQAStudentQuestionActivity.this.setResult(2000);
                    // The soft keyboard is hidden using the input's window token so it does not
                    // stay open once this screen closes.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(TeacherQAStudentQuestionActivity.this.studentQuestionEt.getWindowToken(), 0);
                    finish();
                } else {
                    // On a false flag the screen stays open with the text intact, so the student
                    // can publish again.
                    mPromptToast.show("提问失败~");
                }
            }

            /**
             * 请求失败回调
             *
             * @param reqMethod   请求方法
             * @param httpMessage http消息体
             */
            @Override
            public void onFailure(String reqMethod, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A failed request shows the message carried by the HttpMessage and leaves the
                // input untouched.
                mPromptToast.show(httpMessage.message);
            }
        }, typeToken);
    }

    /**
     * 发送问答消息提醒
     */
    private void sendQuestionMessage(String mContent) {
        // The loading dialog is shown again for this second request and closed in its callbacks.
        LoadingProgressDialog.showLoadingProgressDialog(this);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> paramMap = RequestParamsUtil.getParamsMapper();
        paramMap.put("studentId", mSendUserId);//推送给人的id
        paramMap.put("type", "10");//10问答
        paramMap.put("title", "问答消息提醒");//问答消息提醒
        paramMap.put("content", URLEncoder.encode(mContent));//提问内容
        paramMap.put("objectId", teacherId);//老师id
        WepassHttpUtil.sendAsyncPostRequest("education.message.send", paramMap, new HttpResponseCallback() {
            /**
             * 请求成功回调
             *
             * @param reqMethod   请求方法
             * @param respParams  请求参数
             * @param httpMessage http消息体
             * @param data        请求data
             */
            @Override
            public void onSuccess(String reqMethod, Map<String, String> respParams, HttpMessage httpMessage, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }

                boolean mBoolean= (Boolean) ((Map) data).get("success");
                // The activity closes here whatever the success flag holds, once no system error
                // is reported.
                finish();
            }

            /**
             * 请求失败回调
             *
             * @param reqMethod   请求方法
             * @param httpMessage http消息体
             */
            @Override
            public void onFailure(String reqMethod, HttpMessage httpMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                // A failure here only shows a prompt; the question itself was already saved by the
                // first request.
                mPromptToast.show(httpMessage.message);
            }
        }, typeToken);
    }

    /**
     * Keeps numTv in step with the trimmed length of the question and warns when it reaches 100
     * characters.
     */
    class TextChange implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Leading and trailing spaces are not counted, e.g. "  ab  " gives 2.
            int i = studentQuestionEt.getEditableText().toString().trim().length();
            // Worked cases: a length of 42 shows "42", an empty input shows "0", and a length of
            // 101 falls to the else branch and shows "0".
            if (!(studentQuestionEt.getEditableText().toString().trim().isEmpty()) && i <= 100 || i == 0) {
                numTv.setText(String.valueOf(i));
            } else {
                numTv.setText(String.valueOf(0));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The toast fires only when the trimmed length is exactly 100; at 101 or more, no
            // toast is shown.
            if (studentQuestionEt.getEditableText().toString().trim().length() == 100) {
                toastShow("您已经输入100字啦");
            }
        }
    }
}
