package app.splash;

import app.log.AppUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.my.zak.startfmmobile.activities.SplashActivity;

/**
 * Ignores the Void task result and runs AppUtils.prepare before asking the task whether it succeeded.
 */
public class SplashLoadCallback implements OnCompleteListener<Void> {
    public final SplashActivity activity;

    public SplashLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(Task<Void> task) {
        AppUtils.prepare();
        task.isSuccessful();
    }
}
