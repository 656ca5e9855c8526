/*
 * Shows the current student's system messages in a list. An async POST fetches them once in
 * onCreate, and its Handler picks between the list and an empty-state layout. Tapping a message
 * opens a screen chosen by its content type, then sends a mark-as-read request and flags the row
 * read locally. The header's right button opens a confirm dialog; confirming joins every loaded
 * message ID into mMessageIds and posts a delete request, which on success clears the shared
 * mFindMessageList and shows the empty layout. Every request shows the same loading dialog,
 * cancels it on reply and checks msg.arg2 through isSysErrorAndShowDialog.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.dialog.CommenUseAlertDialog;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.commodity.activity.MyOrderActivity;
import net.ralrivel.wepass.function.community.viewpointdetail.view.ViewPointActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.SystemMessageAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.function.study.fragment.entity.InfoEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;

/**
 * 功能：系统消息
 */
public class SystemMessageActivity extends MainframeActivity implements View.OnClickListener {

    //header
    private LinearLayout mLayoutHeaderRightButton;
    //content
    private ListView mSystemMessageLv;

    /**
     * Holds the list from the last successful fetch. The adapter wraps this same object, so
     * clearing it in place and notifying the adapter empties the list view.
     */
    private List<FindMessageListEntity> mFindMessageList;
    private SystemMessageAdapter mAdapter;
    //无消息时显示的布局
    private LinearLayout mNormalLayout;
    /**
     * Comma-joined IDs for the delete request. getMessageIds rebuilds it just before each send.
     */
    private String mMessageIds = "";

    private CommenUseAlertDialog mAlertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        // The default left header button closes this screen.
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setHeaderTitle(getString(R.string.system_message_title));
        // The inflated right header button is relabelled as a text-only button with its icon
        // hidden. Its clicks come to this activity's onClick.
        mLayoutHeaderRightButton = (LinearLayout) View.inflate(this, R.layout.common_header_right_layout, null);
        mLayoutHeaderRightButton.setOnClickListener(this);
        setHeaderRightButtonLayout(mLayoutHeaderRightButton);
        TextView tv = (TextView) mLayoutHeaderRightButton.findViewById(R.id.tv_text);
        ImageView iv = (ImageView) mLayoutHeaderRightButton.findViewById(R.id.iv_icon);
        tv.setText("清空");
        tv.setTextColor(getResources().getColor(R.color.main_color));
        iv.setVisibility(View.GONE);

        initView();
        initData();
    }

    /**
     * 开启页面初始化控件
     */
    private void initView() {
        mSystemMessageLv = (ListView) findViewById(R.id.system_message_lv);
        mNormalLayout = (LinearLayout) findViewById(R.id.normal_layout);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * 获取列表数据
     */
    private void initData() {
        // Both views stay hidden while loading; the response then makes exactly one of them
        // visible.
        mSystemMessageLv.setVisibility(View.GONE);
        mNormalLayout.setVisibility(View.GONE);
        //设置请求参数
        Map<String, String> params = new HashMap<String, String>();
        // getId is called straight on getCurrentUser(), so a current user must exist before this
        // screen opens.
        params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        params.put("limit", "");

        LoadingProgressDialog.showLoadingProgressDialog(this);
        // new Handler() binds to the calling thread's looper, so handleMessage runs on the UI
        // thread and may touch views. The TypeToken at the end matches the List type that msg.obj
        // is cast to below.
        WepassHttpUtil.sendAsyncPostRequest("education.message.findMessageList", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                // System errors are reported by the base class and end handling here.
                if(isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // Success means arg2 is 0 and a body is present. Any other result falls to the
                // else branch and shows the empty layout.
                if(msg.arg2 == 0 && msg.obj != null) {
                    mFindMessageList = (List<FindMessageListEntity>) msg.obj;
                    if (mFindMessageList == null || mFindMessageList.isEmpty()) {
                        mSystemMessageLv.setVisibility(View.GONE);
                        mNormalLayout.setVisibility(View.VISIBLE);
                        return;
                    }
                    mSystemMessageLv.setVisibility(View.VISIBLE);
                    mNormalLayout.setVisibility(View.GONE);
                    // Each fetch builds a new adapter over the same list object that delete later
                    // clears.
                    mAdapter = new SystemMessageAdapter(mFindMessageList, SystemMessageActivity.this);
                    mSystemMessageLv.setAdapter(mAdapter);
                    mAdapter.setOnItemClickListener(new SystemMessageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(FindMessageListEntity findMessageListEntity) {
                            // Routing by content type: 1 opens coupons, 13 opens orders with
                            // "from" set to true, and 14 opens a viewpoint by objectId. Any other
                            // type, for example 5, opens MessageDetailsActivity with the message
                            // id.
                            if(findMessageListEntity.getMessageContentType() == 1) {
                                // 我的红包
                                startActivity(new Intent(SystemMessageActivity.this, MyCouponActivity.class));
                            } else if(findMessageListEntity.getMessageContentType() == 13) {
                                // 我的订单
                                startActivity(new Intent(SystemMessageActivity.this, MyOrderActivity.class).putExtra("from", true));
                            } else if(findMessageListEntity.getMessageContentType() == 14) {
                                // 观点详情页面
                                Intent intent = new Intent(SystemMessageActivity.this, ViewPointActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("viewPointId", findMessageListEntity.getObjectId());
                                intent.putExtras(bundle);
                                startActivity(intent);
                            }else {
                                Intent intent = new Intent(SystemMessageActivity.this, MessageDetailsActivity.class);
                                intent.putExtra("messageId", findMessageListEntity.getId());
                                startActivity(intent);
                            }
                            // The read request starts only after the target screen is launched.
                            // The row is flagged read right away, without waiting for the server
                            // reply, so the list redraws at once.
                            initDataReadMessage(findMessageListEntity.getId()); // 标记已读方法
                            findMessageListEntity.setIsLook(1);
                            mAdapter.notifyDataSetChanged();

                        }
                    });
                }else {
                    mSystemMessageLv.setVisibility(View.GONE);
                    mNormalLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<FindMessageListEntity>>() {});
    }

    /**
     * 删除消息请求接口
     */
    private void initDataDeleteMessage() {
        // Must run first so mMessageIds reflects the list as it is now.
        getMessageIds();
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        params.put("messageIds", mMessageIds);
        // This shares its endpoint with initDataReadMessage; type "2" is sent here, and type "1"
        // there.
        params.put("type", "2");
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.message.readAndDeleteMessage", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                if(msg.arg2 == 0 && msg.obj != null) {
                    InfoEntity infoEntity = (InfoEntity)msg.obj;
                    if (infoEntity == null) {
                        return;
                    }
                    if (infoEntity.isSuccess()) {
                        // The list is cleared in place rather than replaced, so the adapter, which
                        // holds the same reference, also becomes empty.
                        if (mFindMessageList != null && !mFindMessageList.isEmpty()) {
                            mFindMessageList.clear();
                        }
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                        mSystemMessageLv.setVisibility(View.GONE);
                        mNormalLayout.setVisibility(View.VISIBLE);
                    } else {
                        Toast.makeText(SystemMessageActivity.this, infoEntity.getInfo(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // A non-zero arg2 or a missing body shows a generic failure toast; the list is
                    // left as it was.
                    Toast.makeText(SystemMessageActivity.this, "清除失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, 0, InfoEntity.class);
    }

    /**
     * 标记消息请求接口
     */
    private void initDataReadMessage(final String messageIds) {
        // Called with a single message id, so messageIds holds one ID here, not a joined list.
        Map<String, String> params = new HashMap<>();
        params.put("studentId", UserManager.getInstance().getCurrentUser().getId());
        params.put("messageIds", messageIds);
        params.put("type", "1");
        LoadingProgressDialog.showLoadingProgressDialog(this);
        WepassHttpUtil.sendAsyncPostRequest("education.message.readAndDeleteMessage", params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                LoadingProgressDialog.cancelLoadingDialog();
                if(isSysErrorAndShowDialog(msg.arg2)) {
                    return;
                }
                // The reply is not used beyond the error check; the row was already flagged read
                // in the click handler.
                if(msg.arg2 == 0) {
                    Object obj = msg.obj;
                }
            }
        }, 0, InfoEntity.class);
    }

    /**
     * 点击事件设置
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the header's right button is handled; other clicks go only to the base class.
        if(v.getId() == mLayoutHeaderRightButton.getId()) {
            // 初始化清空弹框
            showAlertDialog();
        }
    }

    /**
     * 拼接要清空的消息ID，以逗号分隔
     */
    private void getMessageIds() {
        // Reset first so IDs do not pile up across calls. A null or empty list leaves the value
        // empty.
        mMessageIds = "";
        if (mFindMessageList == null) {
            return;
        }
        // Separators go between entries only. For IDs 7, 8 and 9: after i=0 the value is "7,",
        // after i=1 it is "7,8,", and the last entry adds no comma, giving "7,8,9".
        for(int i=0; i<mFindMessageList.size(); i++) {
            FindMessageListEntity findMessageListEntity = mFindMessageList.get(i);
            if(i == mFindMessageList.size()-1) {
                mMessageIds = mMessageIds + findMessageListEntity.getId();
            }else {
                mMessageIds = mMessageIds + findMessageListEntity.getId() + ",";
            }
        }
    }

    /**
     * 显示弹出框方法
     */
    private void showAlertDialog() {
        // The dialog is built and wired once and kept in mAlertDialog; later calls reuse the same
        // instance.
        if(mAlertDialog == null) {
            mAlertDialog = new CommenUseAlertDialog(this);
            mAlertDialog.setTitleTextViewAttr(this);
            mAlertDialog.setTitleTextViewGone();
            // The two-part content view is hidden, and the single-text view carries the
            // confirmation prompt.
            mAlertDialog.getContentTextView().setVisibility(View.GONE);
            mAlertDialog.getAloneContentTextView().setVisibility(View.VISIBLE);
            mAlertDialog.setAloneContentTextView(R.string.is_delete_message);

            // Styles the negative button as a grey outline, set apart from the positive one.
            mAlertDialog.getmNegativeButton().setBackgroundResource(R.drawable.common_button_stroke_gray);
            mAlertDialog.getmNegativeButton().setTextColor(getResources().getColor(R.color.common_text_color_black_middle));
            mAlertDialog.setTwoBtnText(R.string.no_thanks, R.string.ok);
            mAlertDialog.getmNegativeButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAlertDialog.dismiss();
                }
            });
            mAlertDialog.getmPositiveButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the delete request starts, so only the
                    // loading dialog stays on screen.
                    mAlertDialog.dismiss();
                    // 请求清空接口
                    initDataDeleteMessage();
                }
            });
        }else {
            mAlertDialog.show();
        }
    }

}
