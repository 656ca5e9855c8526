/*
 * Lists the current user's purchased materials. onCreate sets the layout and calls initData, which
 * posts the student id. The handler lets the base class handle system errors and offers a retry on
 * network failure. Other failures, or an empty list, show the no-data view. Otherwise the handler
 * builds a new adapter whose item click opens the resource URL with ACTION_VIEW.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.entity.CommodityResourceEntity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyMaterialsAdapter;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import java.util.List;
import java.util.Map;

/**
 * 我的资料：已购资料列表，点一项用系统应用打开资料地址
 */
public class MyMaterialsActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_materials);
        setHeaderTitle(getString(R.string.my_materials));
        initData();
    }

    private void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("studentId", UserManager.getInstance().getCurrentUserId());
        // The TypeToken passed last makes the reply parse as a list of CommodityResourceEntity,
        // which is why msg.obj is cast unchecked below.
        WepassHttpUtil.sendAsyncPostRequest("education.student.myResourceList", params, new Handler() {
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Re-inflates the layout before retrying, so the list and no-data
                            // views exist again.
                            setContentView(R.layout.activity_my_materials);
                            initData();
                        }
                    });
                    return;
                }
                List<CommodityResourceEntity> list = msg.arg2 == 0 ? (List<CommodityResourceEntity>) msg.obj : null;
                if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    findViewById(R.id.no_data_layout).setVisibility(View.VISIBLE);
                    return;
                }
                MyMaterialsAdapter adapter = new MyMaterialsAdapter(MyMaterialsActivity.this);
                adapter.initData(list, 0);
                adapter.setBaseEntityClickListener(new MyMaterialsAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(CommodityResourceEntity entity) {
                        try {
                            // Any installed app that handles the URL may open it. Any exception
                            // while starting, such as no matching app, ends in a toast.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(entity.getResourceUrl())));
                        } catch (Exception e) {
                            toastShow(getString(R.string.no_app_open_file));
                        }
                    }
                });
                ((ListView) findViewById(R.id.my_materials_lv)).setAdapter(adapter);
            }
        }, 0, new TypeToken<List<CommodityResourceEntity>>() {
        });
    }
}
