/*
 * Shows the course introduction section of the commodity detail screen: feature text, present
 * price, any packages in a ListView, and a line of gifts. It also has an original-price area and a
 * coupon area, both optional. Content comes from the host CommodityDeatilInfoActivity, captured in
 * onAttach, so the fragment only works inside that activity. The host may call
 * setPriceLyoutVisible and setCouponInfoLayout at any time. Both store state and call showState,
 * which applies it once the view exists, and onCreateView applies it again, so calls made before
 * the view is built are not lost. Tapping the coupon line opens a dialog that fetches claimable
 * coupons and asks the activity to claim one.
 */
package net.ralrivel.wepass.function.commodity.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.function.commodity.CommodityDetailInfo;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CouponItemAdapter;
import net.ralrivel.wepass.function.commodity.adapter.PackageListAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityDetailCouponInfo;
import net.ralrivel.wepass.function.commodity.entity.CouponEntity;
import net.ralrivel.wepass.function.commodity.entity.GiftInfoEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 课程介绍：商品特色、套餐、赠品、满减和优惠券
 */
public class CurriculumSummaryFragment extends BaseFragment {
    /**
     * Host activity, set in onAttach; it supplies the detail data, commodityId and couponCollect.
     */
    private CommodityDeatilInfoActivity activity;
    private View mRootView;
    private View priceLayout;
    private View couponInfoLayout;
    private TextView couponInfoTv;
    private PackageListAdapter packageListAdapter;
    private CouponPopDialog couponPopDialog;
    /**
     * priceVisible and couponText are pending display state that showState copies onto the views,
     * so they survive being set before onCreateView runs.
     */
    private boolean priceVisible;
    private String couponText;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any other activity.
        this.activity = (CommodityDeatilInfoActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is cached and returned on later calls, so its content is built once per
        // fragment instance and later state reaches it only through showState.
        if (mRootView != null) {
            return mRootView;
        }
        mRootView = inflater.inflate(R.layout.fragment_curriculum_summary, container, false);
        priceLayout = mRootView.findViewById(R.id.summary_price_layout);
        couponInfoLayout = mRootView.findViewById(R.id.coupon_info_layout);
        couponInfoTv = (TextView) mRootView.findViewById(R.id.coupon_info_tv);
        couponInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show runs before initData, so the dialog opens at once and its list fills when
                // the reply arrives; each tap sends a new request and replaces the adapter.
                getCouponPopDialog().show();
                getCouponPopDialog().initData();
            }
        });
        // Without detail data the feature, price, packages and gifts keep their layout defaults,
        // and this block does not run again because the cached root is returned on later calls.
        CommodityDetailInfo info = activity.getmCommodityDetailInfo();
        if (info != null) {
            ((TextView) mRootView.findViewById(R.id.summary_feature_tv)).setText(info.getCommodityInfo().getFeature());
            ((TextView) mRootView.findViewById(R.id.summary_price_tv)).setText("¥" + info.getCommodityInfo().getPresentPrice());
            // The package list is shown only for a non-empty list; otherwise it keeps its layout
            // visibility and getPackageListAdapter returns null.
            if (info.getPackageInfo() != null && !info.getPackageInfo().isEmpty()) {
                packageListAdapter = new PackageListAdapter(activity, info.getPackageInfo());
                ListView packageListView = (ListView) mRootView.findViewById(R.id.package_list_view);
                packageListView.setAdapter(packageListAdapter);
                packageListView.setVisibility(View.VISIBLE);
            }
            if (info.getGiftInfo() != null && !info.getGiftInfo().isEmpty()) {
                // Names are joined with spaces and the trailing space is trimmed, so gifts A and B
                // give 赠品：A B.
                StringBuilder gifts = new StringBuilder("赠品：");
                for (GiftInfoEntity gift : info.getGiftInfo()) {
                    gifts.append(gift.getName()).append(' ');
                }
                TextView giftTv = (TextView) mRootView.findViewById(R.id.summary_gift_tv);
                giftTv.setText(gifts.toString().trim());
                giftTv.setVisibility(View.VISIBLE);
            }
        }
        // Applies any state set before the view existed.
        showState();
        return mRootView;
    }

    private void showState() {
        // Setters may run before onCreateView; they then only store state, which is applied when
        // the view is built.
        if (mRootView == null) {
            return;
        }
        priceLayout.setVisibility(priceVisible ? View.VISIBLE : View.GONE);
        // A null couponText hides the layout; an empty string never reaches here because
        // setCouponInfoLayout turns it into null.
        couponInfoLayout.setVisibility(couponText == null ? View.GONE : View.VISIBLE);
        couponInfoTv.setText(couponText);
    }

    /**
     * Null until onCreateView has run with a non-empty package list.
     */
    public PackageListAdapter getPackageListAdapter() {
        return packageListAdapter;
    }

    /** 秒杀/限时购时显示原价区域 */
    public void setPriceLyoutVisible() {
        // This only turns the area on; nothing in this class hides it again.
        priceVisible = true;
        showState();
    }

    /** 满减和可领取优惠券的说明，点击打开优惠券列表 */
    public void setCouponInfoLayout(List<CommodityDetailCouponInfo> fullCut, List<CommodityDetailCouponInfo> coupons) {
        // One full-cut entry with limit 100 and discount 20 plus 3 coupons builds 满100减20
        // 领券：3张优惠券可领; each full-cut entry ends with two spaces, and the final trim removes them
        // when no coupon text follows.
        StringBuilder sb = new StringBuilder();
        if (fullCut != null) {
            for (CommodityDetailCouponInfo info : fullCut) {
                sb.append("满").append(info.getMinAmountLimit()).append("减").append(info.getDiscount()).append("  ");
            }
        }
        // An empty coupon list adds nothing, the same as null.
        if (coupons != null && !coupons.isEmpty()) {
            sb.append("领券：").append(coupons.size()).append("张优惠券可领");
        }
        String text = sb.toString().trim();
        // With no full-cut entries and no coupons the text is empty and becomes null, which hides
        // the layout.
        couponText = text.isEmpty() ? null : text;
        showState();
    }

    public CouponPopDialog getCouponPopDialog() {
        // Created on first use and reused afterwards, so its ListView keeps the last loaded
        // adapter until a new reply replaces it.
        if (couponPopDialog == null) {
            couponPopDialog = new CouponPopDialog();
        }
        return couponPopDialog;
    }

    /** 商品可领取的优惠券列表，点击领取 */
    public class CouponPopDialog extends Dialog {
        private final ListView listView;

        /**
         * Uses the fragment's activity field, so it must be created after onAttach.
         */
        CouponPopDialog() {
            super(activity);
            View root = LayoutInflater.from(activity).inflate(R.layout.payprice_coupon_pop_dialog, null);
            setContentView(root);
            listView = (ListView) root.findViewById(R.id.item_list_view);
            root.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        public void initData() {
            Map<String, String> params = RequestParamsUtil.getParamsMapper();
            params.put("commodityId", activity.commodityId);
            // The Handler is created on the calling thread, here the UI thread of the click, so
            // handleMessage can update the ListView.
            WepassHttpUtil.sendAsyncPostRequest("education.findCommodityCouponList", params, new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // Replies whose arg2 is not 0 or whose obj is null are skipped, leaving the
                    // previous list in place.
                    if (msg.arg2 != 0 || msg.obj == null) {
                        return;
                    }
                    // The TypeToken passed below names List<CouponEntity>, the type this cast
                    // assumes.
                    CouponItemAdapter adapter = new CouponItemAdapter(activity, (List<CouponEntity>) msg.obj);
                    adapter.setBaseEntityClickListener(new CouponItemAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(CouponEntity couponEntity) {
                            // Coupons already held, with hasHave 1, are ignored on tap; any other
                            // value asks the activity to claim the coupon.
                            if (couponEntity.getHasHave() != 1) {
                                activity.couponCollect(couponEntity);
                            }
                        }
                    });
                    listView.setAdapter(adapter);
                }
            }, 0, new TypeToken<List<CouponEntity>>() {
            });
        }
    }
}
