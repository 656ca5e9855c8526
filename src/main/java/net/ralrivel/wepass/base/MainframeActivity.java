/*
 * Base activity that wraps every screen in a shared frame: a header bar with left, title, middle
 * and right areas, and a content area below it. onCreate inflates the frame through the superclass
 * setContentView and caches its views. After that, both setContentView overrides place the
 * subclass layout inside the content area. The show...Layout helpers use the same path to swap the
 * content area for loading, empty or network-error pages, removing whatever was there. Subclasses
 * must call super.onCreate before their own setContentView.
 */
package net.ralrivel.wepass.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.ralrivel.lib.widget.RotateBitmapView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.eventbus.Event;
import net.ralrivel.wepass.manager.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 带标题栏的Activity基类：子类setContentView的内容放在标题栏下方的内容区
 */
public class MainframeActivity extends BaseActivity implements View.OnClickListener {

    /** 标题栏 */
    protected View mLayoutHeaderRootView;
    /** 标题栏左侧区域 */
    protected LinearLayout mLayoutHeaderLeftButton;
    /** 左侧默认返回按钮所在布局 */
    protected LinearLayout mBtnHeaderLeftDefaultLayout;
    /** 左侧默认返回按钮 */
    protected ImageView mBtnHeaderLeftDefaultButton;
    /** 左侧自定义按钮区域 */
    protected LinearLayout mLayoutHeaderLeftCustomsButton;
    /** 标题 */
    protected TextView mTvHeaderTitle;
    /** 标题栏中间自定义区域 */
    protected LinearLayout mLayoutHeaderMiddle;
    /** 标题栏右侧区域 */
    protected FrameLayout mLayoutHeaderRightButton;
    /** 内容区 */
    protected FrameLayout mLayoutContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must call the superclass, because the override below would put the frame into
        // mLayoutContent, which is still null here.
        super.setContentView(R.layout.activity_mainframe);
        mLayoutHeaderRootView = findViewById(R.id.layout_header_root);
        mLayoutHeaderLeftButton = (LinearLayout) findViewById(R.id.layout_header_left_button);
        mBtnHeaderLeftDefaultLayout = (LinearLayout) findViewById(R.id.btn_header_left_default_Layout);
        mBtnHeaderLeftDefaultButton = (ImageView) findViewById(R.id.btn_header_left_default_button);
        mLayoutHeaderLeftCustomsButton = (LinearLayout) findViewById(R.id.layout_header_left_customs_button);
        mTvHeaderTitle = (TextView) findViewById(R.id.tv_header_title);
        mLayoutHeaderMiddle = (LinearLayout) findViewById(R.id.layout_header_middle);
        mLayoutHeaderRightButton = (FrameLayout) findViewById(R.id.layout_header_right_button);
        mLayoutContent = (FrameLayout) findViewById(R.id.layout_content);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own size attributes are dropped and
        // replaced by match-parent in the View overload.
        setContentView(View.inflate(this, layoutResID, null));
    }

    /**
     * 内容放到标题栏下方的内容区，替换原有内容
     */
    @Override
    public void setContentView(View view) {
        // The content area holds one child at a time, so earlier content, including a loading or
        // empty page, is removed first.
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public View getLayoutContent() {
        return mLayoutContent;
    }

    public void setHeaderTitle(int resId) {
        mTvHeaderTitle.setText(resId);
    }

    public void setHeaderTitle(String title) {
        mTvHeaderTitle.setText(title);
    }

    /**
     * 用自定义布局替换标题栏左侧区域
     */
    public void setHeaderLeftButtonLayout(View view) {
        replaceChild(mLayoutHeaderLeftButton, view);
    }

    /**
     * 中间区域显示自定义布局，替代标题文字
     */
    public void setHeaderMiddleLayout(View view) {
        // The title is hidden rather than cleared, so a later setHeaderTitle changes text that
        // stays invisible.
        mTvHeaderTitle.setVisibility(View.GONE);
        mLayoutHeaderMiddle.setVisibility(View.VISIBLE);
        replaceChild(mLayoutHeaderMiddle, view);
    }

    public void setHeaderRightButtonLayout(View view) {
        replaceChild(mLayoutHeaderRightButton, view);
    }

    /**
     * The parent ends up with exactly this one view. addView throws if the view already has
     * another parent.
     */
    private void replaceChild(ViewGroup parent, View view) {
        parent.removeAllViews();
        parent.addView(view);
    }

    /**
     * 标题栏等点击事件，由子类处理
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Fragment回调Activity，由子类按type处理
     */
    public void fragmentCallback(int type, Object... param) {
    }

    /**
     * 短提示，多条文字分行显示
     */
    public void toastShow(String... contents) {
        // Null or empty varargs show nothing.
        if (contents == null || contents.length == 0) {
            return;
        }
        // The first string starts the text and the rest follow on new lines, so toastShow("a",
        // "b") shows b under a. A null first element throws, and a later null is appended as the
        // text null.
        StringBuilder text = new StringBuilder(contents[0]);
        for (int i = 1; i < contents.length; i++) {
            text.append('\n').append(contents[i]);
        }
        Toast.makeText(this, text.toString(), Toast.LENGTH_SHORT).show();
    }

    /**
     * 内容区显示加载中
     */
    protected void showLoadingLayout(int resId) {
        // Unlike the no-data and no-network pages, this does not cancel LoadingProgressDialog.
        View vLoading = showInContent(R.layout.loading_dialog_activity_view);
        ((TextView) vLoading.findViewById(R.id.tv_loading)).setText(resId);
        ((RotateBitmapView) vLoading.findViewById(R.id.loading_dialog_refresh)).setImageResource(R.mipmap.loading_gray);
    }

    /**
     * 内容区显示无数据页面，参数为null时保留默认图片和文字
     */
    protected View showNoDataLayout(Drawable drawable, CharSequence strHint) {
        // Any loading dialog is closed before the empty page replaces the content.
        LoadingProgressDialog.cancelLoadingDialog();
        View vNoData = showInContent(R.layout.common_layout_no_data);
        if (drawable != null) {
            ((ImageView) vNoData.findViewById(R.id.iv_nodata)).setImageDrawable(drawable);
        }
        if (strHint != null) {
            ((TextView) vNoData.findViewById(R.id.tv_nodata)).setText(strHint);
        }
        return vNoData;
    }

    protected View showNoDataLayout(CharSequence strHint) {
        return showNoDataLayout(null, strHint);
    }

    /**
     * 无数据页面，图片按原尺寸显示
     */
    protected View showNoDataLayoutBigImage(Drawable drawable, CharSequence strHint) {
        // Builds the normal empty page first, including the dialog cancel, then switches the image
        // to wrap-content on both axes.
        View vNoData = showNoDataLayout(drawable, strHint);
        ImageView imageView = (ImageView) vNoData.findViewById(R.id.iv_nodata);
        imageView.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
        imageView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        return vNoData;
    }

    /**
     * 显示默认的空白页面（无数据）
     */
    public void showNormalLayout() {
        // Passing null for both keeps the layout's own image and text.
        showNoDataLayout(null, null);
    }

    public void showNoCouponLayout() {
        // Shows the same default empty page as showNormalLayout.
        showNoDataLayout(null, null);
    }

    /**
     * 显示页面自带的无数据布局
     */
    public void showNoCouponLayout(View emptyLayout) {
        // Only makes the given view visible. The content area is left untouched.
        emptyLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 内容区显示网络异常页面，返回“点击刷新”控件
     */
    protected View showNoNetworkLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        // Returns the refresh control so the caller can attach a click listener that retries.
        return showInContent(R.layout.common_layout_no_network).findViewById(R.id.tv_refresh);
    }

    /**
     * 内容区显示“课程设计中”的空白页面（课程暂时无法显示）
     */
    public View showCourseDesignLayout() {
        // Goes through showNoDataLayout, so it also cancels the loading dialog and keeps the
        // default image.
        return showNoDataLayout("课程正在设计中，敬请期待");
    }

    /**
     * 未登录时打开登录页面，登录页面返回后由onActivityResult处理；已登录时不做任何事
     */
    public void startActivityForResult(Context context, int requestCode) {
        // When a user is present nothing starts, so onActivityResult is never called for this
        // requestCode.
        if (UserManager.getInstance().getCurrentUser() == null) {
            Intent intent = new Intent();
            // The login screen is named by a string, so renaming or moving that class only fails
            // at runtime. targetActivity is sent as an empty string.
            intent.setClassName(context, "net.ralrivel.wepass.function.study.fragment.activity.LoginActivity");
            intent.putExtra("targetActivity", "");
            startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Inflates with no parent and passes the view to setContentView, so it replaces the content
     * area. The view is returned so callers can fill in its children.
     */
    private View showInContent(int layoutId) {
        View view = View.inflate(this, layoutId, null);
        setContentView(view);
        return view;
    }

    /**
     * EventBus事件入口（子类自行register），交给onReceiveEvent处理
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBusCome(Event event) {
        // A null event is dropped, so onReceiveEvent only ever sees non-null events.
        if (event != null) {
            onReceiveEvent(event);
        }
    }

    /**
     * 收到EventBus事件，由子类重写
     */
    public void onReceiveEvent(Event event) {
    }
}
