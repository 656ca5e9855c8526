/*
 * Recommends commodities that include a product the user has not bought. The intent's
 * CommRecommendDto supplies a product id, a type and an optional question id, which are posted to
 * recommendList while a loading dialog shows. The returned list fills a HomeCommodityAdapter; an
 * error or an empty reply shows a no-data layout.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.adapter.HomeCommodityAdapter;
import net.ralrivel.wepass.function.commodity.dto.CommRecommendDto;
import net.ralrivel.wepass.function.commodity.entity.CommodityInfo;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 未购买的直播、题库等产品：推荐包含该产品的商品，点击进入商品详情购买
 */
public class CommodityRecommendActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("推荐课程");
        setContentView(R.layout.activity_commodity_recommend);
        // The dto extra is required, since every request parameter below is read from it.
        CommRecommendDto dto = (CommRecommendDto) getIntent().getSerializableExtra("commRecommendDto");
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("productId", dto.getProductId());
        params.put("productType", String.valueOf(dto.getProductType()));
        // questionId is sent only when the dto has one.
        if (dto.getQuestionId() != null) {
            params.put("questionId", dto.getQuestionId());
        }
        WepassHttpUtil.sendAsyncPostRequest("education.commodity.recommendList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors end in the base class's dialog; other error codes and null or
                // empty lists share the no-data message.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // The body is cast only on success code 0.
                List<CommodityInfo> list = msg.arg2 == 0 ? (List<CommodityInfo>) msg.obj : null;
                if (msg.arg2 != 0 || list == null || list.isEmpty()) {
                    showNoDataLayout("暂无推荐课程");
                    return;
                }
                ((ListView) findViewById(R.id.recommend_list_view)).setAdapter(new HomeCommodityAdapter(CommodityRecommendActivity.this, list));
            }
        }, 0, new TypeToken<List<CommodityInfo>>() {
        });
    }
}
