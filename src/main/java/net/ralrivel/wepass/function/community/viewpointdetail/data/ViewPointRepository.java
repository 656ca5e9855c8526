/*
 * Carries out the viewpoint-detail operations as asynchronous POST requests through
 * WepassHttpUtil. Each method builds a string parameter map, names the API, passes a TypeToken,
 * and forwards the HttpResponseCallback outcome to the caller's listener. On success, the
 * HttpMessage and data go through unchanged; on failure, the code is always -1 and only the
 * message text comes from the response. The current user's id and teacher flag come from
 * UserManager. Only sendLikeOrUnLike uses the stored Context, to show a loading dialog that either
 * outcome closes.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.data;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.reflect.TypeToken;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

public class ViewPointRepository implements IVIewPointRepository {

    private Context mContext;

    public ViewPointRepository(Context context) {
        mContext = context;
    }

    @Override
    public void getOrderData(String id, @NonNull final GetViewPointInfoListener getPushOrderDetailBeanListener) {
        // Starts from an empty HashMap rather than from RequestParamsUtil.getParamsMapper, so only
        // the id and the current user's studentId are sent.
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id", id);
        paramsMap.put("studentId", UserManager.getInstance().getCurrentUserId());

        // The anonymous TypeToken subclass captures ViewPointHeadInfoBean as a runtime type. That
        // type is handed over with the request.
        WepassHttpUtil.sendAsyncPostRequest(
                "education.comment.detail",
                paramsMap,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String apiName, Map<String, String> params,
                                          HttpMessage message, Object data) {
                        getPushOrderDetailBeanListener.getDataSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String apiName, HttpMessage message) {
                        // The response's message text is forwarded, but the numeric code is fixed
                        // at -1 whatever went wrong.
                        getPushOrderDetailBeanListener.gerDataFailure(-1, message.message);
                    }
                },
                new TypeToken<ViewPointHeadInfoBean>() {
                }
        );
    }
    @Override
    public void sendCommitInfo(String id, String commitInfo, @NonNull final SendCommitInfoListener sendCommitInfoListener) {

        TypeToken type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> map = new HashMap<>();
        // A teacher flag of 1 maps to role "1", and any other value maps to "2"; for example,
        // getIsTeacher() returning 0 sends "2". getCurrentUser must return a user here, or this
        // line throws.
        String studentRole = UserManager.getInstance().getCurrentUser().getIsTeacher() == 1 ? "1" : "2";
        String studentId = UserManager.getInstance().getCurrentUserId();
        map.put("commentObjectId", id);
        map.put("commentObjectType", "1");
        // The text is URL-encoded with the one-argument URLEncoder.encode, which uses the platform
        // default charset. For example, "a b" becomes "a+b". A null commitInfo throws here, before
        // any request is sent.
        map.put("commentContent", URLEncoder.encode(commitInfo));
        map.put("studentId", studentId);
        // parentId and picUrls are sent as empty strings and isAnonymity as "0". These three
        // values are the same for every comment sent from this method.
        map.put("parentId", "");
        map.put("isAnonymity", "0");
        map.put("studentRole", studentRole);
        map.put("picUrls", "");

        WepassHttpUtil.sendAsyncPostRequest(
                "education.comment.save",
                map,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String apiName, Map<String, String> params,
                                          HttpMessage message, Object data) {
                        sendCommitInfoListener.sendDataSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String apiName, HttpMessage message) {
                        sendCommitInfoListener.sendDataFailure(-1, message.message);
                    }
                }, type);
    }


    @Override
    public void sendLikeOrUnLike(String id, int likeType, @NonNull final SendLikeOrUnLikeListener sendLikeOrUnLikeListener) {
        // The dialog is shown before the request starts and cancelled at the top of both
        // callbacks, so it stays up until one of them runs.
        LoadingProgressDialog.showLoadingProgressDialog(mContext);

        TypeToken type = new TypeToken<Map<String, Boolean>>() {
        };
        // The base map comes from RequestParamsUtil.getParamsMapper. The target id, a fixed
        // likedObjectType and the like type are added on top of it.
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();

        paramsMap.put("likedObjectId", id);
        paramsMap.put("likedObjectType", "8");
        // likeType is sent as its decimal string, so 1 becomes "1". No range check is made here.
        paramsMap.put("likedType", String.valueOf(likeType));

        WepassHttpUtil.sendAsyncPostRequest(
                "education.liked.save",
                paramsMap,
                new HttpResponseCallback() {
                    @Override
                    public void onSuccess(String api, Map<String, String> params, HttpMessage message, Object data) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        sendLikeOrUnLikeListener.sendLikeOrUnLikeSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String api, HttpMessage message) {
                        LoadingProgressDialog.cancelLoadingDialog();
                        sendLikeOrUnLikeListener.sendLikeOrUnLikeFailure(-1, message.message);
                    }
                }, type);
    }

    @Override
    public void getCommitListData(String id, int pageSize, int pageNo, @NonNull final getCommitListDataListener getCommitListDataListener) {
        // The caller's page number arrives as pageNo, though the interface names it pageNum. It is
        // sent under the key "pageNo" alongside pageSize.
        Map<String, String> paramsMap = RequestParamsUtil.getParamsMapper();
        paramsMap.put("commentObjectId", id);
        paramsMap.put("pageSize", String.valueOf(pageSize));
        paramsMap.put("pageNo", String.valueOf(pageNo));

        // Unlike the other requests here, the list response is typed with an ActiveListBean
        // TypeToken.
        WepassHttpUtil.sendAsyncPostRequest(
                "education.comment.list",
                paramsMap,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String apiName, Map<String, String> params,
                                          HttpMessage message, Object data) {
                        getCommitListDataListener.getCommitListDataSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String apiName, HttpMessage message) {
                        getCommitListDataListener.getCommitListDataFailure(-1, message.message);
                    }
                },
                new TypeToken<ActiveListBean>() {
                }
        );
    }

    @Override
    public void deleteCommitListItem(String commitId, String commentObjectId, @NonNull final deleteCommitListItemListener deleteCommitListItemListener) {
        TypeToken type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        // The comment's id goes under "id" and its owning object under "commentObjectId". It is
        // sent with the same fixed commentObjectType "1" that sendCommitInfo uses.
        map.put("id", commitId);
        map.put("commentObjectType", "1");
        map.put("commentObjectId", commentObjectId);

        WepassHttpUtil.sendAsyncPostRequest(
                "education.comment.delete",
                map,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String apiName, Map<String, String> params,
                                          HttpMessage message, Object data) {
                        deleteCommitListItemListener.deleteCommitListItemSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String apiName, HttpMessage message) {
                        deleteCommitListItemListener.deleteCommitListItemFailure(-1, message.message);
                    }
                }, type);
    }

    @Override
    public void sendMessage(String student_id, String comment_id, String content, @NonNull final sendMessaggListener sendMessaggListener) {
        TypeToken type = new TypeToken<Map<String, Boolean>>() {
        };
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("studentId", student_id);
        // The type and title are the same for every message sent from this method. Only the
        // recipient studentId, the content and the objectId change from call to call.
        map.put("type", "14");
        map.put("title", "观点评论提醒");
        // The content is URL-encoded in the same way as comment text, so content must be non-null
        // or this line throws before the request starts.
        map.put("content", URLEncoder.encode(content));
        map.put("objectId", comment_id);

        WepassHttpUtil.sendAsyncPostRequest(
                "education.message.send",
                map,
                new HttpResponseCallback() {

                    @Override
                    public void onSuccess(String apiName, Map<String, String> params,
                                          HttpMessage message, Object data) {
                        sendMessaggListener.sendMessageSucceed(message, data);
                    }

                    @Override
                    public void onFailure(String apiName, HttpMessage message) {
                        sendMessaggListener.sendMessageFailure(-1, message.message);
                    }
                }, type);
    }
}
