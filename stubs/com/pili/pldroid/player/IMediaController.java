// Stand-in for the Pili player's media controller interface.
package com.pili.pldroid.player;

import android.view.View;

public interface IMediaController {
    void setMediaPlayer(MediaPlayerControl player);

    void show();

    void show(int timeout);

    void hide();

    boolean isShowing();

    void setEnabled(boolean enabled);

    void setAnchorView(View view);

    interface MediaPlayerControl {
        boolean isPlaying();

        long getCurrentPosition();

        long getDuration();

        void seekTo(long pos);
    }
}
