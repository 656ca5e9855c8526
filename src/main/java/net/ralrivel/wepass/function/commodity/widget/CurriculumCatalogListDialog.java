/*
 * Shows a full-screen popup listing the live lessons or materials under one subject of a
 * commodity's catalog, and fetches that list from the server each time the popup is opened. The
 * constructor only stores the activity and commodity id. init must run once before showWindow,
 * because it builds the list view and the adapter that the response handler fills. showWindow
 * records the type, posts the request and, on success, loads the adapter and shows the popup.
 * Tapping a row then either opens the live-lesson detail screen or hands the item to the
 * activity's resource page, depending on the recorded type.
 */
package net.ralrivel.wepass.function.commodity.widget;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.CommFunctionEnum;
import net.ralrivel.wepass.function.commodity.activity.CommodityDeatilInfoActivity;
import net.ralrivel.wepass.function.commodity.adapter.CurriculumCatalogListDialogAdapter;
import net.ralrivel.wepass.function.commodity.entity.CommodityCatalogEntity;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 课程目录中某一科目的直播或资料列表：点直播进入直播详情，点资料下载
 */
public class CurriculumCatalogListDialog extends PopupWindow {
    private final CommodityDeatilInfoActivity mActivity;
    private final String mCommodityId;
    /**
     * Set in init and null until then.
     */
    private ListView mListView;
    private CurriculumCatalogListDialogAdapter mAdapter;
    /**
     * Type from the last showWindow call; the row click handler compares it with the live type to
     * decide where a tap leads.
     */
    private int mType;

    public CurriculumCatalogListDialog(CommodityDeatilInfoActivity activity, String commodityId) {
        super(activity);
        mActivity = activity;
        mCommodityId = commodityId;
    }

    public void init() {
        View root = LayoutInflater.from(mActivity).inflate(R.layout.payprice_coupon_pop_dialog, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // Gives the popup a fully transparent background drawable (color 0), so only the inflated
        // layout is visible.
        setBackgroundDrawable(new ColorDrawable(0));
        mListView = (ListView) root.findViewById(R.id.item_list_view);
        root.findViewById(R.id.close_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mAdapter = new CurriculumCatalogListDialogAdapter(mActivity);
        mAdapter.setBaseEntityClickListener(new CurriculumCatalogListDialogAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommodityResourceEntity resource) {
                // Any type other than live, including resource, falls through to the activity's
                // resource handler.
                if (mType == CommFunctionEnum.Live.getValue()) {
                    LiveEntity live = new LiveEntity();
                    live.setLiveId(resource.getResourceId());
                    live.setLiveName(resource.getName());
                    // Only the id and name come from the row; the timetable id is set to an empty
                    // string rather than left null.
                    live.setTimeTableId("");
                    mActivity.startActivity(new Intent(mActivity, LiveLessonDetailActivity.class).putExtra("liveEntity", live));
                } else {
                    mActivity.gotoResourceWeb(resource);
                }
            }
        });
    }

    /** 加载并弹出科目下的直播（type=Live）或资料（type=Resource）列表 */
    public void showWindow(final View parent, CommodityCatalogEntity entity, final int type) {
        // Stored before the request so that the click handler, which reads this field, matches the
        // list being loaded; a later call with another type changes both.
        mType = type;
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", mCommodityId);
        params.put("subjectId", entity.getSubjectId());
        params.put("type", String.valueOf(type));
        WepassHttpUtil.sendAsyncPostRequest("education.commodity.catalogResourceList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A non-zero arg2 is treated as an error code and a null obj as no data; in either
                // case the activity handles the code and the popup is not shown.
                if (msg.arg2 != 0 || msg.obj == null) {
                    mActivity.isSysErrorAndShowDialog(msg.arg2);
                    return;
                }
                // The cast matches the TypeToken passed to the request below.
                mAdapter.initData((List<CommodityResourceEntity>) msg.obj, type);
                mListView.setAdapter(mAdapter);
                // The popup appears only once data has arrived, anchored to the bottom of the
                // window that holds parent, with no offset.
                showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            }
        }, 0, new TypeToken<List<CommodityResourceEntity>>() {
        });
    }
}
