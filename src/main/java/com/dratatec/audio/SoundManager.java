/*
 * Central audio service, created once through init() and reached through getInstance(). Sound
 * effects are registered by path with loadSfx, which returns an index, and play on a pool of eight
 * MediaPlayers tracked by sfxBusy. onPrepared starts a prepared player, and onCompletion frees its
 * slot or plays the next queued effect. Music and jingles are registered by index with addMusic or
 * addJingle and play through LoopPlayers created on first use and cached by path. changeMusic
 * keeps one current track.
 */
package com.dratatec.audio;

import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.util.Log;

import com.dratatec.engine.GameActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SoundManager implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener
{
    private static SoundManager instance;
    public static void init(AssetManager assets, GameActivity activity)
    {
        instance = new SoundManager(assets, activity);
    }

    public static SoundManager getInstance()
    {
        return instance;
    }
    
    private List<String> musicPaths;
    private List<String> sfxPaths;

    private MediaPlayer[] sfxPlayers;
    /**
     * Maps a music index to its loop mode: 0 loops, 1 loops seamlessly, -1 plays once.
     */
    private HashMap<Integer, Integer> musicLoopModes;
    private HashMap<String, LoopPlayer> loopPlayers;
    /**
     * Per-player sfx ids waiting to play after the current one; null or empty means none are
     * waiting.
     */
    private HashMap<MediaPlayer, int[]> sfxQueues;
    
    private boolean[] sfxBusy;
    private int currentMusic;
    private float sfxVolume;
    private float musicVolume;
    private AssetManager assets;
    private GameActivity activity;

    private SoundManager(AssetManager assets, GameActivity activity)
    {
    	this.activity = activity;
    	
        loopPlayers = new HashMap<String, LoopPlayer>();

        musicPaths = new LinkedList<String>();
        sfxPaths = new LinkedList<String>();
        musicLoopModes = new HashMap<Integer, Integer>();

        sfxQueues = new HashMap<MediaPlayer, int[]>();

        this.assets = assets;
        currentMusic = -1;

        // Eight players cap concurrent effects; each reports to this object when prepared or
        // complete.
        sfxPlayers = new MediaPlayer[8];
        sfxBusy = new boolean[sfxPlayers.length];
        for (int x = 0; x < sfxPlayers.length; ++x)
        {
            sfxPlayers[x] = new MediaPlayer();
            
            sfxBusy[x] = false;

            sfxPlayers[x].setOnPreparedListener(this);
            sfxPlayers[x].setOnCompletionListener(this);
        }

        sfxVolume = 0.8f;
        musicVolume = 0.5f;
    }

    public int loadSfx(String path)
    {
        // Each call appends, so ids run densely from 0 in call order, and loading the same file
        // twice gives two ids.
        sfxPaths.add(resolvePath(path));

        //We return index, the index is used to play the sfx
        return sfxPaths.size() - 1;
    }

    private void playSfxOn(MediaPlayer player, int sfxId)
    {
        try
        {
        	Log.d("Play SFX Seq", "soundID: " + sfxId);
            player.setDataSource(sfxPaths.get(sfxId));
            player.prepareAsync();

            player.setVolume(sfxVolume, sfxVolume);
        }
        catch (Exception ne)
        {
            ne.printStackTrace();
        }
    }

    public void playSfx(int sfxId)
    {
        try
        {
            // Takes the first free slot; if all eight are busy, the loop ends and the effect is
            // dropped without an error.
            for (int x = 0; x < sfxPlayers.length; ++x)
            {
                if (sfxPlayers[x] == null || !sfxBusy[x])
                {
                    String path = sfxPaths.get(sfxId);
                    
                    sfxPlayers[x].setDataSource(path);
                    // Playback starts later in onPrepared; the slot is marked busy now so another
                    // call cannot take it meanwhile.
                    sfxPlayers[x].prepareAsync();
                    sfxBusy[x] = true;

                    sfxPlayers[x].setVolume(sfxVolume, sfxVolume);

                    break;
                }
            }
        }
        catch (Exception ne)
        {
        	Log.d("FAILED TO PLAY", "" + sfxPaths.get(sfxId));
            ne.printStackTrace();
        }
    }

    public void pauseAllMusic()
    {
        for (Map.Entry<String, LoopPlayer> entry : loopPlayers.entrySet())
        {
            if (entry.getValue() != null && entry.getValue().isPlaying())
            {
                entry.getValue().pause();
            }
        }
    }

    public void resumeAllMusic()
    {
        // Starts every cached player, not only those that pauseAllMusic paused.
        for (Map.Entry<String, LoopPlayer> entry : loopPlayers.entrySet())
        {
            if (entry.getValue() != null)
            {
                entry.getValue().play();
            }
        }
    }

    public void setSfxVolume(float volume)
    {
        sfxVolume = volume;
    }

    public float getSfxVolume()
    {
        return sfxVolume;
    }

    public void setMusicVolume(float volume)
    {
        musicVolume = volume;

        // Only the current track changes now; others take musicVolume when playMusic next starts
        // them.
        if (currentMusic != -1 && currentMusic < musicPaths.size())
        {
            LoopPlayer player = loopPlayers.get(musicPaths.get(currentMusic));

            if (player != null)
            {
                player.setVolume(volume);
            }
        }
    }

    public float getMusicVolume()
    {
        return musicVolume;
    }

    public void addMusic(String path)
    {
        // Paths here are stored bare; createMusicPlayer adds the files directory, and the bare
        // path is the cache key.
        musicPaths.add(path);
        int index = musicPaths.size() - 1;
        musicLoopModes.put(index, 0);
    }

    public void addJingle(String path)
    {
        musicPaths.add(path);
        int index = musicPaths.size() - 1;
        musicLoopModes.put(index, -1);

    }

    private LoopPlayer createMusicPlayer(String path, Integer mode)
    {
        LoopPlayer player = null;
        
        if (mode == 0)
        {
            player = new LoopPlayer(assets, true, activity.getFilesDir().getAbsolutePath() + "/" + path, true);
        }
        else if (mode == 1)
        {
            player = new LoopPlayer(assets, true, activity.getFilesDir().getAbsolutePath() + "/" + path);
        }
        else if (mode == -1)
        {
            player = new LoopPlayer(assets, false, activity.getFilesDir().getAbsolutePath() + "/" + path);
        }

        loopPlayers.put(path, player);

        return player;
    }

    private String resolvePath(final String fileName)
    {
    	return activity.getFilesDir().getAbsolutePath() + "/" + fileName;
    }

    public void playMusic(int musicId)
    {
        LoopPlayer player = loopPlayers.get(musicPaths.get(musicId));
        Integer mode = musicLoopModes.get(musicId);

        // A missing mode defaults to looping.
        if(mode == null){
            mode = 0;
        }

        if (player == null){
            player = createMusicPlayer(musicPaths.get(musicId),mode);
        }
        
        // Music that is already playing is left alone, so repeated calls do not restart it.
        if (!player.isPlaying())
        {
            try
            {
                player.setVolume(musicVolume);
                player.play();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
    
    public void stopMusic(int musicId)
    {
        LoopPlayer player = loopPlayers.get(musicPaths.get(musicId));
        
        try
        {
            player.pause();
            player.stop();
            player.reset();
            // Any exception in this chain skips the remaining steps.
            player.release();
        }
        catch (Exception ne) {}
        
        // The entry is set to null rather than removed, so playMusic builds a new player next time
        // and the pause and resume loops skip it.
        loopPlayers.put(musicPaths.get(musicId), null);
    }

    public void changeMusic(int musicId)
    {
    	if (currentMusic != -1)
    	{
    		// The old track is released first, so changing to the same id restarts it on a fresh
    		// player.
    		stopMusic(currentMusic);
    	}
    	
    	Log.d("CHANGE MUSIC", "MUSIC: "+musicId);
        currentMusic = musicId;
        playMusic(musicId);
    }
    
    @Override
    public void onPrepared(MediaPlayer mp)
    {    
        // Only the sfx pool uses this listener; LoopPlayers register their own.
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        try
        {
        	mp.stop();

        	for (int x=0; x < sfxPlayers.length; ++x)
        	{
        		if (sfxPlayers[x] == mp)
        		{
        			// Reset is needed before the player can take a new data source.
        			mp.reset();

		            int[] requests = sfxQueues.get(mp);
		            if (requests != null && requests.length != 0)
		            {
		                // With several queued ids, the first plays on this same player and the
		                // rest stay queued; e.g. [3,5,7] plays 3 and keeps [5,7].
		                if (requests.length > 1)
		                {
		                    sfxQueues.put(mp, Arrays.copyOfRange(requests, 1, requests.length));
		                    
		                    playSfxOn(mp, requests[0]);
		                }
		                else //requests.length == 1
		                {
		                    sfxQueues.put(mp, null);
		                    
		                    // With one id left, the slot is freed first, so playSfx may pick this
		                    // same player.
		                    sfxBusy[x] = false;
		                    
		                    playSfx(requests[0]);
		                }
		            }
		            else
		            {
		                sfxQueues.put(mp, null);

		                sfxBusy[x] = false;
		            }
		            
		            return;
        		}
        	}

        }
        catch (Exception ne)
        {
            ne.printStackTrace();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra)
    {
    	Log.d("MEDIA PLAYER ERROR: ", what+" "+extra);
    	mp.release();
        // Returning false makes MediaPlayer go on to call onCompletion for this player.
        return false;
    }
}
