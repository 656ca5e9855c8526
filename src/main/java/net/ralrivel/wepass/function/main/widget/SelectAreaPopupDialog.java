/*
 * Shows a full-screen popup with a transparent background where the user picks an area from a
 * grid, with a tip text and the current area name. The constructor inflates the layout and sizes
 * the window to the display. setItems must be called next, with the list, a starting index and a
 * listener, because it builds the grid adapter and reads the current name from the list. A grid
 * tap saves the chosen entity's id and name to shared preferences, moves the adapter highlight,
 * updates both name labels and then reports the position to the caller's listener. Tapping the
 * root view, or calling showPopupWindow while the popup is shown, dismisses it.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.entity.BaseEntity;
import net.ralrivel.wepass.R;

public class SelectAreaPopupDialog extends PopupWindow implements View.OnClickListener{
    private Activity mActivity;
    private List<BaseEntity> mListItem;
    private View mLayoutRoot;
    private GridView mGridView;
    private SelectAreaAdapter mAdapter;
    private DialogInterface.OnClickListener mOnClickListener;
    private TextView mTvCurrentCity;
    
    private TextView mTvTip;
    
    private TextView mTvArea;
    
    private View mLayoutArea;
    
    private int mSelectedId;
    // 手机屏幕的高度
    private int height;
    // 手机屏幕的宽度
    private int width;
    
    public SelectAreaPopupDialog(Activity context, int locatDrawable) {
        super(context);
        mActivity = context;
        mLayoutRoot = View.inflate(mActivity, R.layout.layout_select_area_dialog, null);
        mLayoutRoot.setOnClickListener(this);
        setContentView(mLayoutRoot);
        mLayoutArea = mLayoutRoot.findViewById(R.id.layout_area);
        mTvArea = (TextView) mLayoutRoot.findViewById(R.id.tv_area);
        mTvCurrentCity = (TextView) mLayoutRoot.findViewById(R.id.tv_current_area);
        mTvTip = (TextView) mLayoutRoot.findViewById(R.id.tv_tip);
        String strTip = "此专业层次的教学资源暂未上线，请随时关注我们。<br>" +
                "如有疑问可咨询<font color='#4CB8FC'>010-55550100</font>";
        mTvTip.setText(Html.fromHtml(strTip));
        // LinkMovementMethod lets clickable spans inside the HTML tip receive taps; without it,
        // links in the text would not respond.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
        height  =  context.getWindowManager().getDefaultDisplay().getHeight();
        width  =  context.getWindowManager().getDefaultDisplay().getWidth();
        // The size is read once, in pixels, when the popup is constructed, so the window covers
        // the whole display as it was measured at that moment.
        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
    }
    
    public void showPopupWindow(View parent){
        if(!isShowing()){
            // The x offset is half the anchor's layout-params width, so a MATCH_PARENT (-1) or
            // WRAP_CONTENT (-2) anchor gives 0 or -1 after integer division; y is a fixed 18
            // pixels below the anchor.
            showAsDropDown(parent,parent.getLayoutParams().width/2,18);
        }else{
            dismiss();
        }
    }
    
    /**
     * selectedId must be a valid index into listItem, because the name lookup at the end calls
     * get(selectedId); an empty list or an out-of-range index throws there.
     */
    public void setItems(List<BaseEntity> listItem,int selectedId,DialogInterface.OnClickListener onClickListener){
        mListItem = listItem;
        mOnClickListener = onClickListener;
        mSelectedId = selectedId;
        mGridView = (GridView) mLayoutRoot.findViewById(R.id.grv_province);
        mAdapter = new SelectAreaAdapter(mActivity, mListItem,selectedId);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mSelectedId = position;
                BaseEntity entity = mListItem.get(position);
                SharedPreferences settings = mActivity.getSharedPreferences("common_info", 0);
                SharedPreferences.Editor editor = settings.edit() ;
                editor.putString("AREA_ID", entity.getId());
                editor.putString("AREA_NAME", entity.getName());
                // The id and name are written with commit, which stores them synchronously under
                // the private "common_info" file before the highlight and labels change.
                editor.commit();
                ((SelectAreaAdapter)parent.getAdapter()).setSelectedItem(position);
                mTvCurrentCity.setText(entity.getName());
                mTvArea.setText(entity.getName());
                // The listener gets a null dialog and the tapped position as its which argument.
                mOnClickListener.onClick(null, position);
            }
        });
        mTvCurrentCity.setText(mListItem.get(selectedId).getName());
    }
    
    /**
     * Returns null until setItems has built the adapter.
     */
    public SelectAreaAdapter getAdapter(){
        return mAdapter;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
    /**
     * Span that opens the dialer with the fixed number through ACTION_DIAL, which fills in the
     * number but does not place the call.
     */
    private class TextViewURLSpan extends ClickableSpan {

        /*
         * note: updateDrawState was called after the TextView validate link, If
         * you don't need to beside the underline
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(View widget) {
            Uri uri = Uri.parse("tel:010-55550100");   
            Intent it = new Intent(Intent.ACTION_DIAL, uri);   
            mActivity.startActivity(it);  
        }

    }
    
    /**
     * Slides the area panel down from above by its measured height over 300 ms, then shows the
     * window; if the panel has not been measured yet its height is 0 and no slide is visible.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, int textView){
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE,  
                -mLayoutArea.getMeasuredHeight(), Animation.ABSOLUTE, 0f);  
        translateAnimation.setDuration(300);  
        mLayoutArea.setAnimation(translateAnimation);
        showAtLocation(parent, gravity, x, y);
    }

}
