/*
 * Base fragment whose root is one FrameLayout, inflated on the first onCreateView and returned
 * again on later calls. Subclasses swap their own content, a loading view, a no-data view or a
 * no-network view into that frame, and each swap clears it first, so only one is shown at a time.
 * onAttach casts the host to MainframeActivity, so the fragment works only inside that activity.
 * It also offers navigation helpers, a lazily built message handler, a login redirect and optional
 * bitmap clearing on destroy.
 */
package net.ralrivel.wepass.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.ralrivel.lib.widget.RotateBitmapView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.manager.UserManager;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment {


    /**
     * Kept when the view is destroyed, so a fragment that recreates its view gets the same frame
     * and content back. The field is null until onCreateView runs, so every content method except
     * showNoNetworkLayout depends on that call having happened.
     */
    private FrameLayout mLayoutContent;

    /**
     * Only the first showLoadingLayout call draws the inline loading view. The flag is never
     * reset, so every later call uses the dialog instead.
     */
    private boolean mIsFirst = true;
    /**
     * activity
     */
    protected MainframeActivity mActivity;
    private ActivityHandler mActivityHandler;

    /**
     * 是否要资源回收
     */
    protected boolean mIsReleaseImageView = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException when the host is any other activity type.
        mActivity = (MainframeActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mLayoutContent == null) {
            mLayoutContent = (FrameLayout) inflater.inflate(R.layout.fragment_base, container, false);
        }
        // Binding runs on every onCreateView, including the calls that reuse the frame.
        ButterKnife.bind(this, mLayoutContent);
        return mLayoutContent;
    }


    /**
     * 内容放至此fragment的content_layout中
     *
     * @param view
     */
    protected void setContentView(View view) {
        mLayoutContent.removeAllViews();
        mLayoutContent.addView(view);
    }

    /**
     * 此fragment的content_layout里所有view移除
     * 
     */
    protected void removeAllViews() {
        mLayoutContent.removeAllViews();
    }

    protected View showNoDataLayout(int drawableId, int stringId) {
        return showNoDataLayout(getResources().getDrawable(drawableId), getResources().getString(stringId));
    }

    /**
     * 展示无数据页面
     *
     * @param strHint
     * @return
     */
    protected View showNoDataLayout(CharSequence strHint) {
        // Any loading dialog is cancelled first so it does not cover the empty state. A null hint
        // keeps the layout's default text.
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View vNoData = View.inflate(mActivity, R.layout.common_layout_no_data,
                null);
        TextView tvNoData = (TextView) vNoData.findViewById(R.id.tv_nodata);
        if (strHint != null) {
            tvNoData.setText(strHint);
        }
        mLayoutContent.addView(vNoData);
        return vNoData;
    }


    /**
     * 展示无数据页面
     *
     * @param drawable
     * @param strHint
     * @return
     */
    protected View showNoDataLayout(Drawable drawable, CharSequence strHint) {
        LoadingProgressDialog.cancelLoadingDialog();
        mLayoutContent.removeAllViews();
        View vNoData = View.inflate(mActivity, R.layout.common_layout_no_data,
                null);
        ImageView imgView = (ImageView) vNoData.findViewById(R.id.iv_nodata);
        TextView tvNoData = (TextView) vNoData.findViewById(R.id.tv_nodata);
        // A null drawable or hint keeps the layout's own image or text.
        if (drawable != null) {
            imgView.setImageDrawable(drawable);
        }
        if (strHint != null) {
            tvNoData.setText(strHint);
        }
        mLayoutContent.addView(vNoData);
        return vNoData;
    }


    /**
     * 展示加载页面
     *
     * @param resourceId
     */
    protected void showLoadingLayout(int resourceId) {
        String strHint = getResources().getString(resourceId);
        showLoadingLayout(strHint);
    }

    /**
     * Unlike showNoDataLayout, this builds the view without attaching it or touching the loading
     * dialog. It sets both image and text without null checks.
     */
    protected View getNoDataLayout(Drawable drawable, String strHint) {
        View vNoData = View.inflate(mActivity, R.layout.common_layout_no_data,
                null);
        ImageView imgView = (ImageView) vNoData.findViewById(R.id.iv_nodata);
        TextView tvNoData = (TextView) vNoData.findViewById(R.id.tv_nodata);
        imgView.setImageDrawable(drawable);
        tvNoData.setText(strHint);
        return vNoData;
    }

    /**
     * 展示加载页面
     *
     * @param strHint
     */
    protected void showLoadingLayout(String strHint) {
        if (mIsFirst) {
            mIsFirst = false;
            mLayoutContent.removeAllViews();
            View vLoading = View.inflate(mActivity, R.layout.loading_dialog_activity_view, null);
            TextView tvLoading = (TextView) vLoading.findViewById(R.id.tv_loading);
            tvLoading.setText(strHint);
            RotateBitmapView imgViewLoading = (RotateBitmapView) vLoading.findViewById(R.id.loading_dialog_refresh);
            imgViewLoading.setImageResource(R.mipmap.loading_gray);
            mLayoutContent.addView(vLoading);
        } else {
            // Later calls show a dialog over the current content instead of replacing it, and
            // cancelLoadingLayout dismisses that dialog.
            LoadingProgressDialog.showLoadingProgressDialog(mActivity, strHint);
        }
    }

    public void cancelLoadingLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
    }

    /**
     * 展示网络异常页面
     *
     * @return
     */
    protected View showNoNetworkLayout() {
        LoadingProgressDialog.cancelLoadingDialog();
        View vNoNet = View.inflate(mActivity, R.layout.common_layout_no_network,
                null);
        // Returns the refresh TextView rather than the root so the caller can attach a retry
        // listener. The null check lets this run before onCreateView, in which case the view is
        // built but not attached.
        TextView tvHint = (TextView) vNoNet.findViewById(R.id.tv_refresh);
        if (mLayoutContent != null) {
            mLayoutContent.removeAllViews();
            mLayoutContent.addView(vNoNet);
        }
        return tvHint;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Opt-in: subclasses set the flag to have image bitmaps cleared when the fragment is
        // destroyed.
        if (mIsReleaseImageView) {
            releaseImageView(mLayoutContent);
        }
    }

    /**
     * Walks the view tree depth-first, recursing only into ViewGroup and ImageView children. It
     * sets each ImageView's bitmap to null to drop the view's reference to the image.
     */
    private void releaseImageView(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int count = viewGroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup || childView instanceof ImageView) {
                    releaseImageView(childView);
                }
            }
        } else if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            imageView.setImageBitmap(null);
        }
    }

    /**
     * 获取消息处理类
     *
     * @return
     */
    protected ActivityHandler getActivityHandler() {
        return mActivityHandler;
    }

    protected ActivityHandler getActivityHandler(Activity iActivityInterface,
                                                 IActivityHandleMessage mActivityHandleMessage) {
        // The handler is built on the first call only. Later arguments are ignored, and the first
        // handler is returned.
        if (mActivityHandler == null) {
            mActivityHandler = new ActivityHandler(iActivityInterface, mActivityHandleMessage);
        }
        return mActivityHandler;
    }

    public void startActivityForResult( Context context,int requestCode) {
        Intent intent = new Intent();
        // Acts only when nobody is signed in: it opens the login screen with a targetActivity
        // extra and the given request code. For a signed-in user, nothing happens.
        if (UserManager.getInstance().getCurrentUser()==null) {
            try {
                intent.setClass(context, Class.forName("net.ralrivel.wepass.function.study.fragment.activity.LoginActivity"));
                intent.putExtra("targetActivity", "");
                startActivityForResult(intent, requestCode);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 直接跳转Activity
     *
     * @param cls
     * @param bundle
     */
    public void gotoActivity(Class<? extends Activity> cls, Bundle bundle) {
        // Uses the host activity as the context, so the fragment must be attached when this is
        // called.
        Intent intent = new Intent(mActivity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 直接跳转Activity
     *
     * @param cls
     */
    public void gotoActivity(Class<? extends Activity> cls) {
        gotoActivity(cls, null);
    }


    /**
     * 直接跳转Activity
     *
     * @param cls
     * @param requestCode
     */
    public void gotoActivityForResult(Class<? extends Activity> cls, int requestCode) {
        Intent intent = new Intent(mActivity, cls);
        startActivityForResult(intent, requestCode);
    }
}
