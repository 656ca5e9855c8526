package net.ralrivel.wepass.function.community.viewpointdetail.view;

import android.widget.ImageView;
import android.widget.TextView;

import net.ralrivel.wepass.function.community.activedetail.ActiveDetailDataAdapter;
import net.ralrivel.wepass.function.community.base.IBaseView;
import net.ralrivel.wepass.function.community.viewpointdetail.data.ViewPointHeadInfoBean;
import net.ralrivel.wepass.function.community.viewpointdetail.presenter.IViewPointPresenter;

/**
 * 观点页显示界面
 */
public interface IViewPointActivity extends IBaseView<IViewPointPresenter> {

    //开始加载数据
    void showLoading();

    //停止加载数据
    void hideLoading();

    //显示吐司
    void showToast(String msg);

    //显示错误编码代码提示
    boolean showErrorDialog(int resultCode);

    //获取每页数量
    int getPageSize();

    //设置当前页码
    void setPageNo(int pageNo);

    //获取当前页码
    int getPageNo();

    //设置评论总数显示
    void setCommentNumberText(int commentNumber);

    //设置评论总数
    void setTotalCommentNum(int num);

    //获取评论总数
    int getTotalCommentNum();

    //设置总页数
    void setTotalPage(int num);

    //显示观点信息
    void showViewPointInfo(ViewPointHeadInfoBean bean);

    //获取观点ID
    String getCommitId();

    //是否可以评论评论
    void setHasCommit(boolean bean);

    //清空输入框,并隐藏输入法
    void setEditTextEmpty();

    //隐藏输入法
    void hideInputManger();

    //活动Adapter
    ActiveDetailDataAdapter getAdapter();

    //回调结果
    void setResultInfo();

    //显示空数据提示界面
    void showEmptyView();

    //隐藏空数据提示界面
    void hideEmptyView();

    //获取观点bean
    ViewPointHeadInfoBean getViewPointHeadInfoBean();

    //完成当前Activity
    void finishiActivity();

    //根据状态变颜色，点赞
    ImageView getLikeImageView();
    //获取点赞数量
    TextView getLikeTextView();

    //根据状态变颜色，不点赞
    ImageView getUnLikeImageView();
    //获取不点赞
    TextView getUnLikeTextView();

    //结束界面
    void finishView();
}
