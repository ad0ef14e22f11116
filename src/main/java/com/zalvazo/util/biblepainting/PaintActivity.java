/*
 * Base activity that loops a background track from a raw resource while it is in the foreground:
 * onResume starts it and onPause releases it. Nothing plays unless the stored SOUND preference is
 * true and setB_playbgm(true) was called before onResume.
 */
package com.zalvazo.util.biblepainting;

import android.app.Activity;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

public class PaintActivity extends Activity {
	MediaPlayer bgmPlayer;
	boolean b_playbgm = false;
	
	@Override
	protected void onResume() {
		
		PlayBGM();
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		
		ReleaseBGM();
		
		super.onPause();
	}
	
	void PlayBGM()
	{
		SharedPreferences pref = getSharedPreferences(getPackageName(), 0);				
		boolean b_sound = pref.getBoolean("SOUND", false);
		
		if(b_sound && b_playbgm)
		{
			// An earlier player is released first, so repeated onResume calls never leave two
			// players running at once.
			if(bgmPlayer != null)
			{
				bgmPlayer.release();
				bgmPlayer = null;
			}
			
			bgmPlayer = new MediaPlayer();
			bgmPlayer.setLooping(true);
			
			Uri uri = Uri.parse("android.resource://" + 
					getPackageName() + "/" +
					R.raw.song00);
			
			try {
				bgmPlayer.setDataSource(PaintActivity.this, uri);
				bgmPlayer.prepare();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}		
			
			bgmPlayer.start();
			
			
			bgmPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {			

				@Override
				public void onCompletion(MediaPlayer mp) {		
				}
			});
			
			
		}
	}
	
	void ReleaseBGM()
	{
		if(bgmPlayer != null)
		{
			bgmPlayer.release();
			bgmPlayer = null;
		}
	}

	public boolean isB_playbgm() {
		return b_playbgm;
	}

	public void setB_playbgm(boolean b_playbgm) {
		this.b_playbgm = b_playbgm;
	}
}
