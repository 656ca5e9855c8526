/*
 * Acts only as a pass-through screen with no layout of its own. Every path through onCreate ends
 * in finish(), so the activity never stays visible.
 */
package net.ralrivel.wepass.function.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.dictionary.LiveStateEnum;
import net.ralrivel.wepass.function.lesson.entity.Room;
import net.ralrivel.wepass.function.live.activity.LiveLessonDetailActivity;
import net.ralrivel.wepass.function.live.entity.LiveEntity;
import net.ralrivel.wepass.utils.InitCCLoginListenerUtil;

/**
 * Sends a finished room to its lesson detail page, otherwise starts the live login flow, then closes.
 */
public class RedirectActivity extends MainframeActivity {

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private Room redirectRoom = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Callers must put a Room under the "room" key, since its live state is read with no null
		// check.
		redirectRoom = (Room)getIntent().getSerializableExtra("room");
		if (redirectRoom.getLiveState() == LiveStateEnum.Finished) {
			Intent finishIntent = new Intent(RedirectActivity.this, LiveLessonDetailActivity.class);
			LiveEntity liveEntity = new LiveEntity();
			liveEntity.setLiveId(redirectRoom.getLiveId());
			liveEntity.setLiveName(redirectRoom.getLiveName());
			// If a detail screen is already in the task, CLEAR_TOP removes the activities above it
			// before the new intent is delivered.
			finishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finishIntent.putExtra("liveEntity", liveEntity);
			startActivity(finishIntent);
		} else {
			// A room that is not finished and has an empty id starts nothing, and the activity
			// simply closes.
			if (StringUtil.isNotEmpty(redirectRoom.getId())) {
				InitCCLoginListenerUtil.initCCListener(RedirectActivity.this, redirectRoom);
			}
		}
		// finish() runs right after either start call, so this screen leaves the back stack in
		// both branches.
		finish();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only passes the result on to the base class.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
