package com.cydatia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, with Robolectric as the host (not a test of the suite): `mvn -B test -Dtest=Start`.
 * Starts the backend replacement, points the app at it, launches the launcher activity, lets the splash run out and
 * follows the screens it opens (a guide is swiped to its end as a user would), saving a PNG of each under
 * target/screens/ and printing its class. The app's settings are kept in target/start-state between runs, as a device
 * keeps them, so the first run shows the guide and the next one goes straight to the login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends ScreenSupport {

    private static final File SCREENS = new File("target/screens");
    private static final File STATE = new File("target/start-state/app_config.json");

    @Test
    public void start() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_config", Context.MODE_PRIVATE);
        restore(prefs);
        SCREENS.mkdirs();
        for (File old : SCREENS.listFiles()) {
            old.delete();
        }
        Intent next = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        for (int screen = 1; next != null && screen <= 6; screen++) {
            Activity activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            save(activity, screen);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            ViewPager pager = find(activity.getWindow().getDecorView(), ViewPager.class);
            if (pager != null && pager.getAdapter() != null) {
                for (int page = pager.getCurrentItem() + 1; page < pager.getAdapter().getCount(); page++) {
                    pager.setCurrentItem(page);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                }
            }
            next = shadowOf(activity).getNextStartedActivity();
        }
        Files.createDirectories(STATE.getParentFile().toPath());
        Files.write(STATE.toPath(), JSON.toJSONString(prefs.getAll()).getBytes(StandardCharsets.UTF_8));
    }

    private static void restore(SharedPreferences prefs) throws Exception {
        if (!STATE.exists()) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : JSONObject.parseObject(new String(Files.readAllBytes(STATE.toPath()),
                StandardCharsets.UTF_8)).entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        editor.commit();
    }

    private static void save(Activity activity, int screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File(SCREENS, String.format("%02d-%s.png", screen, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("screen " + screen + ": " + activity.getClass().getName() + " -> " + out.getPath());
    }
}
