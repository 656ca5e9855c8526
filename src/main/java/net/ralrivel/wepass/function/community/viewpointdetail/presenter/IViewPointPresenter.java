package net.ralrivel.wepass.function.community.viewpointdetail.presenter;

import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.base.IBasePresenter;

/**
 * Presenter contract for the view point detail screen; each call starts a request and reports its
 * result back to the view.
 */
public interface IViewPointPresenter extends IBasePresenter {

	/**
	 * Loads the head item for commitId.
	 */
	void initData(String commitId);

	/**
	 * Posts info as a new comment under commitId.
	 */
	void sendCommitInfo(String commitId,String info);
	/**
     * 删除评论列表数据
     * @param position
     * @param commentId
     * @param studentId
     */
    void deleteCommitListItem(int position, String commentId, String studentId);

    /**
     * 获取评论列表数据
     * @param pageSize
     * @param pageNo
     */
    void getCommitListData(String FirstCommentId,int pageSize, int pageNo);

	/**
	 * 点赞操作
	 * @param evaluationId
	 * @param opt
	 */
	void sendLikeOrUnLike(String evaluationId,int opt);

	/**
	 * 保存按钮item举报
	 * @param item
	 */
	void saveItemReport(ActiveListBean.CommentListBean item);

	/**
	 * 发送消息告知别人被点赞或评论了
	 * @param studentId 被点赞或评论人的id
	 */
	void sendMessage( String studentId,String commitId,String commitInfo);

}
