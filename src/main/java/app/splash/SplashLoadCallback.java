package app.splash;

import app.util.AppUtils;

import c.e.b.e.o.d_2;
import c.e.b.e.o.h_2;

import com.my.zak.startfmmobile.activities.SplashActivity;

/**
 * Ignores the Void task result and runs AppUtils.prepare before calling d on the task.
 */
public class SplashLoadCallback implements d_2<Void> {
    public final SplashActivity activity;

    public SplashLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(h_2<Void> task) {
        AppUtils.prepare();
        task.d();
    }
}
