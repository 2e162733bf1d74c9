/*
 * Checks and requests runtime permissions for one activity, answering through an RxJava Observable
 * that emits one boolean and then completes. Work starts only on subscribe. Granted permissions
 * are filtered out, and if none remain the answer is true at once. Otherwise a UI-less
 * RequestFragment is added, holding the missing names and the emitter. It asks in onCreate, emits
 * the combined result from the permission callback and then removes itself.
 */
package permission.model;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Runtime permissions of an activity. request emits once, true when every permission is granted,
 * asking the user through a headless fragment for those not yet granted.
 */
public class PermissionRequest {
    private static final String TAG = "PermissionRequest";
    private final Activity activity;

    public PermissionRequest(Activity activity) {
        this.activity = activity;
    }

    public boolean isGranted(String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission(String permission) {
        return isGranted(permission);
    }

    public Observable<Boolean> request(final String... permissions) {
        // Runs once per subscription, so each subscriber checks the permissions again.
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emitter.onNext(true);
                emitter.onComplete();
                return;
            }
            // The fields are set before the transaction commits, so they are in place when
            // onCreate runs.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = missing.toArray(new String[0]);
            fragment.emitter = emitter;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        });
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return request(permissions);
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        ObservableEmitter<Boolean> emitter;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A fragment rebuilt by the framework from saved state has neither names nor emitter,
            // so it removes itself without asking.
            if (permissions == null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // Starts false for an empty result array, which the platform delivers when the request
            // is interrupted; every entry must then be granted. Example: GRANTED followed by
            // DENIED gives false.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            emitter.onNext(granted);
            emitter.onComplete();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
