/*
 * Home column page that loads recommended courses for the saved area and shows them in a grid.
 * onCreateView inflates the grid once and triggers the first refreshData, and each later area
 * change calls refreshData again. Every response is first checked for a detached fragment and for
 * system errors. It then shows a no-network layout with tap-to-retry, an empty-state layout, or a
 * new adapter with the grid installed as the content view.
 */
package net.ralrivel.wepass.function.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainBaseFragment;
import net.ralrivel.wepass.function.main.entity.HomeColumnEntity;
import net.ralrivel.wepass.function.main.fragment.adapter.CourseRecommendedGridViewAdapter;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 首页栏目：按当前地区加载推荐课程，点击进入商品详情
 */
public class HomeFragment extends MainBaseFragment {

    private GridView mCourseGv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is nowhere to attach the page, so no view is built and no
        // request is sent.
        if (container == null) {
            return null;
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The grid field outlives view recreation, so the request goes out only the first time;
        // later calls just return the base view.
        if (mCourseGv == null) {
            mCourseGv = (GridView) inflater.inflate(R.layout.fragment_home, container, false);
            refreshData();
        }
        return view;
    }

    @Override
    public void refreshData() {
        // Until the grid is inflated there is nothing to fill, so an area change that arrives
        // earlier is ignored and the first onCreateView does the loading instead.
        if (mCourseGv == null) {
            return;
        }
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // Same preference key and fixed fallback id as the other area-based requests.
        params.put("areaId", mActivity.getSharedPreferences("common_info", Context.MODE_PRIVATE)
                .getString("AREA_ID", "ffa6b075-25d2-4829-b158-4605f62fdb3a"));
        WepassHttpUtil.sendAsyncPostRequest(Urls.EDUCATION_HOME_RECOMMENDLIST, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // isAdded stops a late response from touching a fragment that has already been
                // detached.
                if (!isAdded() || mActivity.isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                List<HomeColumnEntity> list = msg.arg2 == 0 ? (List<HomeColumnEntity>) msg.obj : null;
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            refreshData();
                        }
                    });
                } else if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    showNoDataLayout(R.mipmap.test_null, R.string.home_no_course);
                } else {
                    mCourseGv.setAdapter(new CourseRecommendedGridViewAdapter(mActivity, list, true));
                    setContentView(mCourseGv);
                }
            }
        }, 0, new TypeToken<List<HomeColumnEntity>>() {
        });
    }

    @Override
    protected void onAreaChange() {
        super.onAreaChange();
        refreshData();
    }
}
