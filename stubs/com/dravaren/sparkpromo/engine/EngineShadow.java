// Stand-in for the game engine, the native code behind Kernel's native methods, which is not here.
// A Robolectric shadow (listed in robolectric.properties) that prints and records each call.
package com.dravaren.sparkpromo.engine;

import com.dravaren.sparkpromo.kernel.Kernel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Replaces each native method of Kernel, under Robolectric, with a body that does no engine work
 * and only logs the call as its name plus comma-separated arguments, with Object and int arrays
 * spelled out element by element; Robolectric runs reset() between tests, emptying calls.
 */
@Implements(Kernel.class)
public class EngineShadow
{
    /** Each call that reached the engine, as printed, e.g. "nativeOnDestroy()". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args)
    {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++)
        {
            Object arg = args[i];
            call.append(i > 0 ? ", " : "");
            call.append(arg instanceof Object[] ? Arrays.toString((Object[])arg)
                : arg instanceof int[] ? Arrays.toString((int[])arg) : String.valueOf(arg));
        }
        String line = call.append(')').toString();
        System.out.println("engine: " + line);
        calls.add(line);
    }

    @Resetter
    public static void reset()
    {
        calls.clear();
    }

    @Implementation
    protected static void nativeSetWindowInsets(int left, int top, int right, int bottom)
    {
        record("nativeSetWindowInsets", left, top, right, bottom);
    }

    @Implementation
    protected static void nativeSetWindowDisplayCutouts(int left, int top, int right, int bottom)
    {
        record("nativeSetWindowDisplayCutouts", left, top, right, bottom);
    }

    @Implementation
    protected static void nativeOnPermissionsRequestResult(int requestCode, String[] permissions, int[] results)
    {
        record("nativeOnPermissionsRequestResult", requestCode, permissions, results);
    }

    @Implementation
    protected static void nativeCommitText(String text, int newCursorPosition)
    {
        record("nativeCommitText", text, newCursorPosition);
    }

    @Implementation
    protected static void nativeSetComposingText(String text, int newCursorPosition)
    {
        record("nativeSetComposingText", text, newCursorPosition);
    }

    @Implementation
    protected static void nativeInvokeOnUIThread(long userData)
    {
        record("nativeInvokeOnUIThread", userData);
    }

    @Implementation
    protected static void nativeOnDestroy()
    {
        record("nativeOnDestroy");
    }

    @Implementation
    protected static void nativeChoreographerFrameCallback(long frameTimeNanos)
    {
        record("nativeChoreographerFrameCallback", frameTimeNanos);
    }

    @Implementation
    protected static void onNativeKeyboardFocusLost()
    {
        record("onNativeKeyboardFocusLost");
    }

    @Implementation
    protected static void onNativeKeyDown(int keyCode)
    {
        record("onNativeKeyDown", keyCode);
    }

    @Implementation
    protected static void onNativeKeyUp(int keyCode)
    {
        record("onNativeKeyUp", keyCode);
    }
}
