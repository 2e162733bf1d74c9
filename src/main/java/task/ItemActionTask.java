/*
 * Loads one video's details off the main thread, using the signed-in user's id and token. Back on
 * the main thread it either shows the server's error message or starts VideoPlayActivity for a
 * result. The constructor arguments fix the video and the screen; parameters passed to execute are
 * ignored.
 */
package task;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.cyvavo.lozlife.protocol.VideoDetail;
import com.cyvavo.lozlife.video.VideoPlayActivity;

import app.circle.adapter.AddedStateChecker;

/**
 * Opens a video item (type 2): loads the video by id, then starts its player with request 1002,
 * as the video lists do. Nothing happens once the checker reports the screen gone.
 */
public class ItemActionTask extends AsyncTask<Integer, Integer, VideoDetail> {
    private final Activity activity;
    private final int videoId;
    private final AddedStateChecker checker;

    public ItemActionTask(Activity activity, int videoId, AddedStateChecker checker) {
        this.activity = activity;
        this.videoId = videoId;
        this.checker = checker;
    }

    @Override
    protected VideoDetail doInBackground(Integer... params) {
        // Blocking network call; the returned detail, whether it succeeded or not, goes to
        // onPostExecute on the main thread.
        return ProtocolManager.Ins().getVideoDeatil(DataManager.Ins().getUserInfo().getUserId(),
                DataManager.Ins().getUserInfo().getUserToken(), videoId);
    }

    @Override
    protected void onPostExecute(VideoDetail result) {
        // A null checker counts as the screen being gone, so neither the toast nor the activity
        // start is attempted.
        if (checker == null || !checker.isAdded()) {
            return;
        }
        if (!result.isResult()) {
            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, VideoPlayActivity.class);
        intent.putExtra("video_info", result);
        activity.startActivityForResult(intent, 1002);
    }
}
