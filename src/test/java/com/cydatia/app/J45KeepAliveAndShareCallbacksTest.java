/*
 * Checks two things the app declares. Starting the application must have started DaemonService,
 * which is declared in the manifest; running a start command on it must leave its work running and
 * schedule an alarm that starts DaemonService again. The WeChat and Weibo share callback
 * activities must each resolve from the manifest and finish as soon as they are created.
 */
package com.cydatia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cydatia.app.service.DaemonService;
import com.share.lib.weibo.WBShareActivity;
import com.share.lib.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J45: the keep-alive service the app starts, and the share callback activities. */
@RunWith(RobolectricTestRunner.class)
public class J45KeepAliveAndShareCallbacksTest {

    @Test
    public void theStartRunsTheDaemonServiceWorkAndItsWakeUpStartsItAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the application has started when this runs, so the first started service it
        // recorded is the one started at start.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), started.getComponent().getClassName());
        assertNotNull("not declared", app.getPackageManager().resolveService(started, 0));

        DaemonService service = Robolectric.buildService(DaemonService.class, started).create().startCommand(0, 1).get();
        // The check is given the same intent, flags and startId that startCommand just used.
        assertTrue(service.isWorkRunning(started, 0, 1));

        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The scheduled alarm's PendingIntent keeps the intent it would send, and that intent must
        // target DaemonService.
        Intent wakeUp = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(DaemonService.class.getName(), wakeUp.getComponent().getClassName());
    }

    @Test
    public void theShareCallbackActivitiesStartAndFinish() {
        Application app = RuntimeEnvironment.getApplication();
        // The array is created as a raw Class[] because Java cannot create a generic array; each
        // callback must be declared and finish during create.
        for (Class<? extends Activity> callback : new Class[]{WXEntryActivity.class, WBShareActivity.class}) {
            Intent intent = new Intent(app, callback);
            assertNotNull("not declared: " + callback, app.getPackageManager().resolveActivity(intent, 0));
            assertTrue(Robolectric.buildActivity(callback, intent).create().get().isFinishing());
        }
    }
}
