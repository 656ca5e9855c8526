/*
 * Asks the user to rate the app and opens an app store for it. show builds a new dialog each time,
 * looks up the views in its window and routes their clicks to onClick. The three dismiss controls
 * close the dialog and report 0 to the listener, while the confirm button opens a store, reports 1
 * and then closes. openMarket picks a store package from the device brand and otherwise falls back
 * to gotoMarket, which prefers installed store apps in a fixed order and finally opens a web page.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.utils.GoToScoreUtils;
import net.ralrivel.wepass.utils.MarketUtil;
import net.ralrivel.wepass.utils.SystemUtil;

public class ScoreDialog implements View.OnClickListener{

    /**
     * Created anew by show and cleared by dismiss, so dismiss needs a preceding show.
     */
    private AlertDialog mAlertDialog;
    private Context mContext;


    @BindView(R.id.mScoreCatBg)
    protected ImageView mScoreCatBg;
    @BindView(R.id.mCancleImage)
    protected ImageView mCancleImage;
    @BindView(R.id.mCancleButton)
    protected ImageView mCancleButton;
    @BindView(R.id.mPassBy)
    protected TextView mPassBy;
    @BindView(R.id.mConfirmButton)
    protected ImageView mConfirmButton;
    @BindView(R.id.mScoreBriefIntroduction)
    protected TextView mScoreBriefIntroduction;
    @BindView(R.id.mFiveStarBriefIntroduction)
    protected  TextView mFiveStarBriefIntroduction;

    /**
     * Only keeps the context. Nothing is built until show is called.
     */
    public ScoreDialog(Context context) {
        this.mContext = context;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCancleImage:
                dismiss();
                if (mScoreDialogListener != null) {
                    mScoreDialogListener.onDismissListener(0);
                }
                break;
            case R.id.mCancleButton:
                dismiss();
                if (mScoreDialogListener != null) {
                    mScoreDialogListener.onDismissListener(0);
                }
                break;
            case R.id.mPassBy:
                dismiss();
                if (mScoreDialogListener != null) {
                    mScoreDialogListener.onDismissListener(0);
                }
                break;
            case R.id.mConfirmButton:
                // Confirm opens the store and notifies the listener before the dialog closes,
                // while the dismiss controls close first and notify afterwards.
                openMarket();
                if (mScoreDialogListener !=  null) {
                    mScoreDialogListener.onDismissListener(1);
                }
                dismiss();
                break;

        }

    }

    public void show(){
        // Views are looked up from the window after it is shown, and only the four clickable ones
        // are wired to this listener.
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog).create();
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.dialog_score);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.y = 0;
        mAlertDialog.onWindowAttributesChanged(lp);
        mAlertDialog.setCanceledOnTouchOutside(false);
        mScoreCatBg = (ImageView)window.findViewById(R.id.mScoreCatBg);
        mCancleImage = (ImageView)window.findViewById(R.id.mCancleImage);
        mCancleButton = (ImageView)window.findViewById(R.id.mCancleButton);
        mConfirmButton = (ImageView)window.findViewById(R.id.mConfirmButton);
        mPassBy = (TextView)window.findViewById(R.id.mPassBy);
        mConfirmButton.setOnClickListener(this);
        mCancleButton.setOnClickListener(this);
        mPassBy.setOnClickListener(this);
        mCancleImage.setOnClickListener(this);
    }

    public void dismiss() {
        mAlertDialog.dismiss();
        mAlertDialog = null;
    }

    public void setScoreDialogListener(ScoreDialogListener scoreDialogListener) {
        this.mScoreDialogListener = scoreDialogListener;
    }

    public interface ScoreDialogListener {
        void onDismissListener(int position);
    }


    /**
     * Optional: every callback site checks it for null before use.
     */
    private ScoreDialogListener mScoreDialogListener;


    private void openMarket() {

        // Example: a brand for which getDeviceBrandSring returns a store package opens that
        // store's detail page for this app. An empty brand or an empty package falls back to
        // gotoMarket.
        String deviceBrand = SystemUtil.getDeviceBrand();

        if (!TextUtils.isEmpty(deviceBrand)) {
            Log.i("deviceBrand", "deviceBrand == " + deviceBrand);
            String packageName = SystemUtil.getDeviceBrandSring(deviceBrand);
            if (TextUtils.isEmpty(packageName)) {
                gotoMarket();
            } else {
                GoToScoreUtils.launchAppDetail(mContext, "net.ralrivel.wepass", packageName);
            }
        } else {
            gotoMarket();
        }
    }

    private void gotoMarket() {
        // Both installed checks run first. When both stores are present, the one checked second is
        // used, and the web page is the last resort.
        boolean value = MarketUtil.isAppInstalled(mContext, "com.qihoo.appstore");
        boolean valueTx = MarketUtil.isAppInstalled(mContext, "com.tencent.android.qqdownloader");
        if (valueTx ) {
            // 调用qq应用宝评分
            GoToScoreUtils.launchAppDetail(mContext, "net.ralrivel.wepass", "com.tencent.android.qqdownloader");
        } else if (value) {
            // 调用360应用商店评分
            GoToScoreUtils.launchAppDetail(mContext, "net.ralrivel.wepass", "com.qihoo.appstore");
        }  else if (!value && !valueTx) {
            // With neither store installed, the user is told so, and the detail page is opened
            // through a plain ACTION_VIEW intent instead.
            Toast.makeText(mContext, "请先下载应用宝进行评价", Toast.LENGTH_SHORT).show();
            // 去腾讯评分
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://app.qq.com/#id=detail&appid=1101070898"));
            mContext.startActivity(intent);
        }
    }

    public static void goToMarket(Context context,String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }


}
