/*
 * Presenter for a viewpoint detail screen, linking the view to the repository. Each action shows a
 * loading indicator, calls the repository with an anonymous listener, and in the callback hides
 * the indicator and updates the view. The view does more than display results: it also holds the
 * paging state (page number, page size, total pages), the head info bean and the list adapter, and
 * the presenter reads and writes these directly. Posting a comment resets paging, reloads the
 * first page of comments and then sends a notification to the viewpoint's author. The lifecycle
 * methods do nothing.
 */
package net.ralrivel.wepass.function.community.viewpointdetail.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.function.community.activedetail.ActiveListBean;
import net.ralrivel.wepass.function.community.viewpointdetail.data.IVIewPointRepository;
import net.ralrivel.wepass.function.community.viewpointdetail.data.ViewPointHeadInfoBean;
import net.ralrivel.wepass.function.community.viewpointdetail.view.IViewPointActivity;
import net.ralrivel.wepass.function.study.fragment.activity.ReportActivity;

public class ViewPointPresenter implements IViewPointPresenter {

	/**
	 * Used for string resources, toasts and starting the report screen, so callbacks that show
	 * messages depend on it.
	 */
	private Context mContext;
	/**
	 * Receives every result and also stores the paging and counter state that the callbacks
	 * change.
	 */
	private IViewPointActivity mViewPointActivity;
	private IVIewPointRepository mVIewPointRepository;

	/**
	 * Throws IllegalArgumentException if the view or the repository is null; the context is not
	 * checked.
	 */
	public ViewPointPresenter(@NonNull IViewPointActivity reportProgressView,@NonNull IVIewPointRepository commitRepository,Context context){
		if (reportProgressView == null) {
			throw new IllegalArgumentException("reportProgressView must not be empty!");
		}
		if (commitRepository == null) {
			throw new IllegalArgumentException("commitRepository must not be empty!");
		}
		this.mViewPointActivity = reportProgressView;
		this.mVIewPointRepository = commitRepository;
		this.mContext = context;

		// Registering last means the view only gets the presenter after its fields are assigned.
		this.mViewPointActivity.setPresenter(this);
	}


	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}

	@Override
	public void create() {
	}

	@Override
	public void destroy() {

	}

	/**
	 * Loads the header of the viewpoint. Every failure path closes the screen, so the view never
	 * stays open without header data.
	 */
	@Override
	public void initData(String CommitId) {
		mViewPointActivity.showLoading();
		mVIewPointRepository.getOrderData(CommitId, new IVIewPointRepository.GetViewPointInfoListener() {
			@Override
			public void getDataSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				// When showErrorDialog returns true, the view has handled that code itself and the
				// callback stops without closing the screen.
				if (mViewPointActivity.showErrorDialog(httpMessage.code)){
					return;
				}
				// A non-zero code or a missing body closes the screen with a generic error toast.
				// Only code 0 with a body reaches showViewPointInfo.
				if (obj==null || httpMessage.code != 0){
					mViewPointActivity.finishView();
					mViewPointActivity.showToast(mContext.getString(R.string.community_commit_getdata_error));
					return;
				}
				ViewPointHeadInfoBean viewPointHeadInfoBean = (ViewPointHeadInfoBean) obj;
				if (viewPointHeadInfoBean != null){
					mViewPointActivity.showViewPointInfo(viewPointHeadInfoBean);
				}else{
					mViewPointActivity.finishView();
					mViewPointActivity.showToast(mContext.getString(R.string.community_commit_getdata_error));
				}
			}

			@Override
			public void gerDataFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
				mViewPointActivity.showToast(msg);
				mViewPointActivity.finishView();
			}
		});
	}

	/**
	 * Posts a comment, and on success refreshes the comment list from the first page.
	 */
	@Override
	public void sendCommitInfo(final String commitId,final String commitInfo) {
		mViewPointActivity.showLoading();
		mVIewPointRepository.sendCommitInfo(commitId, commitInfo, new IVIewPointRepository.SendCommitInfoListener() {
			@Override
			public void sendDataSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				if (mViewPointActivity.showErrorDialog(httpMessage.code)){
					return;
				}
				Map<String,Object> objectMap = (Map<String, Object>) obj;
				// The response map must hold a Boolean under "success", because it is unboxed
				// directly.
				if ((Boolean) objectMap.get("success")){

					// Paging is reset to 1 and the adapter is cleared before the reload.
					// getCommitListData appends, so without the reset the new first page would
					// follow the old items; after a non-empty reply the page number becomes 2.
					mViewPointActivity.setPageNo(1);
					mViewPointActivity.getAdapter().clearList();
					mViewPointActivity.setResultInfo();

					mViewPointActivity.getViewPointHeadInfoBean();

					//获取最新数据
					getCommitListData(mViewPointActivity.getCommitId(),mViewPointActivity.getPageSize(),mViewPointActivity.getPageNo());
					mViewPointActivity.setEditTextEmpty();
					mViewPointActivity.hideInputManger();
					mViewPointActivity.showToast(mContext.getString(R.string.community_commit_success));
					//发送评论成功，发送一个消息给后台
					sendMessage(mViewPointActivity.getViewPointHeadInfoBean().getStudentId(), commitId,commitInfo);

				}else{
					mViewPointActivity.showToast(mContext.getString(R.string.community_commit_failed));
				}
			}

			@Override
			public void sendDataFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
				mViewPointActivity.showToast(msg);
			}
		});
	}

	/**
	 * Notifies the author that they received a comment. Apart from the loading indicator and the
	 * error dialog, its result produces no visible change.
	 */
	@Override
	public void sendMessage(String studentId,String commitId,String commitInfo) {

		mViewPointActivity.showLoading();
		mVIewPointRepository.sendMessage(studentId,commitId, commitInfo, new IVIewPointRepository.sendMessaggListener() {
			@Override
			public void sendMessageSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				if (mViewPointActivity.showErrorDialog(httpMessage.code)){
					return;
				}
				Map<String,Object> objectMap = (Map<String, Object>) obj;
				if ((Boolean) objectMap.get("success")){
				}
			}

			@Override
			public void sendMessageFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
			}
		});
	}

	/**
	 * An opt of 0 means like; any other value is handled as unlike. On success the local counter
	 * is incremented and shown without refetching; for example, likedNum 4 is displayed as 5. The
	 * icon is also swapped, and setHasCommit and setResultInfo record that the screen changed
	 * something.
	 */
	@Override
	public void sendLikeOrUnLike(String evaluationId,final int opt) {
		mViewPointActivity.showLoading();
		mVIewPointRepository.sendLikeOrUnLike(evaluationId, opt, new IVIewPointRepository.SendLikeOrUnLikeListener() {
			@Override
			public void sendLikeOrUnLikeSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				if (mViewPointActivity.showErrorDialog(httpMessage.code)){
					return;
				}
				Map<String,Object> objectMap = (Map<String, Object>) obj;
				// The same success handling is applied in both branches, but to the like widgets
				// or the unlike widgets.
				if (opt == 0){
					if ((Boolean) objectMap.get("success")){
						Toast.makeText(mContext,"被你点赞的人都要乐上天了~",Toast.LENGTH_SHORT).show();
						mViewPointActivity.setHasCommit(true);
						mViewPointActivity.setResultInfo();
						mViewPointActivity.getLikeImageView().setImageResource(R.mipmap.like_click);
						ViewPointHeadInfoBean viewPointHeadInfoBean = mViewPointActivity.getViewPointHeadInfoBean();
						viewPointHeadInfoBean.setLikedNum(viewPointHeadInfoBean.getLikedNum()+1);
						mViewPointActivity.getLikeTextView().setText("" + viewPointHeadInfoBean.getLikedNum());
					}else{
						Toast.makeText(mContext,"点赞失败，好像走丢了~",Toast.LENGTH_SHORT).show();
					}
				}else{
					if ((Boolean) objectMap.get("success")){
						Toast.makeText(mContext,"被你点踩的人都要哭晕了~",Toast.LENGTH_SHORT).show();
						mViewPointActivity.setHasCommit(true);
						mViewPointActivity.setResultInfo();
						mViewPointActivity.getUnLikeImageView().setImageResource(R.mipmap.unlike_click);
						ViewPointHeadInfoBean viewPointHeadInfoBean = mViewPointActivity.getViewPointHeadInfoBean();
						viewPointHeadInfoBean.setUnLikedNum(viewPointHeadInfoBean.getUnLikedNum() + 1);
						mViewPointActivity.getUnLikeTextView().setText("" + viewPointHeadInfoBean.getUnLikedNum());
					}else{
						Toast.makeText(mContext,"点踩失败，好像走丢了~",Toast.LENGTH_SHORT).show();
					}

				}
			}
			@Override
			public void sendLikeOrUnLikeFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
				mViewPointActivity.showToast(msg);
			}
		});
	}

	/**
	 * Fetches one page of comments and appends it to the adapter.
	 */
	@Override
	public void getCommitListData(String FirstCommentId,int pageSize, int pageNo) {
		mViewPointActivity.showLoading();
		mVIewPointRepository.getCommitListData(FirstCommentId, pageSize, pageNo, new IVIewPointRepository.getCommitListDataListener() {
			@Override
			public void getCommitListDataSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				if (mViewPointActivity.showErrorDialog(httpMessage.code)){
					return;
				}
				if (obj ==null || httpMessage.code != 0){
					mViewPointActivity.showToast(mContext.getString(R.string.community_commit_getdata_error));
					return;
				}
				try{
					ActiveListBean activeListBean = (ActiveListBean) obj;
					if (activeListBean != null){
						List<ActiveListBean.CommentListBean> list = activeListBean.getCommentList();
						ActiveListBean.PageBean pageBean = activeListBean.getPage();
						// The page info updates the total page count and the total comment count
						// even when the list is empty.
						if (pageBean != null){
							mViewPointActivity.setTotalPage(pageBean.getTotalPage());
							mViewPointActivity.setCommentNumberText(pageBean.getTotalCount());
						}

						// Only a non-empty page advances the page number. For example, page 1 with
						// 10 items is appended and pageNo becomes 2, so the next call asks for
						// page 2.
						if (list != null && list.size()>0){
							mViewPointActivity.getAdapter().appendList(list);
							mViewPointActivity.setPageNo(mViewPointActivity.getPageNo()+1);
						}else{
							// An empty page gives the "no data" toast only when the adapter has
							// nothing yet, meaning the very first page was empty.
							if (mViewPointActivity.getAdapter().getCount() == 0){
								mViewPointActivity.showToast(mContext.getString(R.string.community_commit_not_data));
							}
						}
						// Called in both branches, so the list redraws even when nothing was
						// appended.
						mViewPointActivity.getAdapter().notifyDataSetChanged();

					}else{
						mViewPointActivity.showToast(mContext.getString(R.string.community_commit_getdata_error));
					}
				}catch (ClassCastException e){
					e.toString();
				}

			}

			@Override
			public void getCommitListDataFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
				mViewPointActivity.showToast(msg);
			}
		});
	}

	/**
	 * Unlike the other callbacks, this one does not consult showErrorDialog before reading the
	 * response map.
	 */
	@Override
	public void deleteCommitListItem(final int position, String commentId, String studentId) {
		mViewPointActivity.showLoading();
		mVIewPointRepository.deleteCommitListItem(commentId, studentId, new IVIewPointRepository.deleteCommitListItemListener() {
			@Override
			public void deleteCommitListItemSucceed(HttpMessage httpMessage, Object obj) {
				mViewPointActivity.hideLoading();
				Map<String,Object> objectMap = (Map<String, Object>) obj;
				if ((boolean)objectMap.get("success")){
					ViewPointHeadInfoBean viewPointHeadInfoBean = mViewPointActivity.getViewPointHeadInfoBean();
					//position == -1是删除第一条评论
					if (position == -1) {
						mViewPointActivity.setResultInfo();
						mViewPointActivity.finishiActivity();
					}else {
						// Otherwise the header count drops by one and the item is removed at the
						// adapter index. For example, commentNum 3 at position 1 shows 2 and
						// removes the second row. The position must be a valid index in the
						// adapter's data list.
						viewPointHeadInfoBean.setCommentNum(viewPointHeadInfoBean.getCommentNum()-1);
						mViewPointActivity.setCommentNumberText(viewPointHeadInfoBean.getCommentNum());
						mViewPointActivity.setResultInfo();
						mViewPointActivity.getAdapter().getDataList().remove(position);
						mViewPointActivity.getAdapter().notifyDataSetChanged();
					}

				}else{
					mViewPointActivity.showToast(mContext.getString(R.string.delete_failed_later_retry));
				}
			}

			@Override
			public void deleteCommitListItemFailure(int code, String msg) {
				mViewPointActivity.hideLoading();
				mViewPointActivity.showToast(msg);
			}
		});
	}

	/**
	 * Opens the report screen for a comment, passing its id, its author's id and reportType 1; a
	 * null item does nothing.
	 */
	@Override
	public void saveItemReport(ActiveListBean.CommentListBean item) {
		if (item != null) {
			Intent intent = new Intent(mContext, ReportActivity.class);
			intent.putExtra("evaluationId", item.getId());
			intent.putExtra("studentId", item.getStudentId());
			intent.putExtra("reportType", 1);
			mContext.startActivity(intent);
		}
	}


}
