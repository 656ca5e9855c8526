/*
 * Shows a full-width bottom popup that lists coupons for a PayActivity, and reports each tick or
 * untick back to the activity through couponCollect. The caller passes the activity and the coupon
 * list, must call init to size the window and inflate its layout, and then calls showWindow, which
 * shows the popup and fills the list the first time. Whatever closes the popup makes the activity
 * recompute the pay price.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.commodity.adapter.PayPriceCouponItemAdapter;
import net.ralrivel.wepass.function.commodity.entity.GenerateCouponInfo;
import net.ralrivel.wepass.pay.PayActivity;

public class PayPriceCouponPopDialog  extends PopupWindow  implements View.OnClickListener{
    private String TAG = PayPriceCouponPopDialog.class.getSimpleName();
    private List<GenerateCouponInfo> generateCouponInfoList;
    private Button closeBt;
    PayActivity     mContext;
    private LinearLayout mRootLayout;
    private ListView    mPopItemListView;
    private PayPriceCouponItemAdapter mAdapter;
    private int         pos = -1;
    private int         mWidth;
    private int         mHeight;

    /**
     * Only stores the activity and the list; no views exist until init creates them, so init has
     * to run before showWindow.
     */
    public PayPriceCouponPopDialog(PayActivity cont, List<GenerateCouponInfo> list) {
        mContext                = cont;
        generateCouponInfoList  = list;
    }

     public void init() {
        // The top of the visible display frame is the space above the content, so the popup's
        // height is the screen height minus it: on a 1920-pixel screen whose frame starts at 72,
        // the popup is 1848 pixels tall and as wide as the screen.
        Rect rectgle = new Rect();
        Window window = mContext.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectgle);

         DisplayMetrics dm = new DisplayMetrics();
         mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
         mWidth = dm.widthPixels;
         mHeight = dm.heightPixels;
         int contentViewTop = rectgle.top;
         this.setWidth(mWidth);
         this.setHeight(mHeight - contentViewTop);

         LayoutInflater inflater = (LayoutInflater) LayoutInflater.from(mContext);
         mRootLayout = (LinearLayout)inflater.inflate(R.layout.payprice_coupon_pop_dialog,null);
         this.setContentView(mRootLayout);

         mPopItemListView = (ListView) mRootLayout.findViewById(R.id.item_list_view) ;

         mRootLayout.findViewById(R.id.pop_top_area).setOnClickListener(this);

         closeBt = (Button) mRootLayout.findViewById(R.id.close_bt);
         closeBt.setOnClickListener(this);

         // Runs on every dismissal, from the close button or any other cause, so the activity
         // recalculates the price from whichever coupon it now holds.
         setOnDismissListener(new OnDismissListener() {
             @Override
             public void onDismiss() {
                 Log.e("AAA","DISMISS");
                 mContext.calculationPayPrice();
             }
         });
     }

    public void showWindow(View parent){

        // 设置Pop可点击状态，负责窗口内部组件无法获取焦点
        this.setFocusable(true);

        // With bottom gravity the y offset counts upward from the bottom of the parent's window.
        this.showAtLocation(parent, Gravity.BOTTOM, 0, (int)parent.getY());
        this.setBackgroundDrawable(new BitmapDrawable());
        listViewRender();
    }

    private void listViewRender() {
        // The adapter is built once and reused on later shows. A null or empty list leaves the
        // list view without an adapter. clearAdapter resets this guard so the next show builds a
        // fresh adapter.
        if(generateCouponInfoList != null && generateCouponInfoList.size() > 0 && mAdapter == null){
            mAdapter = new PayPriceCouponItemAdapter(mContext,generateCouponInfoList);
            mPopItemListView.setAdapter(mAdapter);
            mPopItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The checkbox state before the toggle decides the action: a ticked row is
                    // being unticked, so the activity gets null; an unticked row passes its
                    // coupon. The toggle and refresh then update the display.
                    PayPriceCouponItemAdapter.ViewHolder holder = (PayPriceCouponItemAdapter.ViewHolder) view.getTag();
                    if(holder.cb.isChecked()) {
                        mContext.couponCollect(null);
                    }else {
                        mContext.couponCollect(generateCouponInfoList.get(position));
                    }
                    holder.cb.toggle();
                    mAdapter.notifyDataSetChanged();
                }
            });
        }

    }

    /**
     * Lets the next showWindow rebuild the adapter from generateCouponInfoList.
     */
    public void clearAdapter() {
        mAdapter = null;
    }

    @Override
    public void onClick(View v) {
        // Only the close button dismisses the popup. The top area also routes clicks here but
        // falls to the default branch, so its clicks are taken without effect.
        switch (v.getId()){
            case R.id.close_bt:
                this.dismiss();
                break;
            default:
                break;
        }

    }
}
