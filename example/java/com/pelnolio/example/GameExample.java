/*
 * Drives the game app's Unity-facing calls from a script under Robolectric. main hands the script
 * path to the JUnit run through a system property. Run builds MainActivity, reads the file line by
 * line and calls the matching XFForUnity or Browser method. After each call it pumps the main
 * looper until a new entry appears in UnityPlayer.messages or a short pause ends. Failures come
 * out as printed traces and exit code 1.
 */
package com.pelnolio.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelnolio.MainActivity;
import com.pelnolio.XFForUnity;
import com.tool.Browser;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.StubServer;

/**
 * Does Unity's part for the game app: starts MainActivity under Robolectric (the Android host)
 * with the stand-in servers, makes the calls listed in a text file, one a line, and prints each
 * message that Unity receives. Run: mvn -q test-compile exec:exec@game -Dcalls=FILE
 */
public class GameExample {
    public static void main(String[] args) {
        // Run is built by the JUnit runner and cannot take arguments, so the path goes by the
        // "calls" property; args[0] must be present.
        System.setProperty("calls", args[0]);
        Result result = new JUnitCore().run(Run.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        // Volley and Robolectric leave threads behind
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Run {
        @Test
        public void run() throws Exception {
            StubServer.start();
            Robolectric.buildActivity(MainActivity.class).setup();
            for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")), StandardCharsets.UTF_8)) {
                line = line.trim();
                if (line.isEmpty()) continue;
                System.out.println("> " + line);
                // Only the first space splits the name from the argument, and later spaces stay in
                // the argument: "Pay a b" gives call "Pay" and arg "a b", while "Login" gives arg
                // "".
                int space = line.indexOf(' ');
                String call = space < 0 ? line : line.substring(0, space);
                String arg = space < 0 ? "" : line.substring(space + 1);
                // Counted before the call, so the wait below can tell that a new message arrived.
                int before = UnityPlayer.messages.size();
                // Report calls and Browser.Open set this to false, as no message is awaited after
                // them.
                boolean answered = true;
                try {
                    switch (call) {
                        case "Login": XFForUnity.Login(); break;
                        case "Logout": XFForUnity.Logout(); break;
                        case "Pay": XFForUnity.Pay(arg); break;
                        case "Exit": XFForUnity.Exit(); break;
                        case "ReportCreateRole": XFForUnity.ReportCreateRole(arg); answered = false; break;
                        case "ReportEnterGame": XFForUnity.ReportEnterGame(arg); answered = false; break;
                        case "ReportLevelUp": XFForUnity.ReportLevelUp(arg); answered = false; break;
                        case "Browser.Open":
                            Browser.Open(arg);
                            shadowOf(Looper.getMainLooper()).idle();
                            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
                            answered = false;
                            break;
                        // Caught below like any other exception, so an unknown name is printed and
                        // the script goes on with the next line.
                        default: throw new IllegalArgumentException("unknown call: " + call);
                    }
                } catch (Exception e) {
                    // Unity gets the exception on its side and the game goes on
                    System.out.println("exception: " + e.getMessage());
                    continue;
                }
                // waits for Unity's answer, 10 s at most
                for (int i = 0; i < 200 && (answered ? UnityPlayer.messages.size() == before : i < 4); i++) {
                    // Idling runs what was posted to the main looper, and the sleep gives other
                    // threads time to post.
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(50);
                }
            }
        }
    }
}
