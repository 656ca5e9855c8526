/*
 * Shows the cart and totals the checked rows. resetActivityData fetches the cart, merges the
 * commodity and package lists into one cartList, then refreshes the adapter and the total. Tapping
 * a row flips its checked flag and recomputes the total; settling builds an order from the checked
 * rows and opens PayActivity. cartList is shared by the adapter, the click handlers and
 * CleaningToolsDialog, so it is changed in place and never replaced.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfo;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.function.commodity.entity.ShoppingCartListEntity;
import net.ralrivel.wepass.function.commodity.widget.CleaningToolsDialog;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.pay.PayActivity;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 购物车：勾选商品或套餐去结算，清理旧商品
 */
public class ShoppingCartActivity extends MainframeActivity {
    /**
     * Final and changed only in place, so the adapter and the click handler always index the same
     * list by position.
     */
    private final List<MyOrderList> cartList = new ArrayList<MyOrderList>();
    private CartAdapter adapter;
    private TextView totalTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("购物车");
        setContentView(R.layout.activity_shopping_cart);
        totalTv = (TextView) findViewById(R.id.shop_cart_total_tv);
        ListView listView = (ListView) findViewById(R.id.shop_cart_list_view);
        adapter = new CartAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyOrderList item = cartList.get(position);
                item.setChecked(!item.isChecked());
                adapter.notifyDataSetChanged();
                // The total is recomputed from all checked rows rather than adjusted by the tapped
                // one, so it always matches the checks.
                totalTv.setText("合计：¥" + total(checkedItems()).toPlainString());
            }
        });
        findViewById(R.id.shop_cart_clean_tv).setOnClickListener(this);
        findViewById(R.id.shop_cart_settle_btn).setOnClickListener(this);
        // The first load runs after the views and listeners exist, because the reply updates both
        // the list and the total.
        resetActivityData();
    }

    /** 重新加载购物车 */
    public void resetActivityData() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        WepassHttpUtil.sendAsyncPostRequest("education.findShoppingCar", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // Cleared before the reply is checked, so a non-system error leaves the empty-cart
                // text showing.
                cartList.clear();
                ShoppingCartListEntity entity = msg.arg2 == 0 ? (ShoppingCartListEntity) msg.obj : null;
                if (msg.arg2 == 0 && entity != null) {
                    // Commodities come first, then packages; either list may be null.
                    if (entity.getCommodityList() != null) {
                        cartList.addAll(entity.getCommodityList());
                    }
                    if (entity.getPackageList() != null) {
                        cartList.addAll(entity.getPackageList());
                    }
                }
                // The empty text shows when the request failed or when both lists are null or
                // empty.
                findViewById(R.id.shop_cart_empty_tv).setVisibility(cartList.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                totalTv.setText("合计：¥" + total(checkedItems()).toPlainString());
            }
        }, 0, ShoppingCartListEntity.class);
    }

    private static BigDecimal priceOf(MyOrderList item) {
        // A row with a package id and no commodity id is a package and uses packagePrice; every
        // other row uses presentPrice. A null price counts as zero.
        BigDecimal price = item.getPackageId() != null && item.getCommodityId() == null ? item.getPackagePrice() : item.getPresentPrice();
        return price == null ? BigDecimal.ZERO : price;
    }

    /**
     * Sums the prices and strips trailing zeros, e.g. 19.90 + 10.10 = 30.00 strips to 3E+1, which
     * the callers' toPlainString prints as 30.
     */
    private static BigDecimal total(List<MyOrderList> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (MyOrderList item : items) {
            total = total.add(priceOf(item));
        }
        return total.stripTrailingZeros();
    }

    private List<MyOrderList> checkedItems() {
        List<MyOrderList> checked = new ArrayList<MyOrderList>();
        for (MyOrderList item : cartList) {
            if (item.isChecked()) {
                checked.add(item);
            }
        }
        return checked;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.shop_cart_clean_tv) {
            // The dialog receives the same list object, so it works on the cart's actual rows.
            new CleaningToolsDialog(this, cartList);
        } else if (v.getId() == R.id.shop_cart_settle_btn) {
            List<MyOrderList> checked = checkedItems();
            // Settling needs at least one checked row.
            if (checked.isEmpty()) {
                Toast.makeText(this, "请选择要结算的商品", Toast.LENGTH_SHORT).show();
                return;
            }
            // A new order carries only the checked rows and their total, and goes to PayActivity
            // under liveEntity, the key generateOrder also uses.
            MyOrderDetailInfo order = new MyOrderDetailInfo();
            order.setDetailList(checked);
            order.setPayPrice(total(checked));
            startActivity(new Intent(this, PayActivity.class).putExtra("liveEntity", order));
        }
    }

    /**
     * Draws cartList directly, and each row's id is simply its position.
     */
    private class CartAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return cartList.size();
        }

        @Override
        public MyOrderList getItem(int position) {
            return cartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when no recycled view is offered; every field is set
                // again below, so a reused view keeps no old data.
                convertView = getLayoutInflater().inflate(R.layout.shop_cart_item, parent, false);
            }
            // The name uses the package name when there is no commodity id; the price comes from
            // priceOf with trailing zeros stripped.
            MyOrderList item = getItem(position);
            ((CheckBox) convertView.findViewById(R.id.chk_select)).setChecked(item.isChecked());
            ((TextView) convertView.findViewById(R.id.cart_name_tv)).setText(item.getCommodityId() == null ? item.getPackageName() : item.getCommodityName());
            ((TextView) convertView.findViewById(R.id.cart_price_tv)).setText("¥" + priceOf(item).stripTrailingZeros().toPlainString());
            return convertView;
        }
    }
}
