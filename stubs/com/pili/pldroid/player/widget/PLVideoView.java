// Stand-in for the Pili player view: wraps the platform VideoView.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.IMediaController;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;

public class PLVideoView extends FrameLayout implements IMediaController.MediaPlayerControl {
    private final VideoView video;
    String path;
    private View cover, buffering;
    private IMediaController controller;

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The controller is shown once playback can begin, as the platform VideoView does.
        video.setOnPreparedListener(mp -> {
            if (cover != null) cover.setVisibility(GONE);
            if (buffering != null) buffering.setVisibility(GONE);
            if (controller != null) post(controller::show);
        });
    }

    public void setAVOptions(AVOptions options) {
    }

    public void setMediaController(IMediaController controller) {
        this.controller = controller;
        controller.setMediaPlayer(this);
    }

    public void setCoverView(View view) {
        cover = view;
    }

    public void setBufferingIndicator(View view) {
        buffering = view;
    }

    public void setOnErrorListener(PLOnErrorListener listener) {
        video.setOnErrorListener((mp, what, extra) -> {
            listener.onError(what, extra);
            return true;
        });
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        video.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void setVideoPath(String path) {
        this.path = path;
        if (buffering != null) buffering.setVisibility(VISIBLE);
        video.setVideoPath(path);
    }

    public void start() {
        video.start();
    }

    public void pause() {
        video.pause();
    }

    public void stopPlayback() {
        video.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        return video.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return video.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return video.getDuration();
    }

    @Override
    public void seekTo(long pos) {
        video.seekTo((int) pos);
    }
}
