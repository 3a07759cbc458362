/*
 * Starts MainActivity as a device would and checks three things: Kernel holds that activity as its
 * main activity, the splash popup is showing with its image set, and tearing the activity down
 * reaches the engine's nativeOnDestroy. EngineShadow records each engine call by name in its calls
 * list.
 */
package com.dravaren.sparkpromo;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dravaren.sparkpromo.engine.EngineShadow;
import com.dravaren.sparkpromo.kernel.Kernel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void startShowsTheSplashAndFinishingReachesTheEngine()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the posted start work so the splash popup is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(controller.get(), Kernel.getInstance().getMainActivity());
        PopupWindow splash = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(splash.isShowing());
        assertNotNull(((ImageView)splash.getContentView().findViewById(R.id.splashscreen)).getDrawable());

        // Steps go in life-cycle order, and MainActivity passes onDestroy on to Kernel.
        controller.pause().stop().destroy();
        assertTrue(EngineShadow.calls.contains("nativeOnDestroy()"));
    }
}
