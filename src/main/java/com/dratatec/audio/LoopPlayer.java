package com.dratatec.audio;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.os.Build;

/**
 * Wraps MediaPlayer to play one audio file as music in one of three modes: built-in looping, a
 * seamless loop that swaps two players, or a single play. In seamless mode, player is the active
 * instance and backupPlayer the next one. onCompletion swaps them and refills the finished one,
 * while prepared and completed coordinate with onPrepared when the backup is not ready yet.
 */
public class LoopPlayer implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener
{
	private AssetManager assets;
    private MediaPlayer player, backupPlayer;
    private float volume;
    private boolean completed, prepared;
    private String path;

    public LoopPlayer(AssetManager assets, boolean seamless, String path)
    {
        this(assets, seamless, path, false);
    }

    public LoopPlayer(AssetManager assets, boolean seamless, String path, boolean looping)
    {
        this.assets = assets;
        this.path = path;
        volume = 0.5f;

        player = new MediaPlayer();
        // The player is prepared synchronously from a file path; any failure is swallowed, leaving
        // a player that may not play.
        try
        {
            player.setDataSource(path);
            player.prepare();
            player.setVolume(volume, volume);
        }
        catch (Exception ex){}
        
        if (looping)
        {
        	player.setLooping(true);
        }
        else if (seamless)
        {
            // The two-player swap is only used on API 16 and above; older versions fall back to
            // setLooping.
            if (Build.VERSION.SDK_INT >= 16)
            {
                player.setOnCompletionListener(this);
                createBackupPlayer();
            }
            else
            {
                player.setLooping(true);
            }
        }
    }

    public void setVolume(float volume)
    {
        this.volume = volume;
        try
        {
            if (player != null)
            {
                player.setVolume(volume, volume);
                if (backupPlayer != null)
                {
                    backupPlayer.setVolume(volume, volume);
                }
            }
        }
        catch (Exception ne) {}
    }

    private void createBackupPlayer()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 16)
            {
                backupPlayer = new MediaPlayer();
                backupPlayer.setDataSource(path);
                backupPlayer.prepare();
                // The first backup is prepared synchronously, so the first completion can start it
                // at once.
                prepared = true;
                backupPlayer.setVolume(volume, volume);
                backupPlayer.setOnCompletionListener(this);
            }
        }
        catch (Exception ne) {}
    }
    
    private void prepareBackupAsync()
    {
        try
        {
            if (Build.VERSION.SDK_INT >= 16)
            {
                backupPlayer.setDataSource(path);
                // prepared is cleared before the async prepare so that a completion arriving
                // meanwhile waits for onPrepared instead of starting an unready player.
                prepared = false;
                backupPlayer.setOnPreparedListener(this);
                backupPlayer.prepareAsync();
                backupPlayer.setVolume(volume, volume);
            }
        }
        catch (Exception ne) {}
    }

    public void stop()
    {
        player.stop();
        if (backupPlayer != null)
        {
            backupPlayer.stop();
        }
    }

    public void reset()
    {
        player.reset();
        if (backupPlayer != null)
        {
            backupPlayer.reset();
        }
    }

    public void release()
    {
        player.release();
        player = null;
        if (backupPlayer != null)
        {
            backupPlayer.release();
            backupPlayer = null;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        // Reset returns the finished player to the idle state, which setDataSource in
        // prepareBackupAsync needs.
        mp.reset();

        // Swap: the backup becomes active and the finished player becomes the backup to refill.
        player = backupPlayer;
        backupPlayer = mp;
        if (prepared)
        {
            player.start();
            completed = false;
            
            prepareBackupAsync();
        }
        else
        {
            completed = true;//start playing as soon as the player is prepared
        }
    }
    
    public void pause()
    {
    	player.pause();
    }

    public void play()
    {
    	// After release() player is null, so play does nothing.
    	if (player != null)
    	{
    		player.start();
    	}
    }
    
    public boolean isPlaying()
    {
        return player.isPlaying();
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        // A completion already happened while this player was preparing, so start it now rather
        // than just marking it ready, and refill the finished one as the next backup.
        if (completed)
        {
            mp.start();
            completed = false;
            prepareBackupAsync();
        }
        else
        {
            prepared = true;
        }
    }
}
