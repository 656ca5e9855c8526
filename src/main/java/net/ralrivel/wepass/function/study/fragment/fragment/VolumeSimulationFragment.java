/*
 * Shows the list of simulated papers for the subject and commodity carried in the host activity's
 * intent, and opens the answering screen for a chosen paper. onResume, the footer pull and a
 * successful login all call initData, which posts a request and, in its Handler, switches between
 * the list, the no-data layout and a retry layout based on msg.arg2. Each successful non-empty
 * load fills the adapter and then runs dealCommBuy, which may make the first paper current. A row
 * click or that default sets mCurrentVolumeEntity, which gotoWorkDoActivity checks against login,
 * purchase and question count before starting WorkDoActivity.
 */
package net.ralrivel.wepass.function.study.fragment.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import net.ralrivel.lib.widget.PullToRefreshView;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.base.BaseFragment;
import net.ralrivel.wepass.dictionary.BooleanEnum;
import net.ralrivel.wepass.dictionary.EnterTypeEnum;
import net.ralrivel.wepass.dictionary.TestPaperActionFlowEnum;
import net.ralrivel.wepass.dictionary.TestTypeEnum;
import net.ralrivel.wepass.entity.SubjectEnitiy;
import net.ralrivel.wepass.function.study.fragment.activity.MyTestDetailActivity;
import net.ralrivel.wepass.function.study.fragment.adapter.VolumeSimulationAdapter;
import net.ralrivel.wepass.function.study.fragment.entity.VolumeEntity;
import net.ralrivel.wepass.function.work.activity.WorkDoActivity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 模拟试卷列表界面
 */
public class VolumeSimulationFragment extends BaseFragment implements PullToRefreshView.OnFooterRefreshListener {

    private ListView volumeListView;
    private VolumeSimulationAdapter mVolumeAdapter;
    private PullToRefreshView mVolumePullRefreshView;
    private LinearLayout noDataLayout;
    /**
     * Read from the "testPaperFlow" intent extra in onCreateView, defaulting to the MyTest flow
     * value.
     */
    private int mTestPaperFlow;

    /**
     * Same host as mActivity, held with its concrete type so showBuyConfirmDialog and the launch
     * of WorkDoActivity can be called on it.
     */
    private MyTestDetailActivity activity;


    /**
     * 当前试卷
     */
    private VolumeEntity mCurrentVolumeEntity;

    /**
     * BooleanEnum value from the "commHasBuy" extra; when it equals True, dealCommBuy and
     * gotoWorkDoActivity treat every paper as bought.
     */
    private int mCommHasBuy;

    @Override
    public void onAttach(Activity attach) {
        super.onAttach(attach);
        // The cast requires this fragment to be hosted by MyTestDetailActivity; any other host
        // throws ClassCastException here.
        activity = (MyTestDetailActivity)attach;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.fragment_volume_simulation, container,false);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.no_data_layout);
        volumeListView = (ListView) rootView.findViewById(R.id.volume_ListView);
        mVolumeAdapter = new VolumeSimulationAdapter(getActivity(), new VolumeSimulationAdapter.IPaperItemClick() {

            @Override
            public void onPaperItemClick(VolumeEntity mVolumeEntity) {
                // The clicked row becomes the current paper before gotoWorkDoActivity runs its
                // checks on it.
                mCurrentVolumeEntity = mVolumeEntity;
                gotoWorkDoActivity();
            }
        });

        volumeListView.setAdapter(mVolumeAdapter);
        mVolumePullRefreshView = (PullToRefreshView) rootView.findViewById(R.id.volume_pullRefreshView);
        mVolumePullRefreshView.setOnFooterRefreshListener(this);
        mVolumePullRefreshView.onFooterRefreshComplete();
        mTestPaperFlow = mActivity.getIntent().getIntExtra("testPaperFlow", TestPaperActionFlowEnum.MyTest.getValue());
        mCommHasBuy = mActivity.getIntent().getIntExtra("commHasBuy", BooleanEnum.False.getValue());
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume refreshes the list and the purchase flags after the user
        // returns from another screen.
        initData();
    }

    /**
     * 请求接口，获取模拟试卷列表
     */
    private void initData() {
        final Intent intent = getActivity().getIntent();

        Map<String, String> mapper = RequestParamsUtil.getParamsMapper();

        //添加科目ID
        mapper.put("subjectId", intent.getStringExtra("subjectId"));
        //添加商品ID
        mapper.put("commodityId", intent.getStringExtra("commodityId"));

        // The callback reads msg.arg2 as a status: codes accepted by isSysErrorAndShowDialog end
        // after its dialog, -1 shows the retry layout, 0 with a non-null obj shows the list, and
        // any other value shows the no-data layout.
        WepassHttpUtil.sendAsyncPostRequest("education.findSubjectPaperList", mapper, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                /**
                 * 判断是否系统异常提示
                 */
                if(mActivity.isSysErrorAndShowDialog(msg.arg2)){
                    return;
                }
                //网络异常
                if (msg.arg2 == -1) {
                    //没有网络数据加载
                    showNoNetworkLayout().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            //再次加载数据
                            initData();
                        }
                    });
                } else if (msg.obj != null && msg.arg2 == 0) {
                    @SuppressWarnings("unchecked")
                    List<VolumeEntity> volumeEntities = (List<VolumeEntity>) msg.obj;
                    // An empty list hides both the refresh view and the list, so no footer pull is
                    // possible until a later resume reloads.
                    if (volumeEntities.size() == 0) {
                        mVolumePullRefreshView.setVisibility(View.GONE);
                        volumeListView.setVisibility(View.GONE);
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        mVolumePullRefreshView.setVisibility(View.VISIBLE);
                        volumeListView.setVisibility(View.VISIBLE);
                        noDataLayout.setVisibility(View.GONE);
                        //标题处理
                        SubjectEnitiy subjecte = (SubjectEnitiy) intent
                                .getSerializableExtra("subject");
                        // The intent is expected to carry a "subject" extra here; if it is
                        // missing, subjecte is null when getName is called.
                        if( subjecte.getName().equals("")){ //科目名称为空时，用第一份试卷的科目名称作标题
                            ((MyTestDetailActivity)mActivity).setHeaderTitle(volumeEntities.get(0).getSubjectName());
                        }

                        mVolumeAdapter.setVolumeEntities(volumeEntities);
                        mVolumeAdapter.notifyDataSetChanged();
                        //购买按钮操作
                        dealCommBuy(volumeEntities);
                    }
                } else {
                    mVolumePullRefreshView.setVisibility(View.GONE);
                    volumeListView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }
        }, 0, new TypeToken<List<VolumeEntity>>() {
        });
    }

    /**
     * 页面刷新
     *
     * @param view
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        // Makes the refresh view visible again, because an earlier empty or failed load set it to
        // GONE.
        mVolumePullRefreshView.setVisibility(View.VISIBLE);
        mVolumePullRefreshView.postDelayed(new Runnable() {
            @Override
            public void run() {
                //请求接口
                initData();
                // The footer spinner closes right after the request is sent, one second after the
                // pull, not when the response arrives.
                mVolumePullRefreshView.onFooterRefreshComplete();
            }
        }, 1000);

    }

    /**
     * 处理立即购买
     *
     * @param volumeEntities
     */
    private void dealCommBuy(List<VolumeEntity> volumeEntities) {
        // True means nothing has been bought yet; the flag only decides whether the first paper
        // becomes current.
        boolean hasCommBuy = true;
        if (BooleanEnum.True.getValue() == mCommHasBuy) {
            // 买了
            hasCommBuy = false;
        } else {
            if (UserManager.getInstance().getCurrentUser() != null) { //判断是否是登录的状态
                if (volumeEntities != null && volumeEntities.size() > 0) {
                    // For example, a logged-in user has papers whose hasBuy values are "0" and
                    // "1": the loop stops at the second paper, hasCommBuy becomes false and the
                    // current paper stays as it was. With no logged-in user the loop is skipped,
                    // so the first paper is picked.
                    for (VolumeEntity tmpEntity : volumeEntities) { //有已购买的试卷则不设置当前试卷
                        if ("1".equals(tmpEntity.getHasBuy())) {
                            hasCommBuy = false;
                            break;
                        }
                    }
                }
            }
        }
        if (hasCommBuy) {
            // 没买,设置当前试卷
            if (volumeEntities != null && volumeEntities.size() > 0) {
                // For a non-empty list, the first paper becomes current, so gotoWorkDoActivity and
                // getCurrentVolumeEntity find a paper even before any click.
                mCurrentVolumeEntity = volumeEntities.get(0);
            }
        }
    }

    /**
     * 去作答页面
     */
    private void gotoWorkDoActivity() {
        // When not logged in, the login screen opens 1500 ms after the toast, unless the screen
        // was left meanwhile. Request code 40006 is the one onActivityResult checks.
        if (UserManager.getInstance().getCurrentUser() == null) {
            mActivity.toastShow(getResources().getString(R.string.do_test_need_login));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isAdded()) {
                        startActivityForResult(activity, 40006);
                    }
                }
            }, 1500);
        } else {
            // Null means no row has been clicked and no load has set a default paper yet.
            if (mCurrentVolumeEntity == null) {
                //提示未找到试卷
                Toast.makeText(WepassApplication.getInstance(), getResources().getString(R.string.find_volume_error), Toast.LENGTH_SHORT).show();

            } else if (BooleanEnum.True.getValue() != mCommHasBuy && !"1".equals(mCurrentVolumeEntity.getHasBuy()) && !"1".equals(mCurrentVolumeEntity.getIsFree())) {
                activity.showBuyConfirmDialog();
            } else {
                //已登录，且试卷已购买或免费，进入作答页面
                if (mCurrentVolumeEntity.getQuestionNum() == 0) {
                    Toast.makeText(WepassApplication.getInstance(), "亲,目前没有可供练习的题目。", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(activity, WorkDoActivity.class);
                    intent.putExtra("subjectId", mCurrentVolumeEntity.getSubjectId());
                    // The paper id and name are taken from the entity's question id and question
                    // name fields.
                    intent.putExtra("paperId", mCurrentVolumeEntity.getQuestionId());
                    intent.putExtra("paperName", mCurrentVolumeEntity.getQuestionName());
                    intent.putExtra("questionCount", mCurrentVolumeEntity.getQuestionNum());
                    intent.putExtra("testType", TestTypeEnum.ExerciseTest.getValue());
                    intent.putExtra("enterType", EnterTypeEnum.FreeQuestionBank.getValue());
                    // Started on the activity, so the result for request code 30100 goes to the
                    // host activity's onActivityResult.
                    activity.startActivityForResult(intent, 30100);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the login request code with result code 30031 reloads the list, so the purchase
        // flags match the logged-in user; any other result only reaches super.
        if (requestCode == 40006 && resultCode == 30031) {
            initData(); //处理用户登录
        }
    }

    /**
     * Returns the paper chosen by a row click or by dealCommBuy, or null before either has
     * happened.
     */
    public VolumeEntity getCurrentVolumeEntity() {
        return mCurrentVolumeEntity;
    }
}
