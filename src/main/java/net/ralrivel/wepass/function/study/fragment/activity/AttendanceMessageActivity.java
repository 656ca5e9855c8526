package net.ralrivel.wepass.function.study.fragment.activity;

import android.view.View;

import net.ralrivel.wepass.base.MainframeActivity;

/**
 * 出勤明细
 */
public class AttendanceMessageActivity extends MainframeActivity implements View.OnClickListener {
}
