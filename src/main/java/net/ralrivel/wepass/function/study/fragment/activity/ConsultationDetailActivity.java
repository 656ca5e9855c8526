/*
 * Shows one information article. onCreate sets the layout and calls initData, which sends an async
 * GET with the id and type from the intent. The handler first lets the base class handle system
 * errors and shows a retry view for network failure. Any other failure, or null data, gets the
 * empty view. Otherwise the handler fills in the title, the publish date and the HTML content.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.entity.ConsultationEntity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

import java.util.Map;

/**
 * 资讯详情：extra "id" 为资讯 id，"type" 为资讯类型（1 考试指南，2 自测）
 */
public class ConsultationDetailActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consultation_detail);
        setHeaderTitle(getString(R.string.information));
        initData();
    }

    private void initData() {
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("id", getIntent().getStringExtra("id"));
        // A missing "type" extra sends 0.
        params.put("informationType", String.valueOf(getIntent().getIntExtra("type", 0)));
        WepassHttpUtil.sendAsyncGetRequest("education.information.detail", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if (msg.arg2 == -1) {
                    // Tapping retry re-inflates the page layout before requesting again, so the
                    // text views exist when the reply arrives.
                    showNoNetworkLayout().setOnClickListener(v -> {
                        setContentView(R.layout.activity_consultation_detail);
                        initData();
                    });
                    return;
                }
                // The cast happens only for code 0. Any other code, or a null entity, ends on the
                // no-data layout.
                ConsultationEntity entity = msg.arg2 == 0 ? (ConsultationEntity) msg.obj : null;
                if (msg.arg2 != 0 || entity == null) {
                    showNoDataLayout(null);
                    return;
                }
                ((TextView) findViewById(R.id.consultation_detail_title_tv)).setText(entity.getTitle());
                ((TextView) findViewById(R.id.consultation_detail_time_tv)).setText(
                        DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, entity.getPublishTime()));
                ((TextView) findViewById(R.id.consultation_detail_content_tv)).setText(
                        Html.fromHtml(entity.getContent() == null ? "" : entity.getContent()));
            }
        }, 0, ConsultationEntity.class);
    }
}
