/*
 * Shows the current user's coupons as a paged list and lets them redeem a code for a new coupon.
 * initView binds the views and requests page 1. initData posts a paged request, and its Handler
 * shows an error or empty layout, or fills the list while recording currentPageNo and totalPage.
 * onFooterRefresh reads those two fields to fetch the next page. exchangeCoupon submits a code
 * and, on success, nulls the adapter and reloads page 1, because a null adapter is what makes the
 * handler replace the list rather than append to it.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.CouponTypeEnum;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.entity.CouponListEntity;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyCouponListAdapter;
import net.ralrivel.wepass.function.study.fragment.widget.PromptIconToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 我的优惠卷
 */
public class MyCouponActivity extends MainframeActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

    /**
     * Null means the next successful load builds a fresh adapter and list; non-null means loaded
     * results are appended to it. Callers set it to null before reloading page 1.
     */
    private MyCouponListAdapter myCouponAdapter;
    private LinearLayout contentLayout; //MyCouponActivity的内容部分
    private LinearLayout emptyContent; //没有卡券内容部分
    private Button exchangeBt; //兑换卡券按钮
    private EditText exchangeEt; //兑换码输入框
    private ListView mListView;
    private PullToRefreshView searchPullRefreshView;
    /**
     * 当前页码
     */
    private int currentPageNo = 0;
    /**
     * 总页码
     */
    private int totalPage = 0;
    /**
     * Visible only when the last loaded page equals the total page count.
     */
    private TextView noMoreTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    /**
     * Uses reflection on TextView's private mCursorDrawableRes field to apply R.drawable.cursor.
     * Any exception is swallowed, leaving the default cursor in place.
     */
    private void setCursorColor(EditText editText) {
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(editText, R.drawable.cursor);
        } catch (Exception ignored) {
        }
    }

    private void initView() {
        setContentView(R.layout.activity_my_coupon);
        mTvHeaderTitle.setText(R.string.coupon);
        exchangeBt = (Button) findViewById(R.id.exchange_bt);
        // Clicks on the redeem button go to this activity's onClick override.
        exchangeBt.setOnClickListener(this);
        exchangeEt = (EditText) findViewById(R.id.exchange_et);
        setCursorColor(exchangeEt);
        noMoreTv = (TextView) findViewById(R.id.no_more_tv);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.my_coupon_listView);
        searchPullRefreshView = (PullToRefreshView) findViewById(R.id.live_pullRefreshView);
        searchPullRefreshView.setOnHeaderRefreshListener(this);
        searchPullRefreshView.setOnFooterRefreshListener(this);
        searchPullRefreshView.setVisibility(View.VISIBLE);
        contentLayout = (LinearLayout) findViewById(R.id.content_Layout);
        emptyContent = (LinearLayout) findViewById(R.id.empty_content);

        //ListView的条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myCouponAdapter != null) {
                    CouponEntity couponEntity = myCouponAdapter.getDataList().get(position);
                    // The type is decided in this order: a used coupon gives 3, then a server time
                    // past the end time gives 4, then preferentialRulesType 2 gives 2, otherwise
                    // 1. For example, an unused coupon whose end time has passed gives 4, and the
                    // click does nothing. If the end time fails to parse, getLongTime returns 0,
                    // so the coupon counts as expired.
                    int type = couponEntity.getHasUse() == 1 ? 3 : DateUtils.getRemoteServerTimeMillis() > getLongTime(couponEntity.getEndTime()) ? 4 : couponEntity.getPreferentialRulesType() == 2 ? 2 : 1;
                    switch (CouponTypeEnum.parse(type).getValue()) {
                        case 1:
                        case 2:
                            // Only types 1 and 2 navigate, opening MainActivity on tab index 1.
                            Intent toMain = new Intent(MyCouponActivity.this, MainActivity.class).putExtra("tabIndex", 1);
                            startActivity(toMain);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        initData(1);
    }

    /**
     * Parses the time in "yyyy-MM-dd HH:mm:ss" format. On a ParseException it prints the stack
     * trace and returns 0.
     */
    private long getLongTime(String timeStr) {
        long startTime = 0;
        try {
            startTime = Util.stringToLong(timeStr, "yyyy-MM-dd HH:mm:ss");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startTime;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.exchange_bt:
                // Input is trimmed first, so a blank or all-space code only shows a toast and
                // sends no request.
                if (exchangeEt.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "请输入兑换码", Toast.LENGTH_SHORT).show();
                } else {
                    exchangeCoupon(exchangeEt.getText().toString().trim());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Requests one page of the user's coupons. A null adapter makes the result start a new list;
     * otherwise the result extends the current list.
     */
    private void initData(final int pageNo) {
        //加载第一页时关闭底部上拉刷新
        if (pageNo == 1) {
            // Reloading from page 1 first ends any pending footer refresh.
            searchPullRefreshView.onFooterRefreshComplete();
        }

        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("userId", UserManager.getInstance().getCurrentUserId()); //userId
        params.put("pageNo", String.valueOf(pageNo));     // 页码
        // The page size is fixed at 20 items.
        params.put("pageSize", "20");     //一页显示20条

        // The dialog is shown on every call, and the handler cancels it before any other branch,
        // so every outcome dismisses it.
        LoadingProgressDialog.showLoadingProgressDialog(this);

        WepassHttpUtil.sendAsyncPostRequest("education.user.coupon", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                LoadingProgressDialog.cancelLoadingDialog();

                //判断是否系统错误
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }

                // An arg2 of -1 shows the no-network layout. Tapping it resets the adapter and
                // retries page 1.
                if (msg.arg2 == -1) {//网络连接错误
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            myCouponAdapter = null;
                            initData(1);
                        }
                    });
                    return;
                }

                // Any other nonzero code or a null body shows the empty-coupon layout and hides
                // the content.
                if (msg.obj == null || msg.arg2 != 0) { //只要服务器或者本地抛的异常都显示没有卡券界面
                    showNoCouponLayout(emptyContent);
                    contentLayout.setVisibility(View.GONE);
                    return;
                }

                CouponListEntity couponListEntity = (CouponListEntity) msg.obj;
                // An empty page also shows the empty layout and leaves the page counters
                // unchanged.
                if (couponListEntity.getCouponInfo() == null || couponListEntity.getCouponInfo().isEmpty()) {
                    showNoCouponLayout(emptyContent);
                    contentLayout.setVisibility(View.GONE);
                } else {
                    currentPageNo = couponListEntity.getPage().getPageNo();
                    totalPage = couponListEntity.getPage().getTotalPage();
                    // For example, page 3 of 3 shows the "no more" text, and page 2 of 3 hides it.
                    noMoreTv.setVisibility(currentPageNo == totalPage ? View.VISIBLE : View.GONE);
                    if (null == myCouponAdapter) {
                        myCouponAdapter = new MyCouponListAdapter(MyCouponActivity.this, couponListEntity.getCouponInfo());
                        mListView.setAdapter(myCouponAdapter);
                    } else {
                        myCouponAdapter.appendList(couponListEntity.getCouponInfo());
                        myCouponAdapter.notifyDataSetChanged();
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    emptyContent.setVisibility(View.GONE);
                }
            }
        }, 0, new TypeToken<CouponListEntity>() {
        });
    }

    /**
     * 上拉加载下一页
     */
    @Override
    public void onFooterRefresh(final PullToRefreshView view) {
        // Waits 1000 ms before acting. If more pages remain it advances currentPageNo and requests
        // that page; for example, at page 2 of 5 it requests page 3. The footer refresh is
        // completed in either case.
        searchPullRefreshView.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (currentPageNo < totalPage) {
                    // The counter advances before the response arrives. A successful response then
                    // overwrites it with the server's page number.
                    currentPageNo = currentPageNo + 1;
                    initData(currentPageNo);
                }
                searchPullRefreshView.onFooterRefreshComplete();

            }
        }, 1000);
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Pulling the header only shows a toast; it does not reload data.
        Toast.makeText(this, "Head refresh", Toast.LENGTH_SHORT).show();
    }


    /**
     * 输入兑换码兑换卡券
     * @param couponId 兑换码
     */
    private void exchangeCoupon(String couponId) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Tells the HTTP util to parse the response body into a Map of String to Boolean, which
        // onSuccess then reads.
        TypeToken<Map<String, Boolean>> mapper = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("couponId", couponId);
        // The code is sent as couponId with a fixed type of "2".
        params.put("type", "2");
        WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", params, new
                HttpResponseCallback() {
                    @Override
                    public void onSuccess(String action, Map<String, String> headers, HttpMessage msg, Object object) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        //判断是否系统错误
                        if (isSysErrorAndShowDialog(msg.code)) {
                            return;
                        }
                        Map<String, Boolean> resultMap = (Map<String, Boolean>) object;
                        // A true "success" entry triggers a refresh: the adapter is nulled and
                        // page 1 reloaded, so the list is rebuilt instead of extended.
                        if (resultMap.get("success")) {
                            new PromptIconToast(MyCouponActivity.this).show(getResources().getString(R.string.exchange_success));
                            myCouponAdapter = null;
                            initData(1);
                        } else {
                            Toast toast = Toast.makeText(MyCouponActivity.this, "兑换失败，请输入正确的兑换码，或稍后重试", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }

                    @Override
                    public void onFailure(String action, HttpMessage msg) {
                        // The failure path dismisses the dialog and shows the HttpMessage text in
                        // a toast.
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(MyCouponActivity.this, "error:" + msg.message, Toast.LENGTH_SHORT).show();
                    }
                }, mapper);
    }
}
