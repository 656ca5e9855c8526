/*
 * Wraps an IjkMediaPlayer for one stream at a time. play releases any current player, builds a new
 * one for the chosen resolution's URL and prepares it asynchronously, starting playback once it is
 * prepared. The playing flag is set on start and cleared on completion, error or release, and
 * onPauseOrResume toggles it together with the player. Completion and errors are passed on to the
 * optional listeners. onConfigurationChanged only switches the activity's fullscreen flag with
 * orientation, and onDestroy frees the player.
 */
package com.bokecc.live.widget.media;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.bokecc.live.widget.media.resolution.ResolutionEntity;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 页面内的视频播放器：按清晰度列表播放，可暂停/继续，横屏时全屏
 */
public class IjkPlayer {
    public interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    public interface OnPlayError {
        void onPlayError();
    }

    private Activity activity;
    private IjkMediaPlayer mediaPlayer;
    private OnCompletionListener onCompletionListener;
    private OnPlayError onPlayError;
    private boolean playing;

    public IjkPlayer(Activity activity) {
        this.activity = activity;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnPlayError(OnPlayError onPlayError) {
        this.onPlayError = onPlayError;
    }

    /** 播放列表中第index种清晰度的视频 */
    public void play(List<ResolutionEntity> list, int index) {
        release();
        mediaPlayer = new IjkMediaPlayer();
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // A prepare callback from a player that a later play call has already replaced is
                // ignored.
                if (mp == mediaPlayer) {
                    mediaPlayer.start();
                    playing = true;
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                playing = false;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mp);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                playing = false;
                if (onPlayError != null) {
                    onPlayError.onPlayError();
                }
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        try {
            // An index outside the list throws from list.get before any listener is told.
            mediaPlayer.setDataSource(list.get(index).getUrl());
        } catch (IOException e) {
            if (onPlayError != null) {
                onPlayError.onPlayError();
            }
            return;
        }
        mediaPlayer.prepareAsync();
    }

    public boolean isPlaying() {
        return playing;
    }

    public void onPauseOrResume() {
        if (mediaPlayer == null) {
            return;
        }
        if (playing) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
        playing = !playing;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void onDestroy() {
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            // stop runs before release, and the field is cleared so later calls see no player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playing = false;
    }
}
