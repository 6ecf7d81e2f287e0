/*
 * Interactive driver: it builds AppActivity with full setup, then reads standard input until it
 * ends. Each line is resolved by reflection to a public static method and invoked. After each line
 * the main looper is idled and the strings queued in Cocos2dxJavascriptJavaBridge.calls are
 * drained and printed, so a line's output appears before the next line is read. A line that throws
 * only prints its error and does not stop the loop.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's start on Robolectric, the phone host: creates AppActivity, then plays the engine's
 * script part. Each line of standard input, "Class.method [argument]", calls that public static
 * method of org.cocos2dx.javascript.Class with the argument as its one String; what it returns and
 * each script call that comes back are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.exit(JUnitCore.runClasses(GameStart.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("AppActivity started; type Class.method [argument]");
        // Input is decoded as UTF-8 whatever the platform's default charset is.
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            try {
                call(line);
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            // Idling first lets work that the call posted run, and queue its script calls, before
            // the list is drained.
            shadowOf(Looper.getMainLooper()).idle();
            // remove(0) empties the shared static list in the order the calls were queued.
            while (!Cocos2dxJavascriptJavaBridge.calls.isEmpty()) {
                System.out.println("script <- " + Cocos2dxJavascriptJavaBridge.calls.remove(0));
            }
        }
    }

    /**
     * Splits at the first space and then at the last dot of the name. For example, "Util.echo hi
     * there" calls echo of org.cocos2dx.javascript.Util with "hi there", while "Util.echo" looks
     * for a method with no parameters. A name without a dot makes substring throw, and run prints
     * that error.
     */
    private static void call(String line) throws Exception {
        int space = line.indexOf(' ');
        String name = space < 0 ? line : line.substring(0, space);
        String argument = space < 0 ? null : line.substring(space + 1).trim();
        int dot = name.lastIndexOf('.');
        Class<?> type = Class.forName("org.cocos2dx.javascript." + name.substring(0, dot));
        // getMethods includes inherited public methods. The first one matching name, static and
        // arity wins, and its parameter type is not checked, so a one-parameter method that does
        // not take a String fails in invoke.
        for (Method method : type.getMethods()) {
            int count = method.getParameterTypes().length;
            if (method.getName().equals(name.substring(dot + 1)) && Modifier.isStatic(method.getModifiers())
                    && count == (argument == null ? 0 : 1)) {
                Object result = count == 0 ? method.invoke(null) : method.invoke(null, argument);
                // A void method prints (void); a method that returns null prints null.
                System.out.println(name + " -> " + (method.getReturnType() == void.class ? "(void)" : result));
                return;
            }
        }
        System.out.println("no such method: " + line);
    }
}
