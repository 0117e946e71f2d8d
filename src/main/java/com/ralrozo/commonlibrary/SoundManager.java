package com.ralrozo.commonlibrary;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * A sound manager class
 */
public class SoundManager 
{
    protected static SoundPool soundPool;
    protected static HashMap<Integer, Integer> soundIds;
    protected static boolean soundEnabled;
    /** last stream assigned (for stopping a bunch of streams)*/
    private static int lastStreamId = 0;
    
    /**
     * Initializes the sound manager
     * @param context The context for the manager
     * @param maxStreams The max number of streams allowed to play at once
     */
    public static void init(Context context, int maxStreams)
    {
        // init must run before any load or play. Calling it again releases the old pool and
        // replaces the pool and the id map.
        if(soundPool != null)
        {
            soundPool.release();
        }
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);        
        soundIds = new HashMap<Integer, Integer>();
        soundEnabled = true;
    }
    
    /**
     * Loads a sound to memory
     * @param id The id of the sound in the resources (R.raw.mysound)
     * @param context The context for the resources
     */
    public static void loadSound(int id, Context context)
    {
        // Maps the resource id to the pool's sample id; loading the same id again replaces the
        // entry.
        soundIds.put(id, soundPool.load(context, id, 1));
    }
    
    /**
     * Plays a sound
     * @param id The id of the sound (already loaded)
     * @param priority The stream priority
     * @return int - The stream id (use this to stop the playing)
     */
    public static int playSound(int id, int priority)
    {
        // When sound is disabled or the id was never loaded, nothing plays and 0 is returned.
        if(soundEnabled && soundIds.containsKey(id))
        {
            //float leftVolume, float rightVolume, int priority, int loop, float rate
            lastStreamId = soundPool.play(soundIds.get(id), 1.0f, 1.0f, priority, 0, 1.0f);
            return lastStreamId;
        }
        return 0;
    }
    
    /**
     * Plays a sound
     * @param id The id of the sound (already loaded)
     * @param priority The stream priority
     * @param volume The volume for both channels
     * @return int - The stream id (use this to stop the playing)
     */
    public static int playSoundWithVolume(int id, int priority, float volume)
    {
        if(soundEnabled && soundIds.containsKey(id))
        {
            //float leftVolume, float rightVolume, int priority, int loop, float rate
            lastStreamId = soundPool.play(soundIds.get(id), volume, volume, priority, 0, 1.0f);
            return lastStreamId;
        }
        return 0;
    }
    
    /**
     * Enables or disables the sound engine
     * @param enabled True to enable sound, false to disable it
     */
    public static void setEnabled(boolean enabled)
    {
        soundEnabled = enabled;
    }
    
    /**
     * Releases the sound pool resources
     */
    public static void release()
    {
        if(soundPool != null)
        {
            // The field keeps the released pool, so init must run again before sounds are loaded
            // or played.
            soundPool.release();
        }
    }
    
    /**
     * Stops the most recently started streams
     */
    public static void stopAll()
    {
        if(soundPool != null)
        {
            stopStreams(50);
        }
    }
    
    /**
     * Stops a number of streams
     * @param numberOfStreams The number of streams to stop
     */
    public static void stopStreams(int numberOfStreams)
    {
        // Stops ids counting down from the last one: with last id 120 and 50 streams, that is 120
        // through 71. Unlike stopAll, soundPool is not checked for null.
        int currentStreamId = lastStreamId;
        for(int i = 0; i < numberOfStreams; i++)
        {
            soundPool.stop(currentStreamId);
            currentStreamId--;
        }
    }
}
