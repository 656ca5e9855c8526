/*
 * Plays the replay of a finished live room passed in as a serialized Room under the "mCurrentRoom"
 * extra. onCreate fills the header, teacher and time labels from that room. It then either
 * disables the play button when there is no replay URL, or creates an IjkPlayer and starts it on
 * that URL. Afterwards the button toggles pause and resume, and onDestroy releases the player.
 */
package net.ralrivel.wepass.function.live.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bokecc.live.widget.media.IjkPlayer;
import com.bokecc.live.widget.media.resolution.ResolutionEntity;
import com.bokecc.live.widget.media.resolution.ResolutionTypeEnum;

import net.ralrivel.wepass.R;
import net.ralrivel.wepass.base.MainframeActivity;
import net.ralrivel.wepass.function.lesson.entity.Room;

import java.util.Collections;

/**
 * 已结束直播的回放（extra：mCurrentRoom），由InitCCLoginListenerUtil按类名启动；播放房间的回放地址
 */
public class LiveReplayActivity extends MainframeActivity {
    private IjkPlayer ijkPlayer;
    private Button playButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Room room = (Room) getIntent().getSerializableExtra("mCurrentRoom");
        setHeaderTitle(room.getName());
        mLayoutHeaderLeftButton.setOnClickListener(this);
        setContentView(R.layout.activity_live_replay);
        ((TextView) findViewById(R.id.live_replay_teacher)).setText(room.getTeacherName());
        ((TextView) findViewById(R.id.live_replay_time)).setText(room.getLiveTimeRange());
        playButton = (Button) findViewById(R.id.live_replay_play);
        // With no replay URL the method returns before the click listener and the player are set
        // up, so the button never reaches onClick and ijkPlayer stays null.
        if (TextUtils.isEmpty(room.getReplayUrl())) {
            playButton.setEnabled(false);
            playButton.setText(R.string.no_live_replay);
            return;
        }
        playButton.setOnClickListener(this);
        ijkPlayer = new IjkPlayer(this);
        // The player gets a one-entry list holding the replay URL, tagged with the HD type's value
        // and label.
        ijkPlayer.play(Collections.singletonList(new ResolutionEntity(ResolutionTypeEnum.HD.getValue(),
                ResolutionTypeEnum.HD.getLabel(), room.getReplayUrl(), true)), 0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == mLayoutHeaderLeftButton.getId()) {
            finish();
        } else if (v == playButton) {
            ijkPlayer.onPauseOrResume();
            // The label is chosen from isPlaying after the toggle, so it reflects the state just
            // entered.
            playButton.setText(ijkPlayer.isPlaying() ? R.string.pause : R.string.goon);
        }
    }

    @Override
    protected void onDestroy() {
        // The player exists only when a replay URL was present.
        if (ijkPlayer != null) {
            ijkPlayer.onDestroy();
        }
        super.onDestroy();
    }
}
