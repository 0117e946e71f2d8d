/*
 * On binding, enables music playback, keeps the bound service in a static field for getService,
 * and fades music in if it was released, is not muted and is not already playing.
 */
package com.ralrozo.commonlibrary;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * A service connection to the music service
 * and keep a reference to that service.
 */
public class MusicServiceConnection implements ServiceConnection
{
    /**
     * Stays null until onServiceConnected runs, so getService returns null before the binding
     * completes.
     */
    static MusicService service;

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder)
    {
        MusicService.playbackEnabled = true;
        service = ((MusicService.LocalBinder)binder).getService();
        if(service != null && !MusicService.isPlaying() && MusicService.released && !MusicService.muted)
        {
            service.fadeIn(MusicService.resumeFadeDuration);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        // not needed
    }

    public static MusicService getService() {
        return service;
    }
}
