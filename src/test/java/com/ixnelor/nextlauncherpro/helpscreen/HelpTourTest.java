/*
 * Drives the help tour under Robolectric. A first Launcher start must launch HelpActivity, and its
 * Next button must step through four headed pages and then finish. A later Launcher start must
 * launch nothing. The assertions read HelpActivity's static views, so they always see the instance
 * that was built most recently.
 */
package com.ixnelor.nextlauncherpro.helpscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.ixnelor.nextlauncherpro.Launcher;
import com.ixnelor.nextlauncherpro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpTourTest {

    @Test
    public void firstRunOpensTheTourAndNextWalksItsPagesToTheEnd() {
        Robolectric.buildActivity(Launcher.class).setup();
        // Takes the intent the Launcher started so the tour is built from exactly what the
        // Launcher sent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), started.getComponent().getClassName());

        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, started).setup().get();
        assertEquals(help.getString(R.string.homeScreen), HelpActivity.headingText.getText().toString());
        for (int heading : new int[] {R.string.allApps, R.string.longPressTile, R.string.controlCenter}) {
            HelpActivity.nextButton.performClick();
            // Lets anything the click posted to the main looper run before the heading is read.
            ShadowLooper.idleMainLooper();
            assertEquals(help.getString(heading), HelpActivity.headingText.getText().toString());
        }
        // On the fourth page the fourth dot is expected to be wider than the first.
        assertEquals(30, HelpActivity.dotFour.getLayoutParams().width);
        assertEquals(20, HelpActivity.dotOne.getLayoutParams().width);
        assertEquals(help.getString(R.string.gotIt), HelpActivity.nextButton.getText().toString());
        assertFalse(help.isFinishing());
        // No looper idle is needed here, because the last click finishes the activity directly.
        HelpActivity.nextButton.performClick();
        assertTrue(help.isFinishing());

        // A second start is no longer a first run.
        Robolectric.buildActivity(Launcher.class).setup();
        // Null means nothing was started, so the first start must have stored that the first run
        // is over.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void skipClosesTheTourEvenWithNoIconColourStored() {
        // Built directly, with no Launcher started first, so nothing the Launcher sets up exists
        // beforehand.
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The second child of subLayoutHelp holds the buttons, and its first child is the skip
        // button.
        LinearLayout buttons = (LinearLayout) ((LinearLayout) help.findViewById(R.id.subLayoutHelp)).getChildAt(1);
        buttons.getChildAt(0).performClick();
        assertTrue(help.isFinishing());
    }
}
