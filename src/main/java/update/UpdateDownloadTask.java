/*
 * Fetches the package for one version over HTTP into the app's external downloads folder. On the
 * main thread it then opens the file with an ACTION_VIEW intent through a FileProvider content
 * URI, so the system installer can read it. Any failure during the download leaves a null result,
 * which becomes a network error toast.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.cyvavo.lozlife.R;
import com.cyvavo.lozlife.protocol.ProtocolManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the package of the given version from the backend and hands it to the installer
 * through UpdateFileProvider.
 */
public class UpdateDownloadTask extends AsyncTask<Integer, Integer, File> {
    private final String version;
    private final Activity activity;

    public UpdateDownloadTask(String version, Activity activity) {
        this.version = version;
        this.activity = activity;
    }

    @Override
    protected File doInBackground(Integer... params) {
        // The file name carries the version, so an earlier download of the same version is
        // overwritten.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "lozlife_" + version + ".apk");
        HttpURLConnection conn = null;
        try {
            // Error statuses of 400 and up make getInputStream throw, which ends in the catch
            // below like any other failure.
            conn = (HttpURLConnection) new URL(ProtocolManager.Ins().get_Host() + "download/android_" + version + ".apk").openConnection();
            // 10 seconds to connect and 20 seconds between reads.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(20 * 1000);
            try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[4096];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(File file) {
        if (file == null) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        // getUriForFile throws when no provider with this authority covers the file.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, which it could not otherwise
        // access.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
