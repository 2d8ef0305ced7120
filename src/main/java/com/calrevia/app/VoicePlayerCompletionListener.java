/*
 * When the track finishes, calls stop on the shared player, which releases it, clears the mark and
 * refreshes the list.
 */
package com.calrevia.app;

class VoicePlayerCompletionListener implements android.media.MediaPlayer.OnCompletionListener {
    final VoicePlayer src;

    VoicePlayerCompletionListener(VoicePlayer src) {
        this.src = src;
    }

    @Override
    public void onCompletion(android.media.MediaPlayer mp) {
        src.stop();
    }
}
