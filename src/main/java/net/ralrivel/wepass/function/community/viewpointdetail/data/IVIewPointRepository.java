/*
 * Defines the viewpoint-detail data operations. Each one is asynchronous and reports its outcome
 * through its own listener type. Each listener pairs a success method, which receives the
 * HttpMessage and the response data, with a failure method, which receives an int code and a
 * message. The method signatures name these nested types through ViewPointRepository; that works
 * because an implementing class inherits the member types of its interface.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.data;

import android.support.annotation.NonNull;

import net.ralrivel.lib.network.http.HttpMessage;

public interface IVIewPointRepository {
    void getOrderData(String id, @NonNull ViewPointRepository.GetViewPointInfoListener getPushOrderDetailBeanListener);

    void sendCommitInfo(String id, String commitInfo, @NonNull ViewPointRepository.SendCommitInfoListener sendCommitInfoListener);

    /**
     * likeType is passed through as an int. This contract sets no allowed range.
     */
    void sendLikeOrUnLike(String commentId, int likeType, @NonNull ViewPointRepository.SendLikeOrUnLikeListener sendLikeOrUnLikeListener);

    /**
     * Paging is supplied by the caller as a page size and a page number, with no bounds set here.
     */
    void getCommitListData(String commentId, int pageSize, int pageNum, @NonNull ViewPointRepository.getCommitListDataListener getCommitListDataListener);

    /**
     * Takes both the comment's own id and the id of the object the comment belongs to.
     */
    void deleteCommitListItem(String commentId, String commentObjectId, @NonNull ViewPointRepository.deleteCommitListItemListener deleteCommitListItemListener);

    void sendMessage(String student_id, String comment_id, String content, @NonNull ViewPointRepository.sendMessaggListener sendMessaggListener);


    interface GetViewPointInfoListener {
        void getDataSucceed(HttpMessage message, Object data);

        void gerDataFailure(int errorCode, String errorMessage);

    }


    interface SendCommitInfoListener {
        void sendDataSucceed(HttpMessage message, Object data);

        void sendDataFailure(int errorCode, String errorMessage);

    }

    interface SendLikeOrUnLikeListener {
        void sendLikeOrUnLikeSucceed(HttpMessage message, Object data);

        void sendLikeOrUnLikeFailure(int errorCode, String errorMessage);

    }

    interface getCommitListDataListener {
        void getCommitListDataSucceed(HttpMessage message, Object data);

        void getCommitListDataFailure(int errorCode, String errorMessage);

    }

    interface deleteCommitListItemListener {
        void deleteCommitListItemSucceed(HttpMessage message, Object data);

        void deleteCommitListItemFailure(int errorCode, String errorMessage);

    }

    interface sendMessaggListener {
        void sendMessageSucceed(HttpMessage message, Object data);

        void sendMessageFailure(int errorCode, String errorMessage);

    }

}
