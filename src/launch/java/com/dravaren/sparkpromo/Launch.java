/*
 * Runs the start test in this process through JUnit and exits with a status a shell can read. The
 * test creates the content providers that the manifest declares, builds MainActivity, drains the
 * main looper, and then prints the visible view tree of every attached window. startProviders is
 * public so that other tests can bring up providers the same way before the code that needs them
 * runs.
 */
package com.dravaren.sparkpromo;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric, doing only the device's part: it creates the providers that
 * the manifest declares, builds MainActivity through create, start and resume, and prints every
 * window that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
    public static void main(String[] args)
    {
        // JUnitCore runs the tests without printing anything itself, so the loop below prints each
        // failure's trace.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        // The exit status is 0 only when every test passed, and 1 otherwise.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception
    {
        // Providers come first so that whatever they set up already exists when MainActivity's
        // onCreate runs, as on a device.
        startProviders();
        // setup() drives create, start, postCreate, resume and visible in that order.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work that start posted to the main looper, so windows such as the splash popup
        // are attached before the dump.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen of " + activity.getTitle() + ":");
        // WindowManagerGlobal lists every attached root view, including popups and dialogs, not
        // only the activity's decor view.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews())
            print(window, "  ");
    }

    @SuppressWarnings("unchecked")
    public static void startProviders() throws Exception
    {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // GET_META_DATA makes each ProviderInfo carry its meta-data into create(info). The
        // providers array is null when the manifest declares none, hence the empty-array fallback
        // below.
        ProviderInfo[] providers = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers;
        for (ProviderInfo info : providers == null ? new ProviderInfo[0] : providers)
            Robolectric.buildContentProvider((Class<ContentProvider>)Class.forName(info.name)).create(info);
    }

    /**
     * Prints one line per view, indenting each level by two more spaces. A view that is INVISIBLE
     * or GONE is skipped together with its whole subtree.
     */
    private static void print(View view, String indent)
    {
        if (view.getVisibility() != View.VISIBLE)
            return;
        String line = indent + view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID && view.getResources() != null)
            line += " #" + view.getResources().getResourceEntryName(view.getId());
        if (view instanceof TextView)
            line += " \"" + ((TextView)view).getText() + "\"";
        if (view instanceof ImageView && ((ImageView)view).getDrawable() != null)
            line += " showing " + ((ImageView)view).getDrawable().getClass().getSimpleName();
        // Sizes are laid-out pixels, so a view that has not been through layout prints 0x0.
        System.out.println(line + " " + view.getWidth() + "x" + view.getHeight());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
                print(((ViewGroup)view).getChildAt(i), indent + "  ");
    }
}
