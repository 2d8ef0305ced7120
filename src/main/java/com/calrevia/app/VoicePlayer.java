/*
 * Plays one voice recording at a time from a list, first downloading its MP3 into a given
 * directory when no cached copy exists. play stops whatever is playing; picking the same item
 * again only stops it. Otherwise playback starts at once, or after VoicePlayerDownloadCallback has
 * saved the file. The single enum constant keeps the player, the current item and a weak reference
 * to the list adapter, which is refreshed whenever the item's play mark changes.
 */
package com.calrevia.app;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.BaseAdapter;

import com.calrevia.bean.VoiceListBen;
import com.calrevia.libbase.base.DialogControl;
import com.calrevia.libbase.io.AppUtil;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiClient;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public enum VoicePlayer {
    PLAY;
    private MediaPlayer mediaPlayer;
    private VoiceListBen voice;
    private boolean playing = false;
    private WeakReference<BaseAdapter> adapterRef = null;

    public void stop() {
        // Cancels all pending ApiClient requests, including a download started by play.
        ApiClient.API.cancelAll();
        if (mediaPlayer != null) {
            // voice is non-null here, since play assigns it before startPlayback creates the
            // player.
            voice.setIvMark(false);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (adapterRef != null && adapterRef.get() != null) {
            adapterRef.get().notifyDataSetChanged();
        }
        playing = false;
    }

    public void play(VoiceListBen voice, BaseAdapter adapter, DialogControl dialogControl, File dir) {
        if (playing) {
            stop();
            // Choosing the playing item again works as a toggle, so stopping is all that happens.
            if (this.voice == voice)
                return;
        }
        // stop has cleared playing, so this runs for a first play and after switching items.
        if (!playing) {
            this.voice = voice;
            this.adapterRef = new WeakReference<BaseAdapter>(adapter);
            if (!AppUtil.isEmpty(voice.getFilePath())) {
                // The cache name comes from the URL through AppUtil.toFileName plus .mp3, so the
                // same URL maps to the same local file.
                String mp3Name = AppUtil.toFileName(voice.getFilePath()) + ".mp3";
                String filePath = dir.getPath() + File.separator + mp3Name;
                if (FileUtil.exists(filePath)) {
                    startPlayback(filePath, dialogControl);
                } else {
                    dialogControl.showWaitDialog(R.string.wait);
                    ApiClient.API.getAsync(voice.getFilePath(), new VoicePlayerDownloadCallback(this, dir.getPath(), mp3Name, filePath, dialogControl));
                }
            } else {
                dialogControl.showToast("找不到录音");
                stop();
            }
        }
    }

    public void startPlayback(String filePath, DialogControl dialogControl) {
        // Each playback gets a new player, and stop releases it.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
            voice.setIvMark(true);
            if (adapterRef != null && adapterRef.get() != null) {
                adapterRef.get().notifyDataSetChanged();
            }
            // When the track ends, the listener calls stop, which clears the mark and releases the
            // player.
            mediaPlayer.setOnCompletionListener(new VoicePlayerCompletionListener(this));
        } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
            dialogControl.showToast("播放异常");
            stop();
        }
    }

}
