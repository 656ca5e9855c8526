/*
 * Shows a dialog that sorts the shopping-cart items given to the constructor into three groups by
 * creation time, and lets the user bulk-select, collect or delete them. The constructor shows the
 * dialog, binds the views and puts each item into the first group whose DateUtils.belongDate test
 * passes. Each non-empty group gets a CleaningToolsAdapter with type 1, 2 or 3. Checkbox and
 * header clicks set the checked flag on the shared MyOrderList objects and call doSelected, which
 * keeps a count of checked items per group. Those counts decide which groups
 * getNeedOperationShopCartList returns; batchCollection and delete send only the checked items
 * from them, and a successful delete closes the dialog and reloads the cart screen.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.ShoppingCartActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderList;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Owns the dialog window, the three grouped grids and the two server requests, and is itself the
 * click listener for the buttons, the group headers and the close icon.
 */
public class CleaningToolsDialog implements View.OnClickListener {
    private Context mContext;
    private AlertDialog mAlertDialog;
    private TextView mTitleTextView;
    private TextView mContentTextView;
    private LinearLayout contentLayout;
    private LinearLayout noDataLayout;
    private Button mNegativeButton;
    private Button mPositiveButton;
    /**
     * Used only for its size in the summary text and as the source the three groups are sorted
     * from.
     */
    private List<MyOrderList> shopCartList;
    private TextView aYearAgoTextview;
    private CustomGridView aYearAgoGridview;
    private TextView halfYearAgoTextview;
    private CustomGridView halfYearAgoGridview;
    private TextView aMonthAgoTextview;
    private CustomGridView aMonthAgoGridview;
    /**
     * An adapter is created only when its group is non-empty, so a null adapter means that group's
     * section was hidden in the constructor.
     */
    private CleaningToolsAdapter ayearCleaningToolsAdapter;
    private CleaningToolsAdapter halfYearCleaningToolsAdapter;
    private CleaningToolsAdapter aMonthCleaningToolsAdapter;
    /**
     * The groups hold the same MyOrderList references as the cart list, so setChecked on them
     * changes the caller's items as well. An item lands in at most one group, and items that pass
     * none of the three date tests are in none.
     */
    private List<MyOrderList> aYearAgoList = new ArrayList<MyOrderList>(); // 去年
    private List<MyOrderList> halfaYearAgoList = new ArrayList<MyOrderList>();//半年记录
    private List<MyOrderList> aMonthAgoList = new ArrayList<MyOrderList>();//一个月
    private RelativeLayout aYearAgoRelativelayout;
    private RelativeLayout halfYearAgoRelativelayout;
    private RelativeLayout aMonthAgoRelativelayout;
    private ImageView close_iv;

    /**
     * The context must be a ShoppingCartActivity, because a successful delete casts it to call
     * resetActivityData. The dialog is already visible when the constructor returns.
     */
    public CleaningToolsDialog(final Context context, List<MyOrderList> shopCartList) {
        mContext = context;
        this.shopCartList = shopCartList;
        mAlertDialog = new AlertDialog.Builder(context, R.style.alertDialog).create();
        // Shown before the window content is replaced, because AlertDialog installs its own layout
        // when it is first shown. Setting the custom layout afterwards makes it the one displayed
        // and lets the findViewById calls below find its views.
        mAlertDialog.show();

        Window window = mAlertDialog.getWindow();
        window.setContentView(R.layout.cleaning_tools_dialog);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams lp = window.getAttributes();

        lp.y = 0;//设置Dialog距离底部的距离
        mAlertDialog.onWindowAttributesChanged(lp);
        mAlertDialog.setCanceledOnTouchOutside(false);// 点击对话框外部不起作用

        mTitleTextView = (TextView) window.findViewById(R.id.title_TextView);
        mContentTextView = (TextView) window.findViewById(R.id.content_TextView);
        contentLayout = (LinearLayout) window.findViewById(R.id.content_layout);
        noDataLayout = (LinearLayout) window.findViewById(R.id.no_data_layout);
        mNegativeButton = (Button) window.findViewById(R.id.negative_Button);
        mNegativeButton.setOnClickListener(this);
        mPositiveButton = (Button) window.findViewById(R.id.positive_Button);
        mPositiveButton.setOnClickListener(this);
        aYearAgoTextview = (TextView) window.findViewById(R.id.a_year_ago_textview);
        aYearAgoTextview.setOnClickListener(this);
        aYearAgoGridview = (CustomGridView) window.findViewById(R.id.a_year_ago_gridview);
        halfYearAgoTextview = (TextView) window.findViewById(R.id.half_year_ago_textview);
        halfYearAgoTextview.setOnClickListener(this);
        halfYearAgoGridview = (CustomGridView) window.findViewById(R.id.half_year_ago_gridview);
        aMonthAgoTextview = (TextView) window.findViewById(R.id.a_month_ago_textview);
        aMonthAgoTextview.setOnClickListener(this);
        aMonthAgoGridview = (CustomGridView) window.findViewById(R.id.a_month_ago_gridview);
        aYearAgoRelativelayout = (RelativeLayout) window.findViewById(R.id.a_year_ago_relativelayout);
        halfYearAgoRelativelayout = (RelativeLayout) window.findViewById(R.id.half_year_ago_relativelayout);
        aMonthAgoRelativelayout = (RelativeLayout) window.findViewById(R.id.a_month_ago_relativelayout);
        close_iv = (ImageView) window.findViewById(R.id.close_iv);
        close_iv.setOnClickListener(this);

        // A null or empty list shows only the no-data layout and leaves every group, adapter and
        // count empty.
        if (shopCartList == null || shopCartList.size() == 0) {
            contentLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            // The number counts every item passed in, including items that end up in no group.
            mContentTextView.setText(" 现有" + shopCartList.size() + "件宝贝，建议清理较早的宝贝");
            for (MyOrderList commodity : shopCartList) {
                // Thresholds are tried from -12 to -1, and the else-if chain stops at the first
                // match, so an item that passes several tests goes to the earliest group. Example:
                // an item that fails the -12 test but passes -6 and -1 goes into halfaYearAgoList
                // only.
                if (DateUtils.belongDate(DateUtils.String2Date(commodity.getCreateTime(), null), new Date(), -12)) {// 至少1年前
                    aYearAgoList.add(commodity);
                } else if (DateUtils.belongDate(DateUtils.String2Date(commodity.getCreateTime(), null), new Date(), -6)) {// 至少半年前
                    halfaYearAgoList.add(commodity);
                } else if (DateUtils.belongDate(DateUtils.String2Date(commodity.getCreateTime(), null), new Date(), -1)) {// 至少1个月前
                    aMonthAgoList.add(commodity);
                }
            }
            // The type number given to each adapter (1, 2, 3) is the same code that onClick,
            // updateSelectState and doSelected use to pick a group.
            if (aYearAgoList.size() != 0) {
                ayearCleaningToolsAdapter = new CleaningToolsAdapter(aYearAgoList, 1);
                aYearAgoGridview.setAdapter(ayearCleaningToolsAdapter);
                // totalCount becomes the sum of the three group sizes; items in no group are not
                // counted.
                totalCount += aYearAgoList.size();
            } else {
                aYearAgoRelativelayout.setVisibility(View.GONE);
            }
            if (halfaYearAgoList.size() != 0) {
                halfYearCleaningToolsAdapter = new CleaningToolsAdapter(halfaYearAgoList, 2);
                halfYearAgoGridview.setAdapter(halfYearCleaningToolsAdapter);
                totalCount += halfaYearAgoList.size();
            } else {
                halfYearAgoRelativelayout.setVisibility(View.GONE);
            }
            if (aMonthAgoList.size() != 0) {
                aMonthCleaningToolsAdapter = new CleaningToolsAdapter(aMonthAgoList, 3);
                aMonthAgoGridview.setAdapter(aMonthCleaningToolsAdapter);
                totalCount += aMonthAgoList.size();
            } else {
                aMonthAgoRelativelayout.setVisibility(View.GONE);
            }
            // Zero here means the list had items but none passed any date test, so the no-data
            // layout is shown as if the list were empty.
            if (totalCount == 0) {
                contentLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The dialog has already set itself as the click listener on both buttons, so setting a new
     * listener through these getters removes the collect or delete action.
     */
    public Button getmNegativeButton() {
        return mNegativeButton;
    }

    public Button getmPositiveButton() {
        return mPositiveButton;
    }

    public boolean isShowing() {
        return mAlertDialog.isShowing();
    }

    public void show() {
        mAlertDialog.show();
    }


    /**
     * Drops the dialog reference after dismissing; show and isShowing dereference it, so they are
     * only usable before this call.
     */
    public void dismiss() {
        mAlertDialog.dismiss();
        mAlertDialog = null;
    }

    /**
     * Each count is the number of checked items in its group, recomputed by doSelected. A count
     * above zero is what lets getNeedOperationShopCartList include that group.
     */
    private int mAyearSelectCount = 0;
    private int mhalfYearSelectCount = 0;
    private int maMonthSelectCount = 0;
    private int totalCount = 0;

    @Override
    public void onClick(View v) {
        // The negative button collects the checked items and then deletes them from the cart; the
        // positive button only deletes. Header clicks toggle select-all for their group.
        switch (v.getId()) {
            case R.id.negative_Button:
                batchCollection();
                break;
            case R.id.positive_Button:
                delete();
                break;
            case R.id.a_year_ago_textview:
                updateSelectState(1);
                break;
            case R.id.half_year_ago_textview:
                updateSelectState(2);
                break;
            case R.id.a_month_ago_textview:
                updateSelectState(3);
                break;
            case R.id.close_iv:
                this.dismiss();
                break;
            default:
                break;
        }
    }

    //批量收藏
    private void batchCollection() {
        // getNeedOperationShopCartList builds a new list on each call, including each loop pass
        // below. The result is the same every time because nothing changes the groups during the
        // loop.
        if (getNeedOperationShopCartList().size() > 0) {
            LoadingProgressDialog.showLoadingProgressDialog(mContext);
            // Tells the HTTP helper to parse the response as a map; the callback then reads its
            // "success" entry as a boolean.
            TypeToken<?> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            Map<String, String> mParamsMapper = RequestParamsUtil.getParamsMapper();
            mParamsMapper.put("studentId", UserManager.getInstance().getCurrentUserId());
            String ids = "";
            String typeA = "";
            // Builds two parallel comma-separated strings, each entry ending in a comma. An item
            // with a non-empty commodityId sends that id with type 1, and any other item sends its
            // packageId with type 10. Example: a checked commodity "A" and a checked package "P"
            // give collectId "A," + "P," = "A,P," and type "1,10,".
            for (int i = 0; i < getNeedOperationShopCartList().size(); i++) {
                MyOrderList item = getNeedOperationShopCartList().get(i);
                if (item.isChecked()) {
                    if (item.getCommodityId() != null && !item.getCommodityId().equals("")) {
                        ids += (item.getCommodityId() + ",");
                        typeA += "1,";
                    } else {
                        ids += (item.getPackageId() + ",");
                        typeA += "10,";
                    }
                }
            }
            mParamsMapper.put("type", typeA);
            mParamsMapper.put("collectId", ids);
            // The request runs asynchronously, so the dialog stays open with the loading indicator
            // until one of the callbacks cancels it.
            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_COLLECT_SAVE, mParamsMapper, new HttpResponseCallback() {
                @Override
                public void onSuccess(String content, Map<String, String> headers, HttpMessage message, Object mJsonObject) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Map<String, Object> resultMap = (Map<String, Object>) mJsonObject;
                    boolean result = (boolean) resultMap.get("success");
                    if (result) {
                        Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        // After a successful collect, the same items are removed from the cart.
                        // delete recomputes the list from the checked flags at that moment, not
                        // from the ids sent above.
                        CleaningToolsDialog.this.delete();
                    } else {
                        Toast.makeText(mContext, "收藏失败，或稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String content, HttpMessage message) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Toast.makeText(mContext, "error:" + message.message, Toast.LENGTH_SHORT).show();
                }
            }, typeToken);
        }
    }

    /**
     * 删除
     */
    private void delete() {
        // With no group count above zero, nothing is sent and no loading dialog appears.
        if (getNeedOperationShopCartList().size() > 0) {
            LoadingProgressDialog.showLoadingProgressDialog(mContext);
            TypeToken<?> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            Map<String, String> mParamsMapper = RequestParamsUtil.getParamsMapper();
            String ids = "";
            // Same id rule as batchCollection but without the type list: a non-empty commodityId
            // is sent, otherwise the packageId. Example: "A" and "P" give "A,P,".
            for (int i = 0; i < getNeedOperationShopCartList().size(); i++) {
                MyOrderList item = getNeedOperationShopCartList().get(i);
                if (item.isChecked()) {
                    if (item.getCommodityId() != null && !item.getCommodityId().equals("")) {
                        ids += (item.getCommodityId() + ",");
                    } else {
                        ids += (item.getPackageId() + ",");
                    }
                }
            }
            mParamsMapper.put("commodityIds", ids);
            WepassHttpUtil.sendAsyncPostRequest("education.deleteShoppingCar", mParamsMapper, new HttpResponseCallback() {
                @Override
                public void onSuccess(String content, Map<String, String> headers, HttpMessage message, Object mJsonObject) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Map<String, Object> responseMap = (Map<String, Object>) mJsonObject;
                    boolean result = (boolean) responseMap.get("success");
                    if (result) {
                        // Closes this dialog first, then has the cart activity reload its data so
                        // the deleted items disappear there.
                        CleaningToolsDialog.this.dismiss();
                        ((ShoppingCartActivity) mContext).resetActivityData();
                    } else {
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String content, HttpMessage message) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Toast.makeText(mContext, "error:" + message.message, Toast.LENGTH_SHORT).show();
                }
            }, typeToken);
        }
    }

    // 更新全选、全不选
    private void updateSelectState(int type) {
        // Works as a toggle. If every item in the group is checked, all are unchecked; otherwise
        // all are checked. Example: 3 items with 1 checked gives 1 != 3, so all 3 are checked, and
        // doSelected then finds 3 and sets the header to all_deselectd; a second click finds 3 ==
        // 3 and clears them. This reads the group's adapter count, so the adapter for that type
        // must exist.
        if (type == 1) {
            if (mAyearSelectCount == ayearCleaningToolsAdapter.getCount()) { // 全选
                aYearAgoTextview.setText(R.string.all_selected);
                for (int i = 0; i < aYearAgoList.size(); i++) {
                    aYearAgoList.get(i).setChecked(false);
                }
            } else if (mAyearSelectCount != ayearCleaningToolsAdapter.getCount()) {// 全不选
                aYearAgoTextview.setText(R.string.all_deselectd);
                for (int i = 0; i < aYearAgoList.size(); i++) {
                    aYearAgoList.get(i).setChecked(true);
                }
            }
            // Recounts the group and sets the header text again, so the final label follows the
            // new count rather than the text set just above.
            doSelected(type);
            // Rebinds the visible checkboxes to the new flags. The rebind may fire their
            // listeners, which only write back the same value and recount.
            if (ayearCleaningToolsAdapter != null) {
                ayearCleaningToolsAdapter.notifyDataSetChanged();
            }
        } else if (type == 2) {
            if (mhalfYearSelectCount == halfYearCleaningToolsAdapter.getCount()) { // 全选
                halfYearAgoTextview.setText(R.string.all_selected);
                for (int i = 0; i < halfaYearAgoList.size(); i++) {
                    halfaYearAgoList.get(i).setChecked(false);
                }
            } else if (mhalfYearSelectCount != halfYearCleaningToolsAdapter.getCount()) {// 全不选
                halfYearAgoTextview.setText(R.string.all_deselectd);
                for (int i = 0; i < halfaYearAgoList.size(); i++) {
                    halfaYearAgoList.get(i).setChecked(true);
                }
            }
            doSelected(type);
            if (halfYearCleaningToolsAdapter != null) {
                halfYearCleaningToolsAdapter.notifyDataSetChanged();
            }
        } else {
            if (maMonthSelectCount == aMonthCleaningToolsAdapter.getCount()) { // 全选
                aMonthAgoTextview.setText(R.string.all_selected);
                for (int i = 0; i < aMonthAgoList.size(); i++) {
                    aMonthAgoList.get(i).setChecked(false);
                }
            } else if (maMonthSelectCount != aMonthCleaningToolsAdapter.getCount()) {// 全不选
                aMonthAgoTextview.setText(R.string.all_deselectd);
                for (int i = 0; i < aMonthAgoList.size(); i++) {
                    aMonthAgoList.get(i).setChecked(true);
                }
            }
            doSelected(type);
            if (aMonthCleaningToolsAdapter != null) {
                aMonthCleaningToolsAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * 计算选择了几个
     */
    private void doSelected(int type) {
        // Called after every header toggle and every checkbox change in a group. The header shows
        // all_deselectd only when every item is checked, and all_selected when some or none are
        // checked.
        if (type == 1) {
            mAyearSelectCount = 0;
            for (int i = 0; i < aYearAgoList.size(); i++) {
                if (aYearAgoList.get(i).isChecked()) {
                    mAyearSelectCount++;
                }
            }
            // The adapter wraps this same group list, so its count equals the group size. That
            // means the less-than branch covers every case that is not a full selection.
            int count = ayearCleaningToolsAdapter.getCount();

            if (mAyearSelectCount > 0) {
                if (mAyearSelectCount == count) {
                    aYearAgoTextview.setText(R.string.all_deselectd);
                } else if (mAyearSelectCount < count) {
                    aYearAgoTextview.setText(R.string.all_selected);
                }
            } else {
                aYearAgoTextview.setText(R.string.all_selected);
            }
        } else if (type == 2) {
            mhalfYearSelectCount = 0;
            for (int i = 0; i < halfaYearAgoList.size(); i++) {
                if (halfaYearAgoList.get(i).isChecked()) {
                    mhalfYearSelectCount++;
                }
            }
            int count = halfYearCleaningToolsAdapter.getCount();

            if (mhalfYearSelectCount > 0) {
                if (mhalfYearSelectCount == count) {
                    halfYearAgoTextview.setText(R.string.all_deselectd);
                } else if (mhalfYearSelectCount < count) {
                    halfYearAgoTextview.setText(R.string.all_selected);
                }
            } else {
                halfYearAgoTextview.setText(R.string.all_selected);
            }

        } else {
            maMonthSelectCount = 0;
            for (int i = 0; i < aMonthAgoList.size(); i++) {
                if (aMonthAgoList.get(i).isChecked()) {
                    maMonthSelectCount++;
                }
            }
            int count = aMonthCleaningToolsAdapter.getCount();

            if (maMonthSelectCount > 0) {
                if (maMonthSelectCount == count) {
                    aMonthAgoTextview.setText(R.string.all_deselectd);
                } else if (maMonthSelectCount < count) {
                    aMonthAgoTextview.setText(R.string.all_selected);
                }
            } else {
                aMonthAgoTextview.setText(R.string.all_selected);
            }
        }

    }

    /**
     * 获取需要删除或者收藏的集合
     */
    private List<MyOrderList> getNeedOperationShopCartList() {
        // Adds whole groups, checked and unchecked items alike, so both callers must still filter
        // by isChecked. Example: 2 of 5 checked in the year group and none elsewhere returns all 5
        // year items, and only the 2 checked ones are sent.
        List<MyOrderList> MyOrderLists = new ArrayList<MyOrderList>();
        if (mAyearSelectCount > 0) {
            MyOrderLists.addAll(aYearAgoList);
        } // 一年前
        if (mhalfYearSelectCount > 0) {
            MyOrderLists.addAll(halfaYearAgoList);
        } // 半年前
        if (maMonthSelectCount > 0) {
            MyOrderLists.addAll(aMonthAgoList);
        } // 一月前
        return MyOrderLists;
    }

    /**
     * 不同月份的Adapter
     */
    public class CleaningToolsAdapter extends BaseAdapter {
        /**
         * 购物车集合 shopCartList
         */

        List<MyOrderList> shopCartList;
        int type;

        public CleaningToolsAdapter(List<MyOrderList> shopCartList, int type) {
            this.shopCartList = shopCartList;
            this.type = type;
            // Uses one placeholder image for loading, an empty URL and a failure. Images are
            // cached in memory and on disk, decoded as RGB_565 and drawn through
            // FlexibleRoundedBitmapDisplayer, with its size taken from R.dimen.length_30.
            options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.commodity_error_img_contrary)
                    .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary).showImageOnFail(R.mipmap.commodity_error_img_contrary).cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new FlexibleRoundedBitmapDisplayer((int) mContext.getResources().getDimension(R.dimen.length_30), 6))
                    .build();
        }

        @Override
        public int getCount() {
            return shopCartList.size();
        }

        @Override
        public Object getItem(int position) {
            return shopCartList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since items carry no numeric id here.
            return position;
        }

        /**
         * 多图片加载
         */
        private DisplayImageOptions options;

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            MyOrderList item = shopCartList.get(position);
            // 1.判断有没有历史的条目对象,记录之前条目的状态
            if (convertView != null && (ViewHolder) convertView.getTag() != null) {// 以前显示过
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = View.inflate(mContext, R.layout.cleaning_tools_item, null);
                holder = new ViewHolder();
                holder.chkSelect = (CheckBox) convertView.findViewById(R.id.chk_select);
                holder.ivLession = (ImageView) convertView.findViewById(R.id.iv_lession);
                holder.commodityLabel = (TextView) convertView.findViewById(R.id.commodity_label);
                //2. 将条目对象保存起来
                convertView.setTag(holder);
            }
            // The listener is replaced on each bind, before the box is set, so it writes to the
            // item at this position. It then recounts this adapter's group.
            holder.chkSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        shopCartList.get(position).setChecked(isChecked);
                        doSelected(CleaningToolsAdapter.this.type);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.chkSelect.setChecked(item.isChecked());
            holder.position = position;
            // Only a null commodityId sends an item to the package branch here. An empty
            // commodityId is still shown as a single commodity, while batchCollection and delete
            // send the packageId for it.
            if (item.getCommodityId() != null) {//课时
                if (StringUtil.isNotEmpty(item.getLabelName())) {
                    Util.setCommodityLabel(item.getLabelName(), holder.commodityLabel);
                    holder.commodityLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.commodityLabel.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(item.getCommodityImgUrl(), holder.ivLession, options);
            } else {//课包
                // A package item shows the label and cover of the first entry in
                // getPakeageCommodityVos, so that list must be non-null and non-empty for such
                // items.
                if (StringUtil.isNotEmpty(item.getPakeageCommodityVos().get(0).getLabelName())) {
                    Util.setCommodityLabel(item.getPakeageCommodityVos().get(0).getLabelName(), holder.commodityLabel);
                    holder.commodityLabel.setVisibility(View.VISIBLE);
                } else {
                    holder.commodityLabel.setVisibility(View.GONE);
                }
                ImageLoader.getInstance().displayImage(item.getPakeageCommodityVos().get(0).getCoverPictureUrl(), holder.ivLession, options);
            }
            return convertView;
        }

        class ViewHolder {
            CheckBox chkSelect; // 选择
            ImageView ivLession;
            int position;
            TextView commodityLabel;//热门，推荐，即将上线，促销
        }
    }

}
