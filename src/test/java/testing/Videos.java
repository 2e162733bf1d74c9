package testing;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvavo.lozlife.mode.DataManager;
import com.cyvavo.lozlife.mode.UserInfo;
import com.cyvavo.lozlife.mode.VideoInfo;
import com.cyvavo.lozlife.protocol.Login;
import com.cyvavo.lozlife.protocol.ProtocolManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.qiniu.pili.droid.shortvideo.PLShortVideoUploader;
import com.qiniu.pili.droid.shortvideo.PLUploadResultListener;
import com.qiniu.pili.droid.shortvideo.PLUploadSetting;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

/** Short-video fixtures: a logged-in user, and videos put on the server the way the uploader stand-in sends them. */
public final class Videos {
    private Videos() {
    }

    /** Registers (once) and logs the user in as the app does after a login. */
    public static Login logIn(String phone) {
        Backend.start();
        Login l = ProtocolManager.Ins().getLogin(phone, "secret13");
        if (!l.isResult()) {
            Backend.register(phone, "secret13");
            l = ProtocolManager.Ins().getLogin(phone, "secret13");
        }
        DataManager.Ins().setUserInfo(l);
        DataManager.Ins().setLogin(true);
        return l;
    }

    /** Uploads a video with a cover for the logged-in user; returns its id. */
    public static int add(String title) throws Exception {
        UserInfo u = DataManager.Ins().getUserInfo();
        String token = ProtocolManager.Ins().getVideoToken(u.getUserId(), u.getUserToken()).getToken();
        int id = send(token, title, 0).getInt("Code");
        send(token, "jpg", id);
        return id;
    }

    private static JSONObject send(String token, String title, int videoId) throws Exception {
        File f = File.createTempFile("clip", videoId == 0 ? ".mp4" : ".jpg");
        Files.write(f.toPath(), new byte[] {1, 2, 3});
        PLUploadSetting setting = new PLUploadSetting();
        setting.setParams(Map.of("x:title", title, "x:videoid", "" + videoId, "x:width", "4", "x:height", "3"));
        PLShortVideoUploader up = new PLShortVideoUploader(null, setting);
        JSONObject[] res = new JSONObject[1];
        up.setUploadResultListener(new PLUploadResultListener() {
            public void onUploadVideoSuccess(JSONObject r) {
                res[0] = r;
            }

            public void onUploadVideoFailed(int code, String error) {
                throw new AssertionError(error);
            }
        });
        up.startUpload(f.getPath(), token);
        Backend.waitFor(() -> res[0] != null, 5000);
        return res[0];
    }

    /** The list or grid of the refreshable view, once it shows at least count videos. */
    public static AdapterView<?> shown(View root, int id, int count) {
        PullToRefreshBase<?> pull = root.findViewById(id);
        AdapterView<?> list = (AdapterView<?>) pull.getRefreshableView();
        int header = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        Backend.waitFor(() -> pull.getVisibility() == View.VISIBLE && !pull.isRefreshing() && list.getCount() - header >= count, 10000);
        return list;
    }

    public static String title(AdapterView<?> list, int position) {
        return ((VideoInfo) list.getItemAtPosition(position)).getVideoTitle();
    }

    /** Drags the view up at its end, which asks for the next page. */
    public static void pullUp(View root, int id) {
        PullToRefreshBase<?> pull = root.findViewById(id);
        pull.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pull.setRefreshing();
    }
}
