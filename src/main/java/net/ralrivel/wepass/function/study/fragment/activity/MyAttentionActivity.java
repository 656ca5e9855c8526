/*
 * Lists the teachers the current user follows, fetched from "education.concernTeacher.list" by
 * userId. It shows either the list or an empty-state layout. The list loads in onCreate and again
 * in every onRestart, so it is fresh when the user comes back. Tapping an item records that
 * teacher's id in mTeacherId and opens a confirmation dialog. Confirming posts
 * "education.concern.update" with that id and concernType 2, and a successful reply reloads the
 * list.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.MyAttentionAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.TeacherFansListEntity;
import net.ralrivel.wepass.function.study.fragment.widget.PromptToast;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class MyAttentionActivity extends MainframeActivity {
    private ListView myAttentionLv;
    /**
     * Shared between the item tap that sets it and the confirm button that posts it; empty until
     * the first tap.
     */
    private String mTeacherId = "";
    private LinearLayout mNormalLayout;
    private PromptToast mPromptToast;
    /**
     * Built on the first tap and then reused, so its listeners are attached only once.
     */
    private CommenUseAlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_attention);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderTitle(getString(R.string.my_attention));
        mPromptToast = new PromptToast(this);
        initView();
        initDataTeacherFansList();
    }

    /**
     * Reloads whenever the activity comes back from the stopped state.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        initDataTeacherFansList();
    }

    private void initView() {
        myAttentionLv= (ListView) findViewById(R.id.my_attention_lv);
        mNormalLayout= (LinearLayout) findViewById(R.id.normal_layout);
    }

    /**
     * 获取用户的关注列表
     */
    private void initDataTeacherFansList() {
        // Both views are hidden during loading so neither an old list nor the empty layout shows;
        // the response handler reveals exactly one.
        myAttentionLv.setVisibility(View.GONE);
        mNormalLayout.setVisibility(View.GONE);
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // Passed with the request so the response arrives in msg.obj as a list of these entities,
        // which the handler casts.
        TypeToken<List<TeacherFansListEntity>> type = new TypeToken<List<TeacherFansListEntity>>() {
        };
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("userId", UserManager.getInstance().getCurrentUserId());
        WepassHttpUtil.sendAsyncGetRequest("education.concernTeacher.list", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // A non-zero code or a null body falls to the else branch and shows the empty
                // layout, like an empty list.
                if (msg.arg2 == 0 && msg.obj != null) {
                    final List<TeacherFansListEntity> mTeacherFansList = (List<TeacherFansListEntity>) msg.obj;
                    if (mTeacherFansList == null || mTeacherFansList.isEmpty()) {
                        myAttentionLv.setVisibility(View.GONE);
                        mNormalLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    myAttentionLv.setVisibility(View.VISIBLE);
                    mNormalLayout.setVisibility(View.GONE);

                    // A new adapter is made on each load, so the item-click listener must be set
                    // again each time.
                    MyAttentionAdapter mTeachCenterAdapter = new MyAttentionAdapter(mTeacherFansList, MyAttentionActivity.this, 1);
                    myAttentionLv.setAdapter(mTeachCenterAdapter);

                    mTeachCenterAdapter.setOnItemClickListener(new MyAttentionAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(TeacherFansListEntity mTeacherFansList) {
                            // The id is stored before the user can confirm, because the dialog
                            // waits for a button tap.
                            showAlertDialog();
                            mTeacherId = mTeacherFansList.getTeacherId();
                        }
                    });
                } else {
                    myAttentionLv.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.VISIBLE);

                }
            }
        }, 0, type);
    }

    //取消关注接口
    private void initDataConcernUpdate(int concernType) {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The update reply is parsed as a map of booleans; its "success" entry decides between
        // reloading and a retry toast.
        TypeToken<Map<String, Boolean>> type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> params = RequestParamsUtil.getParamsMapper();
        params.put("teacherId", mTeacherId);
        // Sent as a decimal string; this screen only calls it with 2.
        params.put("concernType", concernType + "");
        WepassHttpUtil.sendAsyncPostRequest("education.concern.update", params, new HttpResponseCallback() {
            @Override
            public void onSuccess(String url, Map<String, String> params, HttpMessage msg, Object data) {
                LoadingProgressDialog.cancelLoadingDialog();
                if (isSysErrorAndShowDialog(msg.code)) {
                    return;
                }
                if ((Boolean) ((Map) data).get("success")) {
                    // Reloading rebuilds the list without the unfollowed teacher, or shows the
                    // empty layout when none remain.
                    initDataTeacherFansList();
                } else
                    mPromptToast.show("稍后重试");
            }

            @Override
            public void onFailure(String url, HttpMessage msg) {
                // The failure path also dismisses the loading dialog, then shows the message
                // carried by the HttpMessage.
                LoadingProgressDialog.cancelLoadingDialog();
                mPromptToast.show(msg.message);
            }

        }, type);
    }
    private void showAlertDialog() {
        // On first use the dialog is set up to show only the single content line asking for
        // confirmation, with gray cancel and confirm buttons.
        if (mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextViewGone();
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneContentTextView(R.string.sure_no_attention_this_teacher);
            mAlertDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
            mAlertDialog.getmNegativeButton().setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            mAlertDialog.setTwoBtnText(R.string.setting_cancel, R.string.setting_confirm);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            // Confirm closes the dialog and unfollows the teacher whose id was recorded by the
            // latest item tap.
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                    initDataConcernUpdate(2);
                }
            });
        }
        mAlertDialog.show();

    }
}
