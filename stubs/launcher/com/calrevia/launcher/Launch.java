/*
 * The program's start: plays the phone. Starts the replacement server on 127.0.0.1, taps the app's
 * launcher icon under Robolectric, allows the permissions the app asks for, lets it settle, prints
 * which screen shows and saves a PNG of it as target/launch.png.
 * Run: mvn -q test -Dtest=Launch
 */
package com.calrevia.launcher;

import android.app.Activity;

import com.calrevia.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        StubServer server = StubServer.start(0);
        Phone phone = new Phone();
        phone.launch();
        Activity screen = phone.wait(1000);
        System.out.println("server: " + server.baseUrl());
        System.out.println("screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        phone.shot("target/launch.png");
        System.out.println("saved: target/launch.png");
        server.stop();
    }
}
