/*
 * Shows the head master's picture, fetched from the advertisement list endpoint with the Type
 * parameter and loaded into an image view through ImageLoader. A loading dialog covers each
 * request. Success reveals the data layout; any other outcome shows the no-network layout, whose
 * refresh text sends the request again.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.entity.Advertisement;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 
 * 我的班主任
 */
public class MyHeadMasterActivity extends MainframeActivity {

    /**
     * Uses the same drawable while loading, for an empty address and on failure, and caches in
     * memory and on disk without scaling.
     */
    private DisplayImageOptions options;
    private ImageView mHeadMasterImage;

    
    
    private Bitmap mBitMap;
    private View mNoNetworkLayout;//无网页面
    private TextView mTvRefresh;// 刷新
    private LinearLayout mDataLinearyout;//用户数据布局文件

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_head_master);
        mHeadMasterImage=(ImageView)findViewById(R.id.mHeadMasterImage);
        setHeaderTitle(getString(R.string.my_head_master));
        mNoNetworkLayout = findViewById(R.id.no_network_layout);
        mTvRefresh = ((TextView) findViewById(R.id.tv_refresh));
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				postHeadMasterUrl();
			}
		});
        mDataLinearyout = (LinearLayout) findViewById(R.id.mDataLinearyout);
        // INVISIBLE rather than GONE, so the layout keeps its space while the first request is
        // pending.
        mDataLinearyout.setVisibility(View.INVISIBLE);
        options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.mipmap.head_master_image_new) // 设置图片下载期间显示的图片
        .showImageForEmptyUri(R.mipmap.head_master_image_new) // 设置图片Uri为空或是错误的时候显示的图片
        .showImageOnFail(R.mipmap.head_master_image_new) // 设置图片加载/解码过程中错误时候显示的图片
        .cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).build();
        postHeadMasterUrl();
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
	/**
	 * 请求班主任图片
	 */
	private void postHeadMasterUrl() {
		// Called from onCreate and from every refresh tap, so each retry shows the dialog again
		// and repeats the full request.
		LoadingProgressDialog.showLoadingProgressDialog(MyHeadMasterActivity.this);
		TypeToken<List<Advertisement>> type = new TypeToken<List<Advertisement>>() {
		};
		Map<String, String> parameter = RequestParamsUtil.getParamsMapper();
		parameter.put("Type", "9");
		// The handler runs on the main thread, so it can change view visibility directly. Gson
		// uses the TypeToken to parse the response as a list of Advertisement.
		WepassHttpUtil.sendAsyncGetRequest(Urls.EDUCATION_ADVERTISEMENTLIST, parameter,
				new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				// A system error is reported by the base class dialog, and the views are left as
				// they were.
				if (isSysErrorAndShowDialog(msg.arg2)) {
					LoadingProgressDialog.cancelLoadingDialog();
					return;
				}
				// arg2 of 0 with a non-null list and a usable picture address counts as success; every
				// other result shows the no-network layout with its refresh button.
				if (msg.arg2 == 0 && msg.obj != null) {
					Log.i("MyHeadMasterActivity", "获取信息成功");
					List<Advertisement> uList = null;
					uList = (List<Advertisement>) msg.obj;
					LoadingProgressDialog.cancelLoadingDialog();
					// The no-network state is set first and undone only after a non-blank picture
					// address is handed to ImageLoader. An empty list, a null first entry or a
					// blank address leave the no-network view showing and the dialog open.
					mNoNetworkLayout.setVisibility(View.VISIBLE);
					mDataLinearyout.setVisibility(View.GONE);
					// Only the first advertisement in the list is used.
					if (uList != null && uList.size() > 0) {
						Advertisement adv = uList.get(0);
						if (adv != null) {
							try {
								if (adv.getPictrueUrl() != null
										&& adv.getPictrueUrl().trim().length() > 0) {
									ImageLoader.getInstance().displayImage(adv.getPictrueUrl(), mHeadMasterImage, options);
									Log.i("MyHeadMasterActivity", "图片设置完成");
									mNoNetworkLayout.setVisibility(View.GONE);
									mDataLinearyout.setVisibility(View.VISIBLE);
									LoadingProgressDialog.cancelLoadingDialog();
								}
							} catch (Exception e) {
								// An exception while starting the image load falls back to the
								// no-network view.
								e.printStackTrace();
								mNoNetworkLayout.setVisibility(View.VISIBLE);
								mDataLinearyout.setVisibility(View.GONE);
								LoadingProgressDialog.cancelLoadingDialog();
							}
						}
					}
				} else {
					LoadingProgressDialog.cancelLoadingDialog();
					mNoNetworkLayout.setVisibility(View.VISIBLE);
					mDataLinearyout.setVisibility(View.GONE);
				}
			}
		}, 589847, type);
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
