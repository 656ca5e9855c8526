/*
 * Feeds a ListView with reply rows for a topic; each row holds the author, time, text, an optional
 * image grid and like, dislike and comment counts. A non-null list passed to the constructor is
 * kept rather than copied, so clearAdapter and appendDataList also change the caller's list.
 * getView builds a row or reuses one through the ViewHoder cache, fills it from the reply at that
 * position, and wires up to four listeners that open ViewPointActivity with the reply id. Two more
 * listeners post a vote to "education.liked.save" and, on success, update both the reply object
 * and the row. Each reply takes one vote at most, like or dislike, because both handlers refuse if
 * either flag is already 1.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.DateUtils;
import net.ralrivel.lib.widget.RoundImageView;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.BaseActivity;
import net.ralrivel.wepass.function.commodity.widget.CustomGridView;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.viewpointdetail.view.ViewPointActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.LogUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 用来适配显示话题的回复数据<br>
 */
public class TopicDetailDataAdapter extends BaseAdapter{
    /**
     * Used to inflate rows, read strings, start Picasso loads and show toasts.
     */
    private Context mContext; // 定义Context抽象基类
    private List<ActiveListBean.CommentListBean> mDataList = new ArrayList<>(); // 话题的回复内容
    /**
     * Launches ViewPointActivity for a result and checks response codes for system errors inside
     * the vote callbacks.
     */
    private BaseActivity mActivity;
    /**
     * The same request code goes with every ViewPointActivity launch, so the activity's result
     * handler cannot tell which row target was tapped.
     */
    private static final int ACTIVITY_REQUEST = 1002;
    /**
     * Read once at construction and not refreshed; it decides whether an anonymous reply is shown
     * under its real name.
     */
    private String mCurrentUseId;

    public TopicDetailDataAdapter(Context context, List<ActiveListBean.CommentListBean> mDataList, BaseActivity postTopicActivity) {
        mCurrentUseId = UserManager.getInstance().getCurrentUserId();
        this.mContext = context;
        // When the list is null the field keeps its own empty list, so getCount and appendDataList
        // need no null checks.
        if(mDataList != null)
            this.mDataList = mDataList;
        this.mActivity = postTopicActivity;
    }

    /**
     * Does not notify the view; the next appendDataList call does, so a clear followed by an
     * append redraws once.
     */
    public void clearAdapter(){
        if(mDataList != null){
            mDataList.clear();
        }
    }
    /**
     * 加载话题回复数据
     *
     * @param dataList List<ActiveListBean.CommentListBean>
     */
    public void appendDataList(List<ActiveListBean.CommentListBean> dataList) {
        // Null input adds nothing but still triggers a redraw.
        if(dataList != null){
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoder hoder = null;
        // A recycled row already carries its holder in the tag, so findViewById runs only once for
        // each inflated row.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.topic_detail_item, null);
            hoder = new ViewHoder();
            hoder.mCommentContent= (TextView) convertView.findViewById(R.id.mCommentContent);
            hoder.mUseravatar= (RoundImageView) convertView.findViewById(R.id.mUseravatar);
            hoder.mCommentName= (TextView) convertView.findViewById(R.id.mCommentName);
            hoder.mCommentTime= (TextView) convertView.findViewById(R.id.mCommentTime);
            hoder.mLikeText= (TextView) convertView.findViewById(R.id.mLikeText);
            hoder.mUnLikeText= (TextView) convertView.findViewById(R.id.mUnLikeText);
            hoder.mCommentText= (TextView) convertView.findViewById(R.id.mCommentText);
            hoder.mItemGridList= (CustomGridView) convertView.findViewById(R.id.mItemGridList);
            hoder.mLikeLinearLayout= (LinearLayout) convertView.findViewById(R.id.mLikeLinearLayout);
            hoder.mLikeImage= (ImageView) convertView.findViewById(R.id.mLikeImage);
            hoder.mUnLikeLinearLayout= (LinearLayout) convertView.findViewById(R.id.mUnLikeLinearLayout);
            hoder.mUnLikeImage= (ImageView) convertView.findViewById(R.id.mUnLikeImage);
            hoder.mCommentLinearLayout= (LinearLayout) convertView.findViewById(R.id.mCommentLinearLayout);
            hoder.mCommentImage= (ImageView) convertView.findViewById(R.id.mCommentImage);
            hoder.mItemLinearLayout= (LinearLayout) convertView.findViewById(R.id.mItemLinearLayout);
            hoder.mTopicLinearLayout= (LinearLayout) convertView.findViewById(R.id.mTopicLinearLayout);
            hoder.mCustomGridViewLinearLayout= (LinearLayout) convertView.findViewById(R.id.mCustomGridViewLinearLayout);
            convertView.setTag(hoder);
        }else {
            hoder = (ViewHoder) convertView.getTag();
        }
        // The reply at this position, captured by every listener below; rebinding the row replaces
        // the listeners, so each tap acts on the reply shown at the time of the last bind.
        final ActiveListBean.CommentListBean bean = mDataList.get(position);
        List<String> imagelist = bean.getPicUrl();
        // The grid is shown only for a non-empty picture list, and a new image adapter is built on
        // every bind; otherwise it is hidden with GONE so it takes no space.
        if(imagelist!=null&&imagelist.size()!=0){
            final TopicDetailtItemImagesAdapter adapter = new TopicDetailtItemImagesAdapter(mContext, imagelist);
            hoder.mItemGridList.setVisibility(View.VISIBLE);
            hoder.mItemGridList.setAdapter(adapter);
            hoder.mItemGridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(mContext, ViewPointActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("viewPointId", bean.getId());
                    intent.putExtras(bundle);
                    // The bundle goes both into the intent extras and as the options argument of
                    // startActivityForResult.
                    mActivity.startActivityForResult(intent, ACTIVITY_REQUEST, bundle);
                }
            });
        }else {
            hoder.mItemGridList.setVisibility(View.GONE);
        }
        // Unlike the grid's item listener, this listener is set on every row, whether or not the
        // row has images.
        hoder.mCustomGridViewLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPointActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("viewPointId", bean.getId());
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, ACTIVITY_REQUEST, bundle);
            }
        });
        // getIsAnonymity 0 shows the real nickname and head image. Any other value shows them only
        // when the reply's student id equals the current user id, and otherwise shows the
        // anonymous label with the default avatar. Example: with anonymity 1 and student "42",
        // current user "42" sees the nickname, while current user "7" sees the anonymous label.
        if (bean.getIsAnonymity() == 0) {
            hoder.mCommentName.setText(bean.getStudentNickName());
            // An empty head image URL loads the bundled default avatar, and the same drawable
            // serves as placeholder and error image.
            if (TextUtils.isEmpty(bean.getStudentHeadImage())) {
                Picasso.with(mContext).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                        .into(hoder.mUseravatar);
            } else {
                Picasso.with(mContext).load(bean.getStudentHeadImage()).placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                        .into(hoder.mUseravatar);
            }
        } else {
            LogUtil.i("1111111", " getStudentId  :" + bean.getStudentId());
            LogUtil.i("1111111", " mCurrentUseId  :" + mCurrentUseId);
            // The isEmpty check keeps a null or blank current id from matching any reply.
            if (!TextUtils.isEmpty(mCurrentUseId) && mCurrentUseId.equals(bean.getStudentId())) {
                hoder.mCommentName.setText(bean.getStudentNickName());
                if (TextUtils.isEmpty(bean.getStudentHeadImage())) {
                    Picasso.with(mContext).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                            .into(hoder.mUseravatar);
                } else {
                    Picasso.with(mContext).load(bean.getStudentHeadImage()).placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                            .into(hoder.mUseravatar);
                }
            } else {
                hoder.mCommentName.setText(mContext.getString(R.string.community_commit_anonymous));
                Picasso.with(mContext).load(R.drawable.user_ava).placeholder(R.drawable.user_ava).error(R.drawable.user_ava)
                        .into(hoder.mUseravatar);
            }
        }
        String dateString = bean.getCreateTime();
        // createTime must match "yyyy-MM-dd HH:mm:ss". A parse failure is only printed, and
        // mCommentTime is then left untouched.
        if(!TextUtils.isEmpty(dateString)){
            java.text.SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date d = format.parse(dateString);
                // The age passed in is server time minus creation time in milliseconds; for
                // example, a reply created 90000 ms before the server clock passes 90000.
                // DateUtils writes the result into the TextView, and it also receives the date.
                DateUtils.changeTimePoint(DateUtils.getRemoteServerTimeMillis() - d.getTime(), hoder.mCommentTime, d);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            // Set explicitly because a recycled row may still show an earlier reply's time.
            hoder.mCommentTime.setText("");
        }
        hoder.mCommentContent.setText(bean.getCommentContent());
        // The like icon is highlighted only when hasLike is 1; any other value shows the default
        // icon.
        if(bean.getHasLike() == 1){
            hoder.mLikeImage.setImageResource(R.mipmap.like_click);
        }else
            hoder.mLikeImage.setImageResource(R.mipmap.topic_like_default);
        // Appending "" turns the number into text; passing a bare int to setText would be read as
        // a resource id.
        hoder.mLikeText.setText(bean.getLikedNum()+"");
        if(bean.getHasUnLike() == 1){
            hoder.mUnLikeImage.setImageResource(R.mipmap.unlike_default);
        }else
            hoder.mUnLikeImage.setImageResource(R.mipmap.topic_unlike_default);
        hoder.mUnLikeText.setText(bean.getUnLikedNum()+"");
        hoder.mCommentText.setText(bean.getCommentNum()+"");
        // A final copy for the callbacks; it refers to this row's holder, which may show another
        // reply by the time a response arrives.
        final ViewHoder viewHoder = hoder;
        hoder.mLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs on the local flags only, so a prior like or dislike blocks both
                // buttons without asking the server.
                if(bean.getHasUnLike() == 1 || bean.getHasLike() == 1){//判断是否点过赞
                    Toast.makeText(mContext, mContext.getString(R.string.alread_comment) , Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog is cancelled first thing in both callbacks, so every response path
                // closes it.
                LoadingProgressDialog.showLoadingProgressDialog(mContext);
                // 获取实际类型
                TypeToken type = new TypeToken<Map<String, Boolean>>() {
                };

                Map<String, String> params = RequestParamsUtil.getParamsMapper();
                params.put("likedObjectId", bean.getId());
                params.put("likedObjectType", "8");
                // likedType 0 marks a like; the dislike handler sends 1 with the same object id
                // and object type.
                params.put("likedType", String.valueOf(0));
                WepassHttpUtil.sendAsyncPostRequest("education.liked.save", params, new HttpResponseCallback(){
                    @Override
                    public void onSuccess(String requestUrl, Map<String, String> headers, HttpMessage response, Object data) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // On a system error code the activity shows its own dialog, and the reply
                        // and the row stay unchanged.
                        if (mActivity.isSysErrorAndShowDialog(response.code)) {
                            return;
                        }
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        boolean isok = map.get("success");
                        if(isok){
                            Toast.makeText(mContext, mContext.getString(R.string.fabulous_succeed), Toast.LENGTH_SHORT).show();
                            // Flag and count change on the reply object as well as the row, so a
                            // later rebind of this position still shows the vote; for example,
                            // likedNum 4 becomes 5.
                            bean.setHasLike(1);
                            viewHoder.mLikeImage.setImageResource(R.mipmap.like_click);
                            bean.setLikedNum(bean.getLikedNum() + 1);
                            viewHoder.mLikeText.setText(bean.getLikedNum() + "");
                            // Rebinds the visible rows from the data, so each row ends up matching
                            // its own reply even if viewHoder now belongs to another one.
                            notifyDataSetChanged();
                        }else
                            Toast.makeText(mContext, mContext.getString(R.string.fabulous_faliled), Toast.LENGTH_SHORT).show();

                    }
                    @Override
                    public void onFailure(String requestUrl, HttpMessage errorMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        // The HTTP layer's error message is shown as it is.
                        Toast.makeText(mContext, errorMessage.message, Toast.LENGTH_SHORT).show();
                    }
                }, type);

            }
        });
        hoder.mUnLikeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(bean.getHasUnLike() == 1 || bean.getHasLike() == 1){//判断是否点过赞
                    Toast.makeText(mContext, mContext.getString(R.string.alread_comment) , Toast.LENGTH_SHORT).show();
                    return;
                }
                LoadingProgressDialog.showLoadingProgressDialog(mContext);
                // 获取实际类型
                TypeToken type = new TypeToken<Map<String, Boolean>>() {
                };

                Map<String, String> params = RequestParamsUtil.getParamsMapper();
                params.put("likedObjectId", bean.getId());
                params.put("likedObjectType", "8");
                // 1 marks a dislike on the same service as the like.
                params.put("likedType", String.valueOf(1));
                WepassHttpUtil.sendAsyncPostRequest("education.liked.save", params, new HttpResponseCallback(){
                    @Override
                    public void onSuccess(String requestUrl, Map<String, String> headers, HttpMessage response, Object data) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        if (mActivity.isSysErrorAndShowDialog(response.code)) {
                            return;
                        }
                        Map<String, Boolean> map = (Map<String, Boolean>) data;
                        boolean isok = map.get("success");
                        if(isok){
                            Toast.makeText(mContext, mContext.getString(R.string.step_on_succeed), Toast.LENGTH_SHORT).show();
                            TopicDetailDataAdapter.this.notifyDataSetChanged();
                            // Mirrors the like handler: the flag is set to 1 and the count goes up
                            // by one, for example from 2 to 3.
                            bean.setHasUnLike(1);
                            viewHoder.mUnLikeImage.setImageResource(R.mipmap.unlike_default);
                            bean.setUnLikedNum(bean.getUnLikedNum() + 1);
                            viewHoder.mUnLikeText.setText(bean.getUnLikedNum() + "");
                        }else
                            Toast.makeText(mContext, mContext.getString(R.string.step_on_faliled), Toast.LENGTH_SHORT).show();
                    }
                    @Override
                    public void onFailure(String requestUrl, HttpMessage errorMessage) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        Toast.makeText(mContext, errorMessage.message, Toast.LENGTH_SHORT).show();
                    }
                }, type);
            }
        });
        // The topic area and the whole item both open ViewPointActivity for this reply, just like
        // the grid areas above.
        hoder.mTopicLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPointActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("viewPointId", bean.getId());
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, ACTIVITY_REQUEST, bundle);
            }
        });
        hoder.mItemLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ViewPointActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("viewPointId", bean.getId());
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent, ACTIVITY_REQUEST, bundle);
            }
        });

        return convertView;
    }

    /**
     * Cached in each row's tag; its fields are filled once on inflate and reused on every rebind.
     */
    private class ViewHoder{
        RoundImageView mUseravatar;
        TextView mCommentContent;
        TextView mCommentName;
        TextView mCommentTime;
        TextView mLikeText;
        TextView mUnLikeText;
        TextView mCommentText;
        CustomGridView mItemGridList;
        LinearLayout mLikeLinearLayout;
        ImageView mLikeImage;
        LinearLayout mUnLikeLinearLayout;
        ImageView mUnLikeImage;
        LinearLayout mCommentLinearLayout;
        ImageView mCommentImage;
        LinearLayout mItemLinearLayout;
        private LinearLayout mTopicLinearLayout;
        private LinearLayout mCustomGridViewLinearLayout;

    }
}
