/*
 * Binds a list of chat messages to one plain TextView per row, built in code rather than inflated.
 * Each row reads "speaker：text", with the speaker shown as 我 when the message's user id equals the
 * current viewer's id. Any face codes in the text are turned into images by
 * FaceStringUtil.parseFaceMsg before the row is shown.
 */
package com.bokecc.live.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bokecc.live.util.FaceStringUtil;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Viewer;

import java.util.List;

/**
 * 直播间聊天列表：每行“发言人：内容”，自己的发言显示为“我”，表情码显示为表情
 */
public class MyChatListViewAdapter extends BaseAdapter {
    private Context context;
    private Viewer viewer;
    private List<ChatMessage> chatMsgs;
    private String teacherImgUrl;
    private String assistantUrl;

    public MyChatListViewAdapter(Context context, Viewer viewer, List<ChatMessage> chatMsgs, String teacherImgUrl, String assistantUrl) {
        this.context = context;
        this.viewer = viewer;
        this.chatMsgs = chatMsgs;
        this.teacherImgUrl = teacherImgUrl;
        this.assistantUrl = assistantUrl;
    }

    @Override
    public int getCount() {
        return chatMsgs.size();
    }

    @Override
    public Object getItem(int position) {
        return chatMsgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(context);
            // The padding is 8dp scaled by screen density, so density 2 gives 16px left and right
            // and 8px top and bottom. It is set only on new views, because reused views keep it.
            int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding / 2, padding, padding / 2);
        }
        ChatMessage msg = chatMsgs.get(position);
        // A null viewer or viewer id counts as not self, so the row falls back to the sender's own
        // name.
        boolean isSelf = viewer != null && viewer.getId() != null && viewer.getId().equals(msg.getUserId());
        SpannableStringBuilder ssb = new SpannableStringBuilder((isSelf ? "我" : msg.getUserName()) + "：" + msg.getMessage());
        textView.setText(FaceStringUtil.parseFaceMsg(context, ssb, 0));
        return textView;
    }
}
