/*
 * Loads the current user's study report from the server and shows either the attendance rate or
 * the course completion rate on one shared layout, chosen by the intent's "type" extra. onCreate
 * sets the layout, stores type and calls initData, which shows a loading dialog and posts the user
 * id. Only when a non-null StudyPresentationEntity comes back does initView look up the views and
 * fill them. "attendance" selects the attendance texts and any other value selects the completion
 * texts. Both modes compare the percentage with 80 to pick the message and, in one branch each, a
 * header background.
 */
package net.ralrivel.wepass.function.study.fragment.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

import net.ralrivel.lib.network.http.HttpMessage;
import net.ralrivel.lib.network.http.HttpResponseCallback;
import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.Urls;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.main.entity.StudyPresentationEntity;
import net.ralrivel.wepass.manager.UserManager;
import net.ralrivel.wepass.network.http.WepassHttpUtil;
import net.ralrivel.wepass.utils.RequestParamsUtil;

/**
 * 出勤率 课程完成度
 */
public class AttendanceOrCurriculumCompletionActivity extends MainframeActivity {

    private RelativeLayout top_rl_background;
    private TextView percentage_title_tv;
    private TextView percentage_tv;
    private TextView complete_tv;
    private TextView complete_num_tv;
    private View divider;
    private TextView complete_unit_tv;
    private TextView encouraging_language_tv;
    private TextView regulations_tv;
    private TextView note_tv;
    private LinearLayout regulations_layout_1;
    private LinearLayout regulations_layout_2;
    private LinearLayout completeLayout;
    private TextView regulations_detail_tv;

    /**
     * Overwritten in onCreate by the intent extra; the default only holds until then.
     */
    private String type="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBtnHeaderLeftDefaultLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        setContentView(R.layout.activity_attendance_or_completion);
        type = getIntent().getStringExtra("type");
        initData();
    }

    /**
     * Views are looked up here rather than in onCreate because this runs only after the response
     * arrives.
     */
    private void initView(StudyPresentationEntity entity) {
        top_rl_background = (RelativeLayout) findViewById(R.id.top_rl_background);
        percentage_title_tv = (TextView) findViewById(R.id.percentage_title_tv);
        percentage_tv = (TextView) findViewById(R.id.percentage_tv);
        complete_tv = (TextView) findViewById(R.id.complete_tv);
        complete_num_tv = (TextView) findViewById(R.id.complete_num_tv);
        complete_unit_tv = (TextView) findViewById(R.id.complete_unit_tv);
        encouraging_language_tv = (TextView) findViewById(R.id.encouraging_language_tv);
        regulations_tv = (TextView) findViewById(R.id.regulations_tv);
        regulations_detail_tv = (TextView) findViewById(R.id.regulations_detail_tv);
        note_tv = (TextView) findViewById(R.id.note_tv);
        regulations_layout_1 = (LinearLayout) findViewById(R.id.regulations_layout_1);
        regulations_layout_2 = (LinearLayout) findViewById(R.id.regulations_layout_2);
        divider = findViewById(R.id.regulations_layout_2);
        completeLayout = (LinearLayout) findViewById(R.id.complete_layout);
        if (type.equals("attendance")) {
            setHeaderTitle(getResources().getString(R.string.attendance));
            percentage_title_tv.setText(getResources().getString(R.string.attendance));
            completeLayout.setVisibility(View.VISIBLE);
            if(StringUtil.isNotEmpty(entity.getParticationRate())){
                //出勤率
                percentage_tv.setText(entity.getParticationRate().replaceAll("%",""));
            }else{
                // An empty rate is shown as 0.
                percentage_tv.setText("0");
            }
            complete_tv.setText(getResources().getString(R.string.attendance_time));
            //已出勤天数
            complete_num_tv.setText(entity.getTheLearningDays());
            //单位
            complete_unit_tv.setText("天");
            // The rate arrives with a percent sign, which is stripped before parsing: "85.5%"
            // becomes 85.5, above 80, so the praise text and high_percentage background are used.
            // Exactly 80 or an empty rate counts as low and keeps the default background.
            if(StringUtil.isEmpty(entity.getParticationRate()) || Double.valueOf(entity.getParticationRate().replaceAll("%","")) <= 80){
                //不超过80%
                encouraging_language_tv.setText("革命尚未成功，童鞋还需努力学习呀~");
            }else{
                encouraging_language_tv.setText("棒棒哒，记得继续加油哈~");
                top_rl_background.setBackgroundResource(R.mipmap.high_percentage);
            }
            regulations_tv.setText(getResources().getString(R.string.attendance_rules_calculation));
            regulations_detail_tv.setText(getResources().getString(R.string.attendance_detail_rules_calculation));
            note_tv.setText(getResources().getString(R.string.attendance_note));
            // Attendance mode shows the second rules block as well.
            regulations_layout_2.setVisibility(View.VISIBLE);
        } else {
            setHeaderTitle(getResources().getString(R.string.curriculum_complete));
            percentage_title_tv.setText(getResources().getString(R.string.curriculum_complete));
            if(!StringUtil.isEmpty(entity.getLiveCompleteDegree())){
                // A whole-number degree such as "75.00" is shown as "75"; other values such as
                // "75.50" are shown unchanged.
                if (entity.getLiveCompleteDegree().contains(".00")) {
                    //完成度
                    percentage_tv.setText(entity.getLiveCompleteDegree().replace(".00", ""));
                } else {
                    percentage_tv.setText(entity.getLiveCompleteDegree());
                }
            }
            complete_tv.setText(getResources().getString(R.string.already_complete_curriculum));
            //已完成课程数量
            complete_num_tv.setText("0");
            complete_unit_tv.setText(getResources().getString(R.string.door));
            // Here the raw degree string is parsed without removing ".00" or "%": "92.00" gives
            // 92.0, above 80, so only the praise text changes. A value of 80 or below, or an empty
            // one, also sets the low_percentage background.
            if(StringUtil.isEmpty(entity.getLiveCompleteDegree()) || Double.valueOf(entity.getLiveCompleteDegree()) <= 80){
                //不超过80%
                encouraging_language_tv.setText("革命尚未成功，童鞋还需努力学习呀~");
                top_rl_background.setBackgroundResource(R.mipmap.low_percentage);
            }else{
                encouraging_language_tv.setText("棒棒哒，记得继续加油哈~");
            }
            regulations_tv.setText(getResources().getString(R.string.curriculum_complete_rules_calculation));
            regulations_detail_tv.setText(getResources().getString(R.string.curriculum_detail_rules_calculation));
            note_tv.setText(getResources().getString(R.string.curriculum_note));
            // Completion mode shows only the first rules block.
            divider.setVisibility(View.GONE);
            regulations_layout_2.setVisibility(View.GONE);
        }
    }

    private void initData() {
        LoadingProgressDialog.showLoadingProgressDialog(this);
        // The shared parameter map from RequestParamsUtil gets the user id added, so the report is
        // for the logged-in user.
        Map<String, String> map = RequestParamsUtil.getParamsMapper();
        map.put("userId", UserManager.getInstance().getCurrentUserId());
        // Passing StudyPresentationEntity.class makes the callback's last argument the parsed
        // entity that is cast below.
        WepassHttpUtil.sendAsyncPostRequest(Urls.STUDY_PRESENTATION, map, new HttpResponseCallback() {
            @Override
            public void onSuccess(String s, Map<String, String> map, HttpMessage httpMessage, Object o) {
                LoadingProgressDialog.cancelLoadingDialog();
                // The dialog is closed before this check, so a system-error code ends with the
                // base class's error handling and no content.
                if (isSysErrorAndShowDialog(httpMessage.code)) {
                    return;
                }
                StudyPresentationEntity entity = (StudyPresentationEntity) o;
                if(null==entity){
                    // A response with no entity shows the no-data layout instead of an empty
                    // report.
                    showNoDataLayout(null);
                    return;
                }
                initView(entity);
            }

            @Override
            public void onFailure(String s, HttpMessage httpMessage) {
                // Failure only closes the dialog, leaving the layout unfilled.
                LoadingProgressDialog.cancelLoadingDialog();
            }
        }, StudyPresentationEntity.class);
    }
}
