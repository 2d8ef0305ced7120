/*
 * A single-instance slideshow controller that steps through image URLs in one of three modes
 * chosen by start(). Mode 1 advances a ViewPager on a timer, mode 2 loads each image into an
 * ImageView through ImageLoader, and any other mode downloads and decodes each image itself.
 * Background work runs on a one-thread executor or in network callbacks. Results come back as
 * messages to the handler, which updates the views and starts the next step. stop() ends every
 * loop by clearing the playing flag; it also returns the pager to the current index, saves the
 * delay and drops the view references.
 */
package com.calrevia.libimage.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.calrevia.libbase.io.AppLog;
import com.calrevia.libbase.io.FileUtil;
import com.calrevia.libbase.network.ApiClient;
import com.calrevia.libbase.network.AsyLoadImageListener;
import com.calrevia.libbase.network.ImageLoader;
import com.calrevia.libimage.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public enum ImagePlayer {
    VIEWERIMAGE;
    /**
     * One worker thread, so its tasks run one after another; while a mode 1 loop runs, later tasks
     * such as clearCache wait until playing turns false.
     */
    final ExecutorService executor;
    private WeakReference<AppCompatSeekBar> seekBarRef;
    private WeakReference<Context> contextRef;
    int startIndex = 0;
    /**
     * Delay between images in milliseconds, read from preferences in start() and written back in
     * stop().
     */
    int sleepTime;
    /**
     * Volatile because the worker and network threads read it while stop() clears it on the
     * handler's thread.
     */
    volatile boolean playing = false;
    private final String tag = "ImagePlayUtil";
    private AppCompatCheckBox checkBox;
    WeakReference<AnimationSet> animationRef;
    ViewPager viewPager;
    ImageView imageView;
    AppCompatTextView pageText;
    ArrayList<String> urls;
    /**
     * currentIndex is the image shown last; every mode advances it before loading, so the first
     * image played is the one after the index passed to start().
     */
    int currentIndex, imageCount;

    ImagePlayer() {
        executor = Executors.newFixedThreadPool(1);
    }

    /**
     * Wraps to 0 after the last image, so mode 2 loops until stopped; for example, index 9 with 10
     * images goes to 0.
     */
    final void showNextImage( ImageView image, ArrayList<String> urls) {
        if (currentIndex < imageCount - 1) {
            currentIndex++;
        } else {
            currentIndex = 0;
        }
        ImageLoader.CACHE.loadImage(image, urls.get(currentIndex), R.mipmap.a_ic_image_loading_error, true, true, new AsyLoadImageListener() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(String path, Bitmap bitmap) {
                // The wait runs on the worker thread; playing is checked before and after the
                // sleep, so a stop() during the wait sends no message 11.
                executor.submit(new Runnable() {
                    @Override
                    public void run() {

                        if (playing) {
                            try {
                                Thread.sleep(sleepTime);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            if (playing) {
                                Message message = handler.obtainMessage();
                                message.what = 11;
                                handler.sendMessage(message);
                            }
                        }
                    }
                });
            }

            @Override
            public void onLoadError(String path, String message) {
                // A failed load ends playback through message 14, which the handler turns into
                // stop().
                Message stopMessage = handler.obtainMessage();
                stopMessage.what = 14;
                handler.sendMessage(stopMessage);
            }

            @Override
            public void onLoadEnd() {

            }
        });
    }

    /**
     * Unlike showNextImage this does not wrap: once the index reaches imageCount it calls stop(),
     * so this mode plays to the last image once.
     */
    private void loadNextImage(ArrayList<String> urlList) {
        currentIndex++;
        if (currentIndex < imageCount) {
            ApiClient.API.getAsync(urlList.get(currentIndex), new Callback() {
                @Override
                public void onFailure(final Call call, IOException e) {
                    Message stopMessage = handler.obtainMessage();
                    stopMessage.what = 14;
                    handler.sendMessage(stopMessage);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    InputStream is = null;
                    // The delay is spent on the callback's thread before decoding, then playing is
                    // checked again so a stop() during the wait skips the decode.
                    if (playing) {
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (playing) {
                                is = response.body().byteStream();
                                try {
                                    is.reset();
                                } catch (IOException e) {
                                    is = response.body().byteStream();
                                }
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // RGB_565 uses 2 bytes per pixel instead of 4, so a 1000 x 1000
                                // image needs about 2 MB rather than 4 MB.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                options.inJustDecodeBounds = false;
                                options.inPurgeable = true;
                                options.inInputShareable = true;
                                Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                                // The bitmap goes to the handler as message 12 so it is set on the
                                // handler's thread.
                                Message message = handler.obtainMessage();
                                message.what = 12;
                                message.obj = bitmap;
                                handler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            // Any stream or decode error ends playback the same way as a network
                            // failure.
                            Message stopMessage = handler.obtainMessage();
                            stopMessage.what = 14;
                            handler.sendMessage(stopMessage);
                        } finally {
                            if (null != is) {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Closes the reply also when playback stopped before its body was read.
                    response.close();
                }
            });
        } else {
            stop();
        }
    }

    public int getStartIndex() {
        return startIndex;
    }

    /**
     * Runs on the executor so deleting files stays off the calling thread; failures are only
     * printed.
     */
    public void clearCache(final Context context) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageLoader.CACHE.clearMemoryCache();
                    FileUtil.delete(FileUtil.getCacheDir(context, null));
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the views and positions that later steps use, sets up the delay seek bar, then starts
     * the loop for modeID. The context, seekBar and, for modes 2 and up, urls are dereferenced, so
     * they must not be null.
     */
    public void start(final Context context, final int startIndex, final ArrayList<String> urls, AppCompatCheckBox checkBox, ImageView imageView, AppCompatSeekBar seekBar, AppCompatTextView pageText, AnimationSet animation, ViewPager viewPager, final int currentIndex, final int imageCount, final int modeID) {
        contextRef = new WeakReference<>(context);
        this.startIndex = startIndex;
        this.viewPager = viewPager;
        this.seekBarRef = new WeakReference<>(seekBar);

        this.imageView = imageView;

        this.pageText = pageText;
        this.currentIndex = currentIndex;
        this.imageCount = imageCount;
        this.urls = urls;
        this.checkBox = checkBox;
        this.animationRef = new WeakReference<>(animation);

        // The stored delay defaults to 1000 ms; it is put on the seek bar before the listener is
        // attached, so it is not rounded here.
        sleepTime = contextRef.get().getSharedPreferences("monovo_settings", Context.MODE_PRIVATE).getInt("sleepTime", 1000);
        seekBar.setProgress(sleepTime);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sleepTime = seekBar.getProgress();
                // Rounds to the nearest 100 ms with a floor of 200; for example, progress 1249
                // gives 1200, and 140 gives 100, then 200.
                sleepTime = Math.round(sleepTime / 100f) * 100;
                if (sleepTime < 200) {
                    sleepTime = 200;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        seekBar.setVisibility(View.VISIBLE);
        // Has to be true before a mode starts, since every loop checks it.
        playing = true;
        if (modeID == 1) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    // Each pass wraps the index, sends it as message 10 for the handler to move
                    // the pager, then sleeps for the current delay; the loop exits only when
                    // playing turns false.
                    while (playing) {
                        if (ImagePlayer.this.currentIndex < imageCount - 1) {
                            ImagePlayer.this.currentIndex++;
                        } else {
                            ImagePlayer.this.currentIndex = 0;
                        }
                        Message message = handler.obtainMessage();
                        message.what = 10;
                        message.arg1 = ImagePlayer.this.currentIndex;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else if (modeID == 2) {
            showNextImage(imageView, urls);
        } else {
            loadNextImage(urls);
        }
    }


    public void stop() {
        // startIndex resets even when nothing is playing; the rest runs once per playback, because
        // playing is cleared first.
        startIndex = 0;
        if (playing) {
            playing = false;
            if (seekBarRef != null && viewPager != null) {
                if (checkBox != null) {
                    checkBox.setChecked(false);
                }
                if (seekBarRef != null) {
                    seekBarRef.get().setVisibility(View.GONE);
                }
                // Cancels requests made through ApiClient, which include this player's downloads.
                ApiClient.API.cancelAll();
                // Leaves the pager on the last shown image without a scroll animation.
                viewPager.setCurrentItem(currentIndex, false);
                // The delay is saved under "sleepTime", which start() reads back next time.
                if (contextRef != null) {
                    contextRef.get().getSharedPreferences("monovo_settings", Context.MODE_PRIVATE).edit().putInt("sleepTime", sleepTime).apply();//异步提交
                }
                // Dropping these references lets the views be collected, and later handler
                // messages then take their stop() branches.
                viewPager = null;
                seekBarRef = null;
                pageText = null;
                checkBox = null;
                imageView = null;
                urls = null;
                System.gc();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it uses the Looper of the thread that first
     * touches ImagePlayer; that thread needs a Looper and must be the one allowed to change the
     * views.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Mode 1 step: a null viewPager means playback was already stopped, so the pager
                // is not touched.
                case 10: {
                    ImagePlayer.this.currentIndex = msg.arg1;
                    if (viewPager != null)
                        viewPager.setCurrentItem(currentIndex, false);
                    else {
                        stop();
                    }
                    AppLog.debug(tag, "index:" + currentIndex);
                }
                break;
                // Mode 2 step: the page text is one-based, for example index 4 of 10 shows "5/10";
                // calling showNextImage continues the loop.
                case 11: {
                    if (pageText != null && animationRef != null) {
                        pageText.startAnimation(animationRef.get());
                        pageText.setText(currentIndex + 1 + "/" + imageCount);
                        showNextImage(imageView, urls);
                        AppLog.debug(tag, "index:" + currentIndex);
                    } else {
                        stop();
                    }

                }
                break;
                // Mode 3 step: a null bitmap or a cleared view ends playback; otherwise the image
                // is shown and the next download begins.
                case 12: {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    if (bitmap != null && imageView != null && animationRef != null) {
                        imageView.setImageBitmap(bitmap);
                        pageText.startAnimation(animationRef.get());
                        pageText.setText(currentIndex + 1 + "/" + imageCount);

                        loadNextImage(urls);
                        AppLog.debug(tag, "index:" + currentIndex);
                    } else {
                        stop();
                    }

                }
                break;
                case 14: {
                    stop();
                }
                break;
            }
        }
    };
}
