/*
 * The program's start: plays the phone. Starts the replacement server on 127.0.0.1, taps the app's
 * launcher icon under Robolectric, allows the permissions the app asks for, lets it settle, prints
 * which screen shows and saves a PNG of it as target/launch.png (drawn by Robolectric's native
 * graphics, which its native runtime has for x86-64 Linux, macOS and Windows, not for Arm Linux).
 * Run: mvn -q test -Dtest=Launch
 */
package com.calrevia.launcher;

import android.app.Activity;

import com.calrevia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.junit.runners.model.InitializationError;

@RunWith(Launch.Runner.class)
public class Launch {
    static final boolean PIXELS = !(System.getProperty("os.name").startsWith("Linux") && System.getProperty("os.arch").matches("aarch64|arm64"));

    /** Draws real pixels where Robolectric's native graphics are available. */
    public static class Runner extends RobolectricTestRunner {
        static {
            if (PIXELS) System.setProperty("robolectric.graphicsMode", "NATIVE");
        }

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }
    }

    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        Phone phone = new Phone();
        phone.launch();
        Activity screen = phone.wait(1000);
        System.out.println("server: " + server.baseUrl());
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        if (PIXELS) {
            phone.shot("target/launch.png");
            System.out.println("saved: target/launch.png");
        } else {
            System.out.println("no picture: Robolectric's native graphics are not available on Arm Linux");
        }
        server.stop();
    }
}
