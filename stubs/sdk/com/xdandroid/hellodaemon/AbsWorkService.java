// Stand-in for hellodaemon's AbsWorkService: a sticky service that starts its work once and has an alarm start it again every DaemonEnv interval.
package com.xdandroid.hellodaemon;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Unlike hellodaemon's class, subclasses give only startWork and isWorkRunning: there is no
 * shouldStopService or stopWork, so nothing here stops the work.
 */
public abstract class AbsWorkService extends Service {

    public abstract void startWork(Intent intent, int flags, int startId);

    public abstract boolean isWorkRunning(Intent intent, int flags, int startId);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!isWorkRunning(intent, flags, startId)) {
            startWork(intent, flags, startId);
        }
        scheduleWakeUp();
        return START_STICKY;
    }

    private void scheduleWakeUp() {
        PendingIntent wakeUp = PendingIntent.getService(this, 0, new Intent(this, DaemonEnv.sServiceClass),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DaemonEnv.sWakeUpInterval,
                DaemonEnv.sWakeUpInterval, wakeUp);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
