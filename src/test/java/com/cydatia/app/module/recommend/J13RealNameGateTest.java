/*
 * Robolectric test for a signed-in account without real-name verification. MainActivity on tab 0
 * shows an AuthPromotionDialog, which the iknow button dismisses. Once the application holds
 * client data, getting a person and tapping her card brings back the same dialog instance instead
 * of starting a profile. Its go_auths button then closes it and starts RealAuthActivity.
 */
package com.cydatia.app.module.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.cydatia.app.MainActivity;
import com.cydatia.app.MyApplication;
import com.cydatia.app.R;
import com.cydatia.app.ScreenSupport;
import com.cydatia.app.module.mine.activity.RealAuthActivity;
import com.cydatia.app.view.AuthPromotionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * J13 from the recommend tab: a user without real-name verification meets the promotion (14001)
 * once on the tab and again on the person she found; "去认证" opens RealAuthActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class J13RealNameGateTest extends ScreenSupport {

    /**
     * Kept as a field so tearDown can pause, stop and destroy the activity that the test built.
     */
    private ActivityController<MainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
    }

    @Test
    public void thePromotionGatesThePersonAndLeadsToRealAuth() {
        signIn("13800000004");
        main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(MainActivity.TAB_KEY, 0)).setup();
        MainActivity activity = main.get();
        // The null check comes first so that isShowing is only called on a dialog that exists.
        waitFor("the promotion on the tab", () -> latestDialog(AuthPromotionDialog.class) != null && latestDialog(AuthPromotionDialog.class).isShowing());
        AuthPromotionDialog dialog = latestDialog(AuthPromotionDialog.class);
        dialog.findViewById(R.id.iknow).performClick();
        assertFalse(dialog.isShowing());

        // The obtain button is tapped only once getUserInitClientData is non-null.
        waitFor("the client state", () -> MyApplication.getMyApplication().getUserInitClientData() != null);
        activity.findViewById(R.id.mainObtainButton).performClick();
        waitFor("the person card", () -> activity.findViewById(R.id.recommend_content).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.recommend_content).performClick();
        // The dialog captured earlier is reused, so this wait passes only if the card tap shows
        // that same instance again.
        waitFor("the promotion again", () -> dialog.isShowing());
        // peekNextStartedActivity leaves the queue as it is; null means the card tap started no
        // activity.
        assertNull("no profile", shadowOf(activity).peekNextStartedActivity());

        dialog.findViewById(R.id.go_auths).performClick();
        assertFalse(dialog.isShowing());
        // getNextStartedActivity takes the queued intent, which must name RealAuthActivity once
        // go_auths has dismissed the dialog.
        assertEquals(RealAuthActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
