/*
 * Binds system message entries to list rows that show a title, a body, the creation time formatted
 * with DateUtils.DEFAULT_DATE_FORMAT, and a read or unread marker. For content types 11, 10 and 14
 * the body becomes a fixed sentence starting with the current user's nickname, which is coloured
 * blue. Other types show the entry's own content. The adapter is the click listener for each row's
 * details layout and passes the entry at the tagged position to OnItemClickListener.
 */
package net.ralrivel.wepass.function.study.fragment.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.function.study.fragment.entity.FindMessageListEntity;
import net.ralrivel.wepass.manager.UserManager;

/**
 *
 * 系统消息列表adapter
 * 
 */
public class SystemMessageAdapter extends BaseAdapter  implements View.OnClickListener{
    private List<FindMessageListEntity> mList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;
    private UserManager userManager;


    /**
     * item按钮点击监听接口
     */
    public interface OnItemClickListener {
        void onItemClick(FindMessageListEntity entity);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * 构造函数
     */
    public SystemMessageAdapter(List<FindMessageListEntity> list, Context context){
        this.mList = list;
        this.mContext = context;
        userManager = UserManager.getInstance();
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder viewHolder = null;
        // A view is inflated when nothing is offered for reuse or the offered view holds no
        // ViewHolder tag. Otherwise the holder stored in the tag spares repeated findViewById
        // lookups.
        if (convertView == null || (ViewHolder)convertView.getTag() == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.system_message_listview_item, parent, false);
            viewHolder.messageContentSignView = view.findViewById(R.id.message_content_sign_view);
            viewHolder.messageContentTv = (TextView) view.findViewById(R.id.message_content_tv);
            viewHolder.systemMessageTimeTv = (TextView) view.findViewById(R.id.system_message_time_tv);
            viewHolder.systemMessageDetailsTv = (TextView)view.findViewById(R.id.system_message_details_tv);
            viewHolder.systemMessageDetailsLl = (LinearLayout)view.findViewById(R.id.system_message_details_ll);
            viewHolder.mMessageContent = (TextView) view.findViewById(R.id.mMessageContent);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder)convertView.getTag();
            view = convertView;
        }

        FindMessageListEntity entity = mList.get(position);


        viewHolder.messageContentTv.setText(entity.getTitle());
        // Every branch sets mMessageContent, so a recycled row never keeps the previous message's
        // body.
        if(entity.getMessageContentType()==11){
            SpannableStringBuilder style=new SpannableStringBuilder(UserManager.getInstance().getCurrentUser().getNickname()+"同学,你的提问老师已经解答了,请及时查阅。");
            // The span runs from 0 up to the first occurrence of the fixed word after the
            // nickname, colouring only the nickname. For example, a three-character nickname gives
            // i = 3 and a span over 0..3. A nickname containing that word cuts the span short, and
            // an empty nickname gives a zero-length span.
            int i = style.toString().indexOf("同学");
            style.setSpan(new ForegroundColorSpan(Color.BLUE),0,i,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mMessageContent.setText(style);

        }else if(entity.getMessageContentType()==10){
            SpannableStringBuilder style = new SpannableStringBuilder(UserManager.getInstance().getCurrentUser().getNickname()+"老师,有学员向你发起了提问,请及时解答哦!!!");
            int i = style.toString().indexOf("老师");
            style.setSpan(new ForegroundColorSpan(Color.BLUE),0,i,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mMessageContent.setText(style);
        } else if(entity.getMessageContentType()==14){
            SpannableStringBuilder style = new SpannableStringBuilder(UserManager.getInstance().getCurrentUser().getNickname()+"同学,你的观点有人评论了哦!");
            int i = style.toString().indexOf("同学");
            style.setSpan(new ForegroundColorSpan(Color.BLUE),0,i,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewHolder.mMessageContent.setText(style);
        }else {
            viewHolder.mMessageContent.setText(entity.getContent());
        }

        viewHolder.systemMessageTimeTv.setText(DateUtils.date2String(DateUtils.DEFAULT_DATE_FORMAT, entity.getCreateTime()));
        // Only a value equal to BooleanEnum.True's value draws the read background; any other
        // value draws the unread one.
        if(entity.getIsLook() == BooleanEnum.True.getValue()){
            viewHolder.messageContentSignView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.message_read_bg));
        }else {
            viewHolder.messageContentSignView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.message_unread_bg));
        }


        // The position tag is refreshed on every bind so a recycled row reports the entry it now
        // shows.
        viewHolder.systemMessageDetailsLl.setTag(position);
        viewHolder.systemMessageDetailsLl.setOnClickListener(this);
        return view;
    }



    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.system_message_details_ll){
            // The tag holds the Integer position set in getView.
            int position = (Integer)view.getTag();
            if (mOnItemClickListener != null ) {
                mOnItemClickListener.onItemClick(mList.get(position));
            }
        }
    }


    class ViewHolder{
        View messageContentSignView;
        TextView messageContentTv;
        TextView systemMessageTimeTv;
        TextView systemMessageDetailsTv;
        LinearLayout systemMessageDetailsLl;

        TextView mMessageContent;

    }
}
