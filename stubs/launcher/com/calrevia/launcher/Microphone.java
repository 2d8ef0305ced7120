/*
 * Stand-in for the phone's microphone, under Robolectric: what was recorded is in the output file
 * when the recording stops. Registered for every run with shadows= in robolectric.properties.
 */
package com.calrevia.launcher;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;

@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    @Implementation
    @Override
    protected void stop() {
        super.stop();
        try (FileOutputStream o = new FileOutputStream(getOutputPath())) {
            o.write(new byte[2048]);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
