package com.ralrozo.commonlibrary;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Player, volume and flags are static, so every instance and timer thread shares one player and
 * one volume level.
 */
public class MusicService extends Service implements MediaPlayer.OnErrorListener {

    static boolean playbackEnabled = false;
    static boolean muted = false;
    public static Context context;
    // Binder given to clients
    private final IBinder binder = new LocalBinder();
    public static MediaPlayer player;
    static int resumeFadeDuration;

    static boolean released;
    private static int volumePercent;
    private static Timer fadeTimer;

    private static synchronized void setFadeTimer(Timer timer) {
        if (fadeTimer != null) {
            fadeTimer.cancel();
        }
        fadeTimer = timer;
    }

    public class LocalBinder extends Binder {
        MusicService getService() {
            // Return this service instance so clients can call public methods
            return MusicService.this;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The static context must be set before any error occurs, because the toast needs it.
        Toast.makeText(context, "--Music Player Failed", Toast.LENGTH_SHORT).show();
        //release MediaPlayer when an error occurs
        if (player != null) {
            // The finally block clears the reference even if stop throws in the player's current
            // state.
            try {
                player.stop();
                player.release();
            } finally {
                player = null;
            }
        }
        // Returning false tells MediaPlayer the error was not handled.
        return false;
    }

    /**
     * Any previous player is released first so only one player is ever held.
     */
    private static void createPlayer(Context activity, int raw, int loops) {
        if (player != null) {
            player.release();
        }
        //Creates and prepares the MediaPlayer.
        player = MediaPlayer.create(activity, raw);
        // Playback always loops, whatever loops is passed.
        player.setLooping(true);
    }

    /**
     * This only resumes an existing player that is not already playing.
     */
    public void startPlayback(final int fadeDuration) {
        if (player != null) {
            if (!isPlaying()) {
                fadeIn(fadeDuration);
            }
        }
    }

    public void play(final Context activity, int raw, final int fadeDuration) {
        createPlayer(activity, raw, fadeDuration);
        context = activity;
        player.setOnErrorListener(this);
        // The fade runs on its own thread, so play returns at once.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {

                fadeIn(fadeDuration);
            }});
        t.start();


    }

    protected void fadeIn(int fadeDuration) {
        if (!muted) {
            setFadeTimer(null);
            //Set current volume, depending on fade or not
            if (fadeDuration > 0)
                volumePercent = 0;
            else
                volumePercent = 100;
            // The starting volume is applied before start, so a fade never begins at full volume.
            adjustVolume(0);

            try {
                if (player != null && !isPlaying()) {
                    player.start();
                }
            } catch (Exception ex) {
                System.err.println("--Music Play Timer Thread Error");
            }

            //Start increasing volume in increments
            if (fadeDuration > 0) {
                // A daemon timer does not keep the process alive.
                final Timer timer = new Timer(true);
                setFadeTimer(timer);
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        try {
                            adjustVolume(1);

                            // The volume is clamped, so it lands exactly on 100.
                            if (volumePercent == 100) {
                                //Cancel the Timer
                                timer.cancel();

                                //Remove all cancelled tasks from the timer queue
                                timer.purge();
                            }
                        } catch (Exception ex) {
                            System.err.println("--Music Play Timer Thread Error");
                        }
                    }
                };

                //calculate delay, cannot be zero, set to 1 if zero
                int delay = fadeDuration / 100;
                if (delay == 0) delay = 1;

                // There are 100 ticks of 1 percent each. For example, 2000 ms gives a 20 ms delay,
                // about 2 s in total. Under 100 ms the delay is 1 ms.
                timer.schedule(timerTask, delay, delay);
            }
        }
    }

    /**
     * Fades the music out and pauses it while the app is away. Music that was playing is marked
     * released, so the connection fades it back in with the same fade when the app binds again.
     */
    public void pause(int fadeDuration) {
        released = isPlaying();
        resumeFadeDuration = fadeDuration;
        fadeOut(fadeDuration);
    }

    public void fadeOut(final int duration) {
        setFadeTimer(null);
        //Set current volume, depending on fade or not
        if (duration > 0)
            volumePercent = 100;
        else
            volumePercent = 0;

        adjustVolume(0);
        if (duration <= 0 && player != null && isPlaying()) {
            player.pause();
        }

        //Start decreasing volume in increments
        if (duration > 0) {
            final Timer timer = new Timer(true);
            setFadeTimer(timer);
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        adjustVolume(-1);

                        // At zero the player is paused rather than stopped, so startPlayback can
                        // resume it.
                        if (volumePercent == 0) {
                            //Pause the MediaPlayer
                            if (player != null && isPlaying()) {
                                player.pause();
                            }

                            //Cancel the Timer
                            timer.cancel();

                            //Remove all cancelled tasks from the timer queue
                            timer.purge();
                        }
                    } catch (Exception ex) {
                        System.err.println("--Music Pause Timer Thread Error");
                    }
                }
            };

            //calculate delay, cannot be zero, set to 1 if zero
            int delay = duration / 100;
            if (delay == 0) delay = 1;

            timer.schedule(timerTask, delay, delay);
        }


    }

    private static void adjustVolume(int increment) {
        volumePercent = volumePercent + increment;
        //keep volume from going below 0 or above 100
        if (volumePercent < 0)
            volumePercent = 0;
        else if (volumePercent > 100)
            volumePercent = 100;
        // This is a logarithmic curve. 0% gives 0, 50% gives about 0.15 and 90% gives 0.5. At
        // 100%, log(0) is negative infinity, so the value is infinite and is clamped to 1.
        float value = 1 - ((float) Math.log(100 - volumePercent) / (float) Math.log(100));
        float volume = 0;
        if (value < 0)
            volume = 0;
        else if (value > 1)
            volume = 1;
        else
            volume = value;

        if (player != null) {
            try {
                player.setVolume(volume, volume);
            } catch (Exception ex) {
                System.err.println("--Music Stop Play Timer Thread Error");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }


    /**
     * Exceptions from a released or invalid player are swallowed and reported as not playing.
     */
    public static boolean isPlaying() {
        boolean playing = false;
        try {
            if (player != null) playing = player.isPlaying();
        } catch (Exception e) {
        }
        return playing;
    }


}
