/*
 * Builds a compound input row: the constructor inflates one layout into this LinearLayout and
 * keeps its icon, label, edit text, code button, right icon and checkbox, which the public methods
 * then hide, fill, read or style. At construction the edit text's cursor drawable is set by
 * reflection. A TimeCountUtil bound to the code button is created once and driven by getVerfyCode,
 * while setGetcodeBtnIsOnClick toggles the button's enabled state.
 */
package net.ralrivel.wepass.function.study.fragment.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.utils.TimeCountUtil;

public class InputEditTextView extends LinearLayout {
    private ImageView leftImageView = null;
    private TextView middleTextView = null;
    private EditText rightEditText = null;
    private Button getcodeBtn = null;
    private LinearLayout mLinearLayout = null;
    private ImageView rightIv=null;
    private CheckBox pasCheck;
    private TimeCountUtil timeCountUtil;

    public InputEditTextView(Context context)
    {
        // Passing null attrs sends both constructors through the same inflate-and-bind path.
        this(context, null);
    }

    public InputEditTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // With attachToRoot set to true, the inflated children are placed inside this view, and
        // the findViewById calls below depend on that.
        LayoutInflater.from(context).inflate(R.layout.fragment_study_input_editview, this, true);
        mLinearLayout = (LinearLayout) findViewById(R.id.fragment_study_inputedittext_layout);
        leftImageView = (ImageView) findViewById(R.id.fragment_study_inputedittext_imageview);
        middleTextView = (TextView) findViewById(R.id.fragment_study_inputedittext_textview);
        rightEditText = (EditText) findViewById(R.id.fragment_study_inputedittext_edittext);
        setCursorColor(rightEditText);
        getcodeBtn = (Button) findViewById(R.id.fragment_study_inputedittext_btn);
        rightIv=(ImageView) findViewById(R.id.right_iv);
        pasCheck=(CheckBox) findViewById(R.id.pas_check);
        // One util is created per view and given this view, 100000L, 1000L and the code button;
        // getVerfyCode reuses it for every start and finish.
        timeCountUtil = new TimeCountUtil(this, 100000L,1000L,getcodeBtn);
    }
    /**
     * 设置光标样式
     *
     * @param editText
     */
    private void setCursorColor(EditText editText) {
        try {
            // Looks up the private TextView field by name; if the platform lacks it, the catch
            // below keeps the default cursor.
            Field field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            //设置EditText光标颜色
            field.set(editText, R.drawable.cursor);
        } catch (Exception e) {
            // 反射失败时保留默认光标
        }
    }
    public void setLeftImageViewInvisibility()
    {
        leftImageView.setVisibility(View.GONE);
    }
    public void setMiddleTextViewInvisibility()
    {
        middleTextView.setVisibility(View.GONE);
    }
    public void setGetcodeBtnInvisibility()
    {
        getcodeBtn.setVisibility(View.GONE);
    }
    public ImageView getRightIv(){
        return rightIv;
    }
    public CheckBox getPasCheck(){
        return pasCheck;
    }
    public void setLeftImageViewSrc(int resId)
    {   // 如果左侧图标不可见的时候，不进行操作
        if (leftImageView.getVisibility() == View.VISIBLE) {
            Drawable leftDrawable = getResources().getDrawable(resId);
            leftImageView.setImageDrawable(leftDrawable);
        }
    }
    public void setMiddleTextViewText(int resId)
    {
        middleTextView.setText(resId);
    }
    public void setGetcodeBtnText(int resId)
    {
        getcodeBtn.setText(resId);
    }
    public void setRightEditTextHint(int resId)
    {
        rightEditText.setHint(resId);
    }
    public String getRightEditTextString(){
        // Returns the current text; an empty field gives "".
        return rightEditText.getEditableText().toString();
    }
    public void setRightEditTextString(String resId){
        this.rightEditText.setText(resId);
    }
    public void setRightEditInputType(int type){
        this.rightEditText.setInputType(type);
    }
    public void setRightEditSelection(int type){
        // The index must lie within the current text length, because EditText.setSelection throws
        // IndexOutOfBoundsException otherwise.
        this.rightEditText.setSelection(type);
    }
    public int getSelectionStart(){
        return this.rightEditText.getSelectionStart();
    }
    public int getSelectionEnd(){
        return this.rightEditText.getSelectionEnd();
    }
    public void setRightEditTextHintColor(int color){
        this.rightEditText.setHintTextColor(color);
    }
    public void setRightEditTextTextColor(int color){
        this.rightEditText.setTextColor(color);
    }
    /**
     * Passing true switches to password text input; passing false leaves the current input type
     * unchanged, so this method cannot switch back.
     */
    public void setRightEditTextInputType(boolean type){
        if (type) {
            this.rightEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }
    public void setRightEditTextLinkColor(int color){
        this.rightEditText.setLinkTextColor(color);
    }
    public void setViewBackGround(boolean type){
        if(type){
        }else{
            // Alpha 0xff makes the layout background fully opaque; passing true changes nothing.
            mLinearLayout.getBackground().setAlpha(0xff);
        }
    }
    public void addRightEditTextTextChangeListener(TextWatcher listener)
    {
        rightEditText.addTextChangedListener(listener);
    }

    public void setGetcodeBtnIsOnClick(boolean isTrue)
    {
        if(isTrue){
            // Changes whether the button's text is selectable.
            getcodeBtn.setTextIsSelectable(isTrue);
        }else{
            getcodeBtn.setTextIsSelectable(isTrue);
        }
        // The enabled state follows the flag, so false blocks taps on the code button until true
        // is passed again.
        getcodeBtn.setEnabled(isTrue);

    }
    /**
     * 为true时开始计时，否则结束计时
     * @param mFlag
     */
    public void getVerfyCode(boolean mFlag){
        if(mFlag){
            // Each true starts, and each false calls onFinish on, the same util created in the
            // constructor.
            timeCountUtil.start();
        }else{
            timeCountUtil.onFinish();
        }
    }
    public void setGetcodeBtnOnClickListener(OnClickListener listener)
    {
        getcodeBtn.setOnClickListener(listener);
    }
}
