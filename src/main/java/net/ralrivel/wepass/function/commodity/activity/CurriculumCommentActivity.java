/*
 * Lets the user rate a bought course. The order row from the intent supplies the commodity name
 * shown and the commodity and order ids sent. On submit the trimmed text must be non-empty, and
 * three rating bars are read as whole numbers and posted to saveComment. The callback dismisses
 * the loading dialog; it closes the page only when the reply map's success is true, otherwise it
 * shows a toast.
 */
package net.ralrivel.wepass.function.commodity.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.entity.MyOrderDetailInfoPO;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 评价已购买的课程：老师态度、课程内容、课堂氛围三项评分加评价内容
 */
public class CurriculumCommentActivity extends MainframeActivity {
    /**
     * The row passed under liveEntity; it must be non-null, because onCreate reads its name right
     * away and submit reads its ids.
     */
    private MyOrderDetailInfoPO orderItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle("课程评价");
        setContentView(R.layout.activity_curriculum_comment);
        orderItem = (MyOrderDetailInfoPO) getIntent().getSerializableExtra("liveEntity");
        ((TextView) findViewById(R.id.comment_commodity_name_tv)).setText(orderItem.getCommodityName());
        // The activity itself is the listener, and onClick filters by view id.
        findViewById(R.id.comment_submit_btn).setOnClickListener(this);
    }

    private String score(int id) {
        // Ratings are truncated to an int, e.g. 3.5 stars is sent as "3".
        return String.valueOf((int) ((RatingBar) findViewById(id)).getRating());
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; only the submit button continues past the id
        // check.
        super.onClick(v);
        if (v.getId() != R.id.comment_submit_btn) {
            return;
        }
        String content = ((EditText) findViewById(R.id.comment_content_et)).getText().toString().trim();
        // The text is trimmed before the check, so whitespace-only input is rejected.
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入评价内容", Toast.LENGTH_SHORT).show();
            return;
        }
        LoadingProgressDialog.showLoadingProgressDialog(this);
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("commodityId", orderItem.getCommodityId());
        params.put("orderId", orderItem.getOrderId());
        params.put("content", content);
        params.put("attitude", score(R.id.attitude_rb));
        params.put("contentScore", score(R.id.content_rb));
        params.put("atmosphere", score(R.id.atmosphere_rb));
        WepassHttpUtil.sendAsyncPostRequest("education.commodity.saveComment", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> param, HttpMessage msg, Object objectVal) {
                LoadingProgressDialog.cancelLoadingDialog();
                // onSuccess still checks the code: a system error shows the base dialog and skips
                // both toasts.
                if (isSysErrorAndShowDialog(msg.code)) {
                    return;
                }
                Map<String, Boolean> map = (Map<String, Boolean>) objectVal;
                // Boolean.TRUE.equals counts a missing key or a null value as failure without an
                // unboxing error.
                if (map != null && Boolean.TRUE.equals(map.get("success"))) {
                    Toast.makeText(CurriculumCommentActivity.this, "评价成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(CurriculumCommentActivity.this, "评价失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(String url, HttpMessage msg) {
                LoadingProgressDialog.cancelLoadingDialog();
                // Shows the HttpMessage text; the page stays open so the user can submit again.
                Toast.makeText(CurriculumCommentActivity.this, "error:" + msg.message, Toast.LENGTH_SHORT).show();
            }
        }, new TypeToken<Map<String, Boolean>>() {
        });
    }
}
