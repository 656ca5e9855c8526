/*
 * Shows a modal gift dialog for a list of coupon events, totals their discounts, and lets the user
 * claim every coupon through the server. The constructor builds and shows the dialog at once and
 * fills the summary text, and the receive button calls getDiscount, which sends one asynchronous
 * request per unclaimed entry. The callbacks share pendingCount, allClaimed and the claimed array
 * with getDiscount. Only when the last callback of a round finds that all claims succeeded are the
 * user record, the button and getCoupon updated. After that, the receive button opens the coupon
 * list instead of sending requests again.
 */
package net.ralrivel.wepass.function.main.widget;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.entity.User;
import net.ralrivel.wepass.function.main.activity.MainActivity;
import net.ralrivel.wepass.function.study.fragment.activity.MyCouponActivity;
import net.ralrivel.wepass.function.study.fragment.entity.PreferentialEvenFindAllEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class NewUserGiftDialog implements View.OnClickListener {

    private AlertDialog mAlertDialog;
    private ImageView closeIv;
    private MainActivity mContext;
    private String getDiscountCoupon;
    /**
     * Running total of the discounts of entries whose ruleResult is 1. BigDecimal keeps the
     * decimal amounts exact.
     */
    private BigDecimal discount = BigDecimal.ZERO;
    private TextView discountInfoTv;
    /**
     * The constructor clears this as soon as one entry has a ruleResult other than 1, which
     * switches the summary to a generic message.
     */
    private boolean isDiscount = true;
    private TextView immediatelyReceiveTv;
    /**
     * Set once a round of claims fully succeeds, after which onClick sends the receive button to
     * MyCouponActivity.
     */
    private boolean getCoupon;
    private TextView checkReceiveRecordTv;
    private List<PreferentialEvenFindAllEntity> list;
    /**
     * Number of requests in the current round still awaiting an answer. Each callback decrements
     * it.
     */
    private int pendingCount;
    /**
     * Reset to true at the start of each round and cleared by any failed or refused claim.
     */
    private boolean allClaimed;
    /**
     * Per-entry claim flags, indexed like list and kept across rounds, so a retry only resends the
     * entries not yet claimed.
     */
    private boolean[] claimed;

    public NewUserGiftDialog(MainActivity mContext, List<PreferentialEvenFindAllEntity> list) {
        this.mContext = mContext;
        this.list = list;
        mAlertDialog = new AlertDialog.Builder(mContext, R.style.alertDialog).create();
        // The dialog is shown before its window content is set, so the layout and the views looked
        // up below come from the shown window.
        mAlertDialog.show();
        Window window = mAlertDialog.getWindow();// 得到对话框
        window.setContentView(R.layout.new_user_gift_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.y = 0;
        mAlertDialog.onWindowAttributesChanged(layoutParams);
        mAlertDialog.setCanceledOnTouchOutside(false);
        getDiscountCoupon = mContext.getResources().getString(R.string.get_discount_coupon);
        closeIv = (ImageView) window.findViewById(R.id.close_iv);
        closeIv.setOnClickListener(this);
        immediatelyReceiveTv = (TextView) window.findViewById(R.id.immediately_receive_tv);
        immediatelyReceiveTv.setOnClickListener(this);
        checkReceiveRecordTv = (TextView) window.findViewById(R.id.check_receive_record_tv);
        checkReceiveRecordTv.setOnClickListener(this);

        discountInfoTv = (TextView) window.findViewById(R.id.discount_info_tv);
        // Example: entries with ruleResult 1 and discounts 5 and 10.50 give 15.50, which
        // stripTrailingZeros and toPlainString render as "15.5" in the summary. With an empty
        // list, the total stays 0 and isDiscount stays true.
        for (PreferentialEvenFindAllEntity e :list){
            if(e.getRuleResult() == 1){
                //满足优惠卷条件
                discount = e.getDiscount().add(discount);
            }else{
                isDiscount = false;
            }
        }


        if (!isDiscount) {
            discountInfoTv.setText("一大波福利等你来领取");
        } else {
            discountInfoTv.setText(String.format(getDiscountCoupon,discount.stripTrailingZeros().toPlainString()));
        }
    }

    public void show() {
        mAlertDialog.show();
    }

    public void dismiss() {
        mAlertDialog.dismiss();
        // After this the instance holds no dialog, so show and dismiss both need mAlertDialog to
        // be non-null again.
        mAlertDialog = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_iv:
                dismiss();
                break;
            case R.id.immediately_receive_tv:
                // After a successful round, the button closes the dialog and acts as a link to the
                // coupon list.
                if (getCoupon) {
                    dismiss();
                    mContext.startActivity(new Intent(mContext,MyCouponActivity.class));
                    return;
                }
                getDiscount();
                break;
            case R.id.check_receive_record_tv:
                dismiss();
                mContext.startActivity(new Intent(mContext,MyCouponActivity.class));
                break;
            default:
                break;
        }

    }

    private void getDiscount() {

        // Sends one getCoupon request per entry not yet claimed, and each request shows the
        // loading dialog. A retry skips the claimed entries, which the server would refuse.
        if (claimed == null) {
            // Allocated once from the list size, so the list must keep its size for the life of
            // the dialog.
            claimed = new boolean[list.size()];
        }
        // The count is taken before any request is sent, so the callbacks decrement from the full
        // number of the round. Example: with three entries, one of them claimed earlier, the count
        // is 2, and the second answer to arrive completes the round. If every entry is already
        // claimed, no request is sent and nothing changes.
        pendingCount = 0;
        for (boolean done : claimed) {
            if (!done) {
                pendingCount++;
            }
        }
        allClaimed = true;
        for(int i = 0;i<list.size();i++){
            if (claimed[i]) {
                continue;
            }
            PreferentialEvenFindAllEntity entity = list.get(i);
            LoadingProgressDialog.showLoadingProgressDialog(mContext);
            TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            Map<String, String> paramsMapper = RequestParamsUtil.getParamsMapper();
            paramsMapper.put("couponId", entity.getToolId());
            paramsMapper.put("type", "1");
            paramsMapper.put("eventId", entity.getPreferentialEventId());
            paramsMapper.put("eventType", "1");
            // A final copy of the loop index lets the callback mark the right entry in claimed.
            final int index = i;
            WepassHttpUtil.sendAsyncPostRequest("education.getCoupon", paramsMapper, new HttpResponseCallback() {
                @Override
                public void onSuccess(String rawResult, Map<String, String> responseHeader, HttpMessage message, Object responseEntity) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Map<String, Boolean> resultMap = (Map<String, Boolean>) responseEntity;
                    // The response is parsed through typeToken into a map. A null map, a missing
                    // "success" key or a false value all count as a refused claim.
                    if (resultMap == null || !Boolean.TRUE.equals(resultMap.get("success"))) {
                        allClaimed = false;
                    } else {
                        claimed[index] = true;
                    }
                    // Once every entry has answered, the user and the button are updated only if
                    // all claims succeeded.
                    if(--pendingCount == 0){
                        if (allClaimed) {
                            Toast.makeText(mContext, "领取成功", Toast.LENGTH_SHORT).show();
                            User currentUser = UserManager.getInstance().getCurrentUser();
                            currentUser.setHasGetGift(true);
                            // The updated user is saved under "userLoginInfo", so the gift flag is
                            // kept beyond this dialog.
                            AppContext.getInstance().getPreference().save("userLoginInfo", currentUser);
                            immediatelyReceiveTv.setText("领取成功");
                            // An alpha of 150 out of 255 dims the button background to show that
                            // the claim is done.
                            immediatelyReceiveTv.getBackground().setAlpha(150);
                            checkReceiveRecordTv.setVisibility(View.VISIBLE);
                            getCoupon = true;
                        }
                    }

                }

                @Override
                public void onFailure(String rawResult, HttpMessage message) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    // A transport failure leaves the entry unclaimed and counts as one answered
                    // request.
                    allClaimed = false;
                    pendingCount--;
                }
            }, typeToken);

        }


    }
}
