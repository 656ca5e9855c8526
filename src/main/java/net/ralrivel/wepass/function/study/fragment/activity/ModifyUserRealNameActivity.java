/*
 * Edits one personal-data field chosen by the int "type" extra: 1 sends "name", 2 "card_id", 3
 * "examCardNum". The header title and the starting value come from the "title" and "message"
 * extras. For type 2, saving first checks the value with isIdCardNum, then posts studentId plus
 * that one field to "education.personalData.update". On code 0 the same field is set on the
 * current user, which is stored in UserManager and preference "userLoginInfo", and the screen
 * closes. Any other type value posts only studentId and changes nothing locally.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.entity.CommonEntity;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 修改用户个人信息页面（姓名、身份证号、准考证号）
 */
public class ModifyUserRealNameActivity extends MainframeActivity {

    private EditText mRealnameEditText;

    private LinearLayout mLayoutHeaderRightButton;

    private PromptToast mPromptToast;

    private String mTitle;
    private String mMessage;

    /**
     * Defaults to 0 when the extra is missing; no branch matches 0, so the request carries only
     * studentId and success updates no field.
     */
    private int mType;
    private TextView mExamCardNumPromptMessageTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initView, which uses mTitle for the header and mType for
        // the prompt's visibility.
        mType = getIntent().getIntExtra("type", 0);
        mTitle = getIntent().getStringExtra("title");
        mMessage = getIntent().getStringExtra("message");
        initView();
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Both branches set the same hint built from the title; an empty message clears the field,
        // otherwise it is prefilled.
        if (StringUtil.isEmpty(mMessage)) {
            mRealnameEditText.setHint("请输入" + mTitle);
            mRealnameEditText.setText("");
        } else {
            mRealnameEditText.setHint("请输入" + mTitle);
            mRealnameEditText.setText(mMessage);
        }
        // Types 1 and 2 keep a text keyboard, which lets an ID number's trailing X, accepted by
        // isIdCardNum, be typed; type 3 switches to a numeric keyboard.
        if (mType == 1) {
            mRealnameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (mType == 2) {
            mRealnameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else if (mType == 3) {
            mRealnameEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_modify_user_real_name);
        mTvHeaderTitle.setText(mTitle);

        mRealnameEditText = (EditText) findViewById(R.id.realname_EditText);
        /*
		 * 修改光标颜色
		 */
        setCursorColor(mRealnameEditText);

        findViewById(R.id.clear_input_imagebutton).setOnClickListener(this);

        mExamCardNumPromptMessageTv = (TextView) findViewById(R.id.exam_card_num_prompt_message_tv);

        // The extra prompt text appears only for the exam card number.
        if (mType == 3) {
            mExamCardNumPromptMessageTv.setVisibility(View.VISIBLE);
        } else {
            mExamCardNumPromptMessageTv.setVisibility(View.GONE);
        }

        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);

        TextView mTvText = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView mIvIcon = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);

        mTvText.setText(R.string.save);
        mTvText.setTextColor(this.getResources().getColor(R.color.main_color));
        mIvIcon.setVisibility(View.GONE);

        mPromptToast = new PromptToast(ModifyUserRealNameActivity.this);
    }

    /**
     * 设置光标颜色
     *
     * @param et
     */
    private void setCursorColor(EditText et) {
        try {
            Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
            f.setAccessible(true);
            f.set(et, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mLayoutHeaderRightButton.getId()) {
            // For ID numbers an empty field skips validation and is saved as empty; a non-empty
            // value that fails the format check shows a toast and sends nothing.
            if (mType==2){
                if (!StringUtil.isEmpty(mRealnameEditText.getEditableText().toString())) {
                    boolean isId = isIdCardNum(mRealnameEditText.getEditableText().toString());
                    if (!isId){
                        mPromptToast.show("请输入正确身份证号");
                        return;
                    }
                }
            }
            updateUserRealname();
        }

        if (v.getId() == R.id.clear_input_imagebutton) {
            mRealnameEditText.setText("");
        }
    }

    /**
     * 更新用户个人信息
     */
    public void updateUserRealname() {
        // Unlike the nickname screen, no loading dialog is shown during this request.
        final Map<String, String> params = new HashMap<>();
        String studentId = UserManager.getInstance().getCurrentUser().getId();
        String name = mRealnameEditText.getEditableText().toString();
        Log.i("name","name   is "+name);
        // Makes sure an empty string, never null, goes into the parameter map.
        if (TextUtils.isEmpty(name)){
            name = "";
        }
        Log.i("name","name2   is "+name);
        params.put("studentId", studentId);
        if (mType == 1) {
            params.put("name", name);
        } else if (mType == 2) {
            params.put("card_id", name);
        } else if (mType == 3) {
            params.put("examCardNum", name);
        }
        WepassHttpUtil.sendAsyncPostRequest("education.personalData.update", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // On a system error reported by the base class check the handler stops here and
                // the screen stays open.
                super.handleMessage(msg);
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == 0) {
                    User mUser = UserManager.getInstance().getCurrentUser();
                    // Repeats the request's type switch so the local user changes the same field
                    // that was sent; the text is read again from the field here.
                    if (mType == 1) {
                        mUser.setName(mRealnameEditText.getEditableText().toString());
                    } else if (mType == 2) {
                        mUser.setCard_id(mRealnameEditText.getEditableText().toString());
                    } else if (mType == 3) {
                        mUser.setExamCardNum(mRealnameEditText.getEditableText().toString());
                    }
                    UserManager.getInstance().setCurrentUser(mUser);
                    AppContext.getInstance().getPreference().save("userLoginInfo",mUser);
                    mPromptToast.show(getResources().getString(R.string.save_sucessed));
                    finish();
                } else {
                    mPromptToast.show("保存失败");
                    finish();
                }
            }
        }, 0, CommonEntity.class);
    }

    /**
     * 校验身份证号码格式
     * @param id_card
     * @return
     */
    public static boolean isIdCardNum(String id_card){
        // Empty input is rejected before the pattern is tried.
        if (StringUtil.isEmpty(id_card)){
            return false;
        }
        // The whole string must be exactly 15 digits, or 17 digits followed by a digit or X/x;
        // e.g. 17 digits plus "X" passes and 16 digits fails. Only length and characters are
        // checked.
        String regularExpression = "^\\d{15}$|" +
                "^\\d{17}[0-9Xx]$";
        boolean matches = id_card.matches(regularExpression);
        if (!matches) {
            System.out.println("Format Error!");
            return false;
        }
        return true;
    }

}
