/*
 * Shows an order agreement. protocolId and versionNum from the intent are posted to findProtocol
 * while a loading dialog shows. On reply, the header becomes the protocol title and its HTML
 * content is rendered; if no protocol comes back, an empty layout appears instead.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 订单协议：按协议ID和版本号显示协议内容
 */
public class CommodityOrderArgeementActivity extends MainframeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("订单协议");
        setContentView(R.layout.activity_commodity_order_agreement);
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        // String.valueOf turns a missing extra into the text "null" rather than throwing.
        params.put("protocolId", String.valueOf(getIntent().getSerializableExtra("protocolId")));
        params.put("versionNum", String.valueOf(getIntent().getSerializableExtra("versionNum")));
        WepassHttpUtil.sendAsyncPostRequest("education.order.findProtocol", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are reported by the base class's dialog and stop here; other
                // failures fall through to the empty layout.
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                Map<String, String> protocol = msg.arg2 == 0 ? (Map<String, String>) msg.obj : null;
                if (msg.arg2 != 0 || protocol == null) {
                    showNoDataLayout("暂无协议内容");
                    return;
                }
                // The title replaces the fixed header, and the content is parsed as HTML so the
                // server's markup is shown formatted.
                setHeaderTitle(protocol.get("title"));
                ((TextView) findViewById(R.id.agreement_content_tv)).setText(Html.fromHtml(String.valueOf(protocol.get("content"))));
            }
        }, 0, new TypeToken<Map<String, String>>() {
        });
    }
}
