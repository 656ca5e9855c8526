/*
 * Backs the "my collection" list: each CollectionList entry is bound into a swipeable row with a
 * selection checkbox, a delete action, an add-to-cart action and a cover that opens the commodity
 * detail screen. Selection lives in the entries' checked flags, and the adapter mirrors it in
 * mSelectCount and mSelectState, pushing the all-selected state to the owning
 * MyCollectionActivity. Removal goes through confirmDeleteDialog, which runs either delete() for
 * every checked entry or singledelete() for one. Both post the collect ids asynchronously and
 * change dataList only after the server reports success. addMyShopCart posts commodity ids and, on
 * success, removes the same entries through those delete paths.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.dictionary.HomeColumnTypeEnum;
import net.ralrivel.wepass.entity.CollectionList;
import net.ralrivel.wepass.function.commodity.Util;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.widget.SwipeListLayout;
import net.ralrivel.wepass.function.main.widget.FlexibleRoundedBitmapDisplayer;
import net.ralrivel.wepass.function.study.fragment.activity.MyCollectionActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * Description: 我的收藏的Adapter
 */
public class CommoditySlideAdapter extends BaseAdapter implements  View.OnClickListener{

    /**
     * Holds a format string taking the monthly buy count, filled once in the constructor from
     * resources and applied in getView.
     */
    private String mSaleCountPerMonth = null; // 月销量
    /**
     * Row layouts currently swiped open; MyOnSlipStatusListener closes and drops the others
     * whenever one opens, so at most one row stays open.
     */
    private Set<SwipeListLayout> sets = new HashSet();
    private DisplayImageOptions options;
    private MyCollectionActivity context;
    private List<CollectionList> dataList;
    /**
     * Changed only in doSelected and updateSelectState, and each change is mirrored to the
     * activity's select-all checkbox.
     */
    private int mSelectState; // 选择状态(0.未全选 或者 没有选择  1.全选)
    /**
     * Number of checked entries, recounted by doSelected; the add button also sets it to 1, and
     * delete() does nothing while it is 0.
     */
    public int mSelectCount; // 选中数量
    /**
     * Built lazily on the first delete request and then reused.
     */
    private CommenUseAlertDialog deleteDialog;
    private String priceSymbol;//价格符号
    private String lectureTeacher; //主讲老师

    private String classHour;//课时
    private String classQuestion;//题目数


    /**
     * The adapter keeps the caller's list instead of a copy, so adds and removes made here are
     * also seen by whoever holds that list.
     */
    public CommoditySlideAdapter(MyCollectionActivity context, List<CollectionList> dataList) {
        this.context = context;
        this.dataList = dataList;
        mSaleCountPerMonth = context.getResources().getString(R.string.sales_count_per_month);
        priceSymbol = context.getResources().getString(R.string.price_symbol);
        lectureTeacher = context.getResources().getString(R.string.lecture_teacher);
        classHour = context.getResources().getString(R.string.class_hour);
        classQuestion = context.getResources().getString(R.string.class_question);


        // One set of options is shared by every row: the same placeholder image is used while
        // loading, for an empty URL and on failure, images are cached in memory and on disk, and
        // RGB_565 uses two bytes per pixel instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.commodity_error_img_contrary)
                .showImageForEmptyUri(R.mipmap.commodity_error_img_contrary)
                .showImageOnFail(R.mipmap.commodity_error_img_contrary)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FlexibleRoundedBitmapDisplayer((int) context.getResources().getDimension(R.dimen.length_30), 6))
                .build();
    }


    /**
     * A null list is replaced by a new empty one before appending; the caller still has to call
     * notifyDataSetChanged to refresh the rows.
     */
    public void appendList(List<CollectionList> list) {
        if (dataList == null) {
            dataList = new ArrayList<CollectionList>();
        }
        dataList.addAll(list);
    }

    public List<CollectionList> getDataList() {
        return this.dataList;
    }



    /**
     * Replaces the list reference only; selection counters are not recomputed here.
     */
    public void setDataList(List<CollectionList> dataList) {

        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CollectionList getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever entries before it are removed.
        return i;
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row without a ViewHolder tag is treated as new and inflated again.
        if (view == null || view.getTag() == null) {
            view = LayoutInflater.from(context).inflate(R.layout.commodity_slide_list_item, null, false);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) view.findViewById(R.id.comm_search_result_layout);
            viewHolder.commCoverImage = (ImageView) view.findViewById(R.id.comm_cover_img);
            viewHolder.liveIcon = (ImageView) view.findViewById(R.id.live_icon);
            viewHolder.subjectTypeIcon = (TextView) view.findViewById(R.id.comm_subject_type_icon);
            viewHolder.commName = (TextView) view.findViewById(R.id.comm_name);
            viewHolder.teacherName = (TextView) view.findViewById(R.id.teacher_name);
            viewHolder.saleCount = (TextView) view.findViewById(R.id.comm_sale_count_text_view);
            viewHolder.price = (TextView) view.findViewById(R.id.comm_price);
            viewHolder.classHourTv = (TextView) view.findViewById(R.id.class_hour_tv);
            viewHolder.addTv = (TextView) view.findViewById(R.id.add_tv);
            viewHolder.tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            viewHolder.originalPriceTv = (TextView) view.findViewById(R.id.original_price_tv);
            viewHolder.seclectCb = (CheckBox) view.findViewById(R.id.seclect_cb);
            viewHolder.sllMain = (SwipeListLayout) view.findViewById(R.id.sll_main);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CollectionList item = getItem(position);
        // Every visibility and listener below is set on each bind, since a recycled row still
        // carries the previous entry's state.
        if (item.isShowCheckBox()) {
            viewHolder.seclectCb.setVisibility(View.VISIBLE);
        } else {
            viewHolder.seclectCb.setVisibility(View.GONE);
        }
        // A fresh listener is bound to this row's swipe layout each time, so it always refers to
        // the layout currently shown.
        viewHolder.sllMain.setOnSwipeStatusListener(new MyOnSlipStatusListener(viewHolder.sllMain));
        viewHolder.seclectCb.setChecked(item.isChecked());
        viewHolder.seclectCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the entry's flag and then lets doSelected recount it and update the
                // select-all state.
                dataList.get(position).setChecked(!item.isChecked());
                doSelected();
            }
        });
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A non-empty collect id sends the confirmation down the single-delete path.
                confirmDeleteDialog(dataList.get(position).getCollectId(), position);

            }
        });



        viewHolder.addTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dataList.get(position).setChecked(true);
                // Marks this one entry as the selection and passes its collect id, so
                // addMyShopCart takes its single-item branch.
                mSelectCount = 1;
                addMyShopCart(dataList.get(position).getCollectId());
            }
        });

        viewHolder.commName.setText(item.getName());
        viewHolder.position = position;
        // Loads the cover asynchronously with the shared options; on failure the placeholder
        // stays.
        ImageLoader.getInstance().displayImage(item.getUrl(), viewHolder.commCoverImage, options);


        //设置商品标签
        if(StringUtil.isNotEmpty(item.getLabelName())){
            Util.setCommodityLabel(item.getLabelName(),viewHolder.subjectTypeIcon);
            viewHolder.subjectTypeIcon.setVisibility(View.VISIBLE);
        }else{
            viewHolder.subjectTypeIcon.setVisibility(View.GONE);
        }

        // Both stay 0 when no end time is given, which the live branch below shows as empty text.
        long endLiveMills = 0; // 直播结束时间
        long startLiveMills = 0; // 直播开始时间

        if (StringUtil.isNotEmpty(item.getLiveEndTime())) {
            try {
                endLiveMills = Util.stringToLong(item.getLiveEndTime(), "yyyy-MM-dd HH:mm:ss");
                // The start time is parsed only when an end time exists; if the start fails to
                // parse after the end succeeded, start stays 0.
                startLiveMills = Util.stringToLong(item.getLiveStartTime(), "yyyy-MM-dd HH:mm:ss");

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // Constitute is a bit mask; 0 means no type, which hides the live icon and the class-hour
        // text and hides the teacher line while keeping its space.
        if(item.getConstitute()!=0){
            // Walks the enum values in the order getEnumValues returns them and uses the first one
            // whose bits are all set in constitute; each handled branch breaks out of the loop.
            for ( HomeColumnTypeEnum hcte : HomeColumnTypeEnum.getEnumValues()) {
                if(((hcte.getValue()&item.getConstitute())==hcte.getValue())){
                    // A constitute of 15 always takes the live branch, whichever value matched
                    // first; for example 15 and 2 gives 2, which still lands here.
                    if(hcte.getValue()==1 || item.getConstitute() == 15){
                        viewHolder.classHourTv.setVisibility(View.VISIBLE);
                        // A start of 0 means no live times were parsed, so the text is cleared
                        // rather than showing a time.
                        if (startLiveMills == 0){
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            viewHolder.classHourTv.setText("");
                        }else if (DateUtils.getRemoteServerTimeMillis() < startLiveMills){
                            //未开始
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            // 86400000 ms is one day: when the start is at least a day away the
                            // label shows the Chinese month-day date plus the start time,
                            // otherwise start and end times; a start 30 hours ahead gives
                            // 108000000 / 86400000 = 1, so the date form is used.
                            if((startLiveMills - DateUtils.getRemoteServerTimeMillis()) / 86400000L >= 1){
                                viewHolder.classHourTv.setText("直播时间 | " + DateUtils.String2String(item.getLiveStartTime(), DateUtils.CHINESE_MM_DD)
                                        + " " + getTime(item.getLiveStartTime()));
                            }else{
                                viewHolder.classHourTv.setText("直播时间 | " + getTime(item.getLiveStartTime()) + "-" + getTime(item.getLiveEndTime()));
                            }
                        }else if (DateUtils.getRemoteServerTimeMillis() > startLiveMills && DateUtils.getRemoteServerTimeMillis() < endLiveMills){
                            //正在直播
                            viewHolder.liveIcon.setVisibility(View.VISIBLE);
                            // Reached only when server time is strictly between start and end; a
                            // time exactly equal to the start falls through to the ended branch.
                            viewHolder.classHourTv.setText("正在直播");
                        }else{
                            //已结束直播
                            viewHolder.liveIcon.setVisibility(View.GONE);
                            // Same one-day rule measured backwards from the start: at least a day
                            // since the start shows the date form, otherwise start and end times.
                            if((DateUtils.getRemoteServerTimeMillis() - startLiveMills) / 86400000L >= 1){
                                viewHolder.classHourTv.setText("直播时间 | " + DateUtils.String2String(item.getLiveStartTime(), DateUtils.CHINESE_MM_DD)
                                        + " " + getTime(item.getLiveStartTime()));
                            }else{
                                viewHolder.classHourTv.setText("直播时间 | " + getTime(item.getLiveStartTime()) + "-" + getTime(item.getLiveEndTime()));
                            }
                        }

                        // Besides empty names, the literal text "null" is treated as missing;
                        // INVISIBLE keeps the line's space in the layout.
                        if(StringUtil.isNotEmpty(item.getTeacherName())&&!item.getTeacherName().equals("null")) {
                            viewHolder.teacherName.setVisibility(View.VISIBLE);
                            viewHolder.teacherName.setText(String.format(lectureTeacher, item.getTeacherName()));
                        }else{
                            viewHolder.teacherName.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }else if(hcte.getValue()==2){
                        // Value 2 shows a class-hour count, or a "being updated" message when the
                        // count is 0 or less.
                        viewHolder.classHourTv.setVisibility(View.VISIBLE);
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        if(item.getClassHour()>0){
                            viewHolder.classHourTv.setText(String.format(classHour,item.getClassHour()));
                        }else{
                            viewHolder.classHourTv.setText("更新中，敬请期待");
                        }

                        if(StringUtil.isNotEmpty(item.getTeacherName())&&!item.getTeacherName().equals("null")) {
                            viewHolder.teacherName.setVisibility(View.VISIBLE);
                            viewHolder.teacherName.setText(String.format(lectureTeacher, item.getTeacherName()));
                        }else{
                            viewHolder.teacherName.setVisibility(View.INVISIBLE);
                        }
                        break;
                    }else if(hcte.getValue()==4){
                        // Value 4 hides live and class-hour views and reuses the teacher line to
                        // show the question count.
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);
                        viewHolder.teacherName.setText(String.format(classQuestion,item.getQuestionNum()));
                        viewHolder.teacherName.setVisibility(View.VISIBLE);
                        break;
                    }else if(hcte.getValue()==8){
                        // Value 8 hides all three detail views.
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);
                        viewHolder.teacherName.setVisibility(View.INVISIBLE);
                        break;
                    }else if(hcte.getValue()==16){
                        // Value 16 shows the question count the same way as value 4.
                        viewHolder.liveIcon.setVisibility(View.GONE);
                        viewHolder.classHourTv.setVisibility(View.GONE);
                        viewHolder.teacherName.setText(String.format(classQuestion,item.getQuestionNum()));
                        viewHolder.teacherName.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            }
        }else{
            // Keeps recycled rows from showing the previous entry's live icon, class hours or
            // teacher.
            viewHolder.liveIcon.setVisibility(View.GONE);
            viewHolder.classHourTv.setVisibility(View.GONE);
            viewHolder.teacherName.setVisibility(View.INVISIBLE);
        }

        // stripTrailingZeros and toPlainString drop useless zeros without using exponent form, so
        // 99.00 becomes "99" and 12.50 becomes "12.5" before the price symbol format is applied.
        viewHolder.price.setText(String.format(priceSymbol, item.getPresentPrice().stripTrailingZeros().toPlainString()));
        viewHolder.originalPriceTv.setText(String.format(priceSymbol, item.getOriginalPrice().stripTrailingZeros().toPlainString()));
        // ORs in the strike-through flag so the original price is drawn crossed out without losing
        // the other paint flags.
        viewHolder.originalPriceTv.setPaintFlags(viewHolder.originalPriceTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        viewHolder.saleCount.setText(String.format(mSaleCountPerMonth, item.getBuyNum()));

        viewHolder.commCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entry's collect id is passed as the "id" extra together with its name.
                Intent intent = new Intent(context, CommodityDeatilInfoActivity.class);
                intent.putExtra("id", item.getCollectId()); //商品id
                intent.putExtra("name", item.getName()); //商品名称
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Formats the hour and minute of a "yyyy-MM-dd HH:mm:ss" string as H:mm; a parse failure gives
     * an empty string.
     */
    private String getTime(String dateStr) {
        String date = "";
        try {
            Date d = Util.stringToDate(dateStr, "yyyy-MM-dd HH:mm:ss");
            // Only the minute is zero-padded: 9:05 becomes "9:05" and 14:30 becomes "14:30", the
            // hour is not padded.
            date = d.getMinutes() < 10 ? d.getHours() + ":0" + d.getMinutes(): d.getHours() + ":" + d.getMinutes();
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return  date;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Sets the flag on every entry and redraws, so getView shows the checkbox on each row.
     */
    public void showCheckBox() {
        for (CollectionList item : dataList) {
            item.setShowCheckBox(true);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the flag on every entry; their checked flags are left as they are.
     */
    public void hideCheckBox() {
        for (CollectionList item : dataList) {
            item.setShowCheckBox(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Recounts checked entries and moves the select-all state only when it crosses a boundary;
     * with 3 entries, checking the third while the state is 0 sets it to 1, and unchecking one
     * while it is 1 sets it back to 0.
     */
    private void doSelected() {
        mSelectCount = 0;

        for (int i = 0; i < dataList.size(); i++) {
            if(dataList.get(i).isChecked()) {
                mSelectCount++;
            }
        }

        if(mSelectCount>0) {
            if (mSelectState == 0 && mSelectCount == dataList.size()) { // 未全选
                mSelectState = 1;
                context.setSelectAllCheckbox(true);
            } else if (mSelectState == 1 && mSelectCount < dataList.size()) { // 全选
                mSelectState = 0;
                context.setSelectAllCheckbox(false);
            }
        }else{
            // No entry checked always resets to 0 and unticks select-all, whatever the previous
            // state.
            mSelectState=0;
            context.setSelectAllCheckbox(false);
        }
    }

    /**
     * Toggles between checking all entries and clearing all, based on the current state rather
     * than on the flags.
     */
    public void updateSelectState() {
        if (mSelectState == 1) { // 全选（取消全选）
            mSelectState = 0;
            context.setSelectAllCheckbox(false);
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setChecked(false);
            }
        } else if (mSelectState == 0) { // 全不选
            mSelectState = 1;
            context.setSelectAllCheckbox(true);
            for (int i = 0; i < dataList.size(); i++) {
                dataList.get(i).setChecked(true);
            }
        }
        // The recount brings mSelectCount in line with the flags just set; the state it checks
        // already matches, so only the count changes.
        doSelected();
        notifyDataSetChanged();
    }


    /**
     * Tracks open rows in the adapter's shared set so a newly opened row closes any other that was
     * left open.
     */
    class MyOnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {

        private SwipeListLayout slipListLayout;

        public MyOnSlipStatusListener(SwipeListLayout slipListLayout) {
            this.slipListLayout = slipListLayout;
        }


        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            if (status == SwipeListLayout.Status.Open) {
                //若有其他的item的状态为Open，则Close，然后移除
                if (sets.size() > 0) {
                    // Each previously open row is closed with animation and removed from the set
                    // before the new one is added.
                    for (SwipeListLayout s : sets) {
                        s.setStatus(SwipeListLayout.Status.Close, true);
                        sets.remove(s);
                    }
                }
                sets.add(slipListLayout);


            } else {
                // A row that closes is removed so it won't be closed again later.
                if (sets.contains(slipListLayout))
                    sets.remove(slipListLayout);
            }
        }

        @Override
        public void onStartCloseAnimation() {

        }

        @Override
        public void onStartOpenAnimation() {
        }
    }


    /**
     * Caches the row's child views in the view's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        TextView addTv,tvDelete,originalPriceTv,classHourTv;
        ImageView liveIcon;
        RelativeLayout layout;
        ImageView commCoverImage; // 商品封面图像
        TextView subjectTypeIcon; // 商品类型
        TextView commName; // 商品标题
        TextView teacherName; //老师名称
        TextView saleCount; // 销量
        TextView price; // 当前价格
        CheckBox seclectCb;
        SwipeListLayout sllMain;
        /**
         * Updated on each bind with the entry's current position.
         */
        int position;

    }

    /**
     * 确认删除框
     */
    public void confirmDeleteDialog(final String id, final int position) {
        // The dialog is configured once: title and normal content hidden, a single message line
        // shown, and the negative button only dismisses.
        if (deleteDialog == null) {
            deleteDialog = new CommenUseAlertDialog(context);
            deleteDialog.setTitleTextViewGone();
            deleteDialog.getContentTextView().setVisibility(View.GONE);
            deleteDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            deleteDialog.setAloneContentTextView(R.string.whether_selected_commodity);
            deleteDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
            deleteDialog.getmNegativeButton().setTextColor(context.getResources().getColor(R.color.common_text_color_black_middle));
            deleteDialog.setTwoBtnText(R.string.no_thanks, R.string.ok);
            deleteDialog.getmNegativeButton().setOnClickListener(view -> {
                deleteDialog.dismiss();
            });
        } else {
            // On later calls the existing dialog is shown again; the positive button is bound
            // afresh below for the current id and position.
            deleteDialog.show();
        }

        // 每次都重新绑定，确保删除的是当前点击的条目
        deleteDialog.getmPositiveButton().setOnClickListener(view -> {
            deleteDialog.dismiss();
            // An empty id means a bulk delete of every checked entry.
            if (id.equals("")) {
                delete();
            } else {
                singledelete(id, position);
            }
        });
    }

    /**
     * 删除选中的选项
     */
    private void delete() {
        // Sends nothing when no entry is checked, so the count must be current before this is
        // called.
        if (mSelectCount > 0) {
            LoadingProgressDialog.showLoadingProgressDialog(context);
            TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
            };
            final Map<String, String> params = RequestParamsUtil.getParamsMapper();
            // Joins the checked collect ids with a comma after each one, so checked ids a and b
            // give "a,b,".
            String array = "";
            for (int i = 0; i < dataList.size(); i++) {
                CollectionList data = dataList.get(i);
                if (data.isChecked()) {
                    array = array + data.getCollectId() + ",";
                }
            }
            // The current user's id is sent together with the id list to the collect-delete
            // endpoint.
            params.put("studentId", UserManager.getInstance().getCurrentUserId());
            params.put("collectId", array);
            WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_COLLECT_DELECT, params, new HttpResponseCallback() {
                @Override
                public void onSuccess(String url, Map<String, String> headers, HttpMessage msg, Object object) {
                    LoadingProgressDialog.cancelLoadingDialog();

                    // A system error code is shown by the activity, and the list is left
                    // unchanged.
                    if (context.isSysErrorAndShowDialog(msg.code))
                    {
                        return;
                    }

                    // The response is read as a map and its "success" value decides whether
                    // entries are removed.
                    Map<String, Boolean> response = (Map<String, Boolean>) object;
                    // 如果删除成功
                    if (response.get("success")) {
                        // Returns the screen to view mode with the edit label restored.
                        context.editLayout(context.getResources().getString(R.string.shopping_cart_edit), View.GONE);
                        // Back in view mode, the kept rows drop their checkboxes too.
                        hideCheckBox();
                        try {
                            // i counts down the starting size so each entry is visited once, and j
                            // moves on only when an entry is kept, since a removal shifts the next
                            // entry into index j; with A checked, B, C checked it removes A, keeps
                            // B, then removes C, leaving B.
                            for (int i = dataList.size(), j = 0; i > 0; i--) {
                                if (dataList.get(j).isChecked()) {
                                    dataList.remove(j);
                                } else {
                                    j++;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Every checked entry was removed, so no selection remains.
                        mSelectCount = 0;
                        notifyDataSetChanged();
                        // An empty list switches the activity to its no-data layout.
                        if(getCount() == 0){
                            context.showNoDataLayout();
                        }
                    } else {
                        Toast.makeText(context, context.getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
                    }
                }



                @Override
                public void onFailure(String s, HttpMessage failedMessage) {
                    LoadingProgressDialog.cancelLoadingDialog();
                    Toast.makeText(context, "error:" + failedMessage.message, Toast.LENGTH_SHORT).show();
                }
            }, typeToken);
        }
    }



    /**
     * 删除单个选项
     */
    private void singledelete(String id, final int position) {
        // Sends one collect id without a trailing comma, along with the current user's id.
        LoadingProgressDialog.showLoadingProgressDialog(context);
        TypeToken<Map<String, Boolean>> typeToken = new TypeToken<Map<String, Boolean>>() {
        };
        final Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        params.put("collectId", id);
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_COLLECT_DELECT, params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> headers, HttpMessage msg, Object object) {
                LoadingProgressDialog.cancelLoadingDialog();

                if (context.isSysErrorAndShowDialog(msg.code))
                {
                    return;
                }

                Map<String, Boolean> response = (Map<String, Boolean>) object;
                // 如果删除成功
                if (response.get("success")) {
                    // Removes by the position given when the delete was requested, and only after
                    // the server reports success.
                    dataList.remove(position);
                    notifyDataSetChanged();
                    // Recounts selection after the removal, which also resets select-all if no
                    // checked entry remains.
                    doSelected();

                    if(getCount() == 0){
                        context.showNoDataLayout();
                    }
                } else {
                    Toast.makeText(context, context.getResources().getString(R.string.delete_failed_later_retry), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String s, HttpMessage failedMessage) {
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(context, "error:" + failedMessage.message, Toast.LENGTH_SHORT).show();
            }
        }, typeToken);
    }

    public void addMyShopCart(String id) {
        // An empty id selects the bulk mode, built from every checked entry with a trailing comma
        // as in delete().
        final boolean single = !id.equals("");
        if (id.equals("")) {
            for (int i = 0; i < dataList.size(); i++) {
                CollectionList data = dataList.get(i);
                if (data.isChecked()) {
                    id = id + data.getCollectId() + ",";
                }
            }
        }
        // Keeps the id that was sent so the success callback can find the matching entry.
        final String sentId = id;
        LoadingProgressDialog.showLoadingProgressDialog(context);
        final Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // Collect ids are sent as the commodity ids for the cart request.
        params.put("commodityIds", id);
        // The endpoint name is given inline, and the response type is String, unlike the delete
        // requests.
        WepassHttpUtil.sendAsyncPostRequest("education.addShoppingCar", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> headers, HttpMessage msg, Object object) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (context.isSysErrorAndShowDialog(msg.code))
                {
                    return;
                }

                // Only code 0 counts as added; other codes that are not system errors do nothing.
                if (msg.code == 0) {
                    Toast.makeText(context, "加入购物车成功", Toast.LENGTH_SHORT).show();
                    // On success, a bulk add runs delete() on every checked entry, while a single
                    // add deletes only the id sent here.
                    if (single) {
                        // Looks up the entry's current index when the response arrives, so a list
                        // that changed while the request ran still deletes the right entry.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (sentId.equals(dataList.get(i).getCollectId())) {
                                singledelete(sentId, i);
                                break;
                            }
                        }
                    } else {
                        delete();
                    }
                }
            }

            @Override
            public void onFailure(String s, HttpMessage failedMessage) {
                // A network failure only shows a retry message; the entries stay in the list and
                // keep their checked flags.
                LoadingProgressDialog.cancelLoadingDialog();
                Toast.makeText(context, "请稍后重试", Toast.LENGTH_SHORT).show();
            }
        }, String.class);
    }

}
