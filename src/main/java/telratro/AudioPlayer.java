/*
 * Plays 16-bit mono PCM frames taken from a shared CustomBuffer through an 8 kHz AudioTrack on a
 * worker thread, and starts a 44.1 kHz microphone AudioRecord alongside it. AudioPlayStart and
 * AudioPlayStop both lock this object and toggle the volatile bAudioPlaying flag, which the worker
 * loop polls. Stopping joins the worker first, then stops the recorder on another thread. The
 * constructor must run before any start, because the worker uses the recorder it creates.
 */
package telratro;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

public class AudioPlayer 
{	
	protected int m_in_buf_size;
	
	private byte[] m_in_bytes;
	private AudioRecord m_in_rec;
	private boolean flag = true;
	private Thread record;
	
	CustomBuffer audioBuffer = null;
	
	private volatile boolean bAudioPlaying = false;
	private Thread audioThread = null;
	
	private AudioTrack m_AudioTrack = null;
	
	private String strDID;

	public boolean isAudioPlaying()
	{
		return bAudioPlaying;
	}
	private void init()
	{
		// The recorder buffer and m_in_bytes are both sized to the platform minimum for 44.1 kHz
		// mono 16-bit.
		m_in_buf_size = AudioRecord.getMinBufferSize(44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
		m_in_rec = new AudioRecord(MediaRecorder.AudioSource.MIC, 44100, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, m_in_buf_size);
		m_in_bytes = new byte[m_in_buf_size];		
	}
	public boolean AudioPlayStart()
	{
		synchronized (this)
		{						
			// A repeated start returns true without creating a second worker.
			if (bAudioPlaying)
				return true;			
			bAudioPlaying = true;
			audioThread = new Thread(new AudioPlayThread());
			audioThread.start();
			return true;
		}
	}
	public void AudioPlayStop()
	{
		synchronized (this)
		{
			if (bAudioPlaying && audioThread != null)
			{					
				// Clearing the flag ends the worker loop, and join waits until the track is
				// stopped and released.
				bAudioPlaying = false;
				try 
				{
					audioThread.join();
				} 
				catch (Exception e) 
				{			
				}
				audioThread = null;
				// stop the microphone recording on a separate thread
				record = new Thread(new recordSound());
    			record.start();
			}
		}		
	}
	  
    public boolean initAudioDev()
    {
		int mMinBufSize = AudioTrack.getMinBufferSize(8000,
		        AudioFormat.CHANNEL_CONFIGURATION_MONO,
		        AudioFormat.ENCODING_PCM_16BIT);
		System.out.println("--audio, mMinBufSize="+mMinBufSize);
		// A failed size query makes the worker clear the flag and exit.
		if((mMinBufSize==AudioTrack.ERROR) || (mMinBufSize==AudioTrack.ERROR_BAD_VALUE))
		{
			return false;
		}
		int mStreamType = AudioManager.STREAM_MUSIC;
		try
		{						
			// The track holds twice the minimum; at 8000 Hz mono 16-bit, one second is 16000
			// bytes.
			m_AudioTrack = new AudioTrack(mStreamType, 8000,
			        AudioFormat.CHANNEL_CONFIGURATION_MONO,
			        AudioFormat.ENCODING_PCM_16BIT,
			        mMinBufSize*2,
			        AudioTrack.MODE_STREAM);
		}		
		catch (IllegalArgumentException x)
		{			
			x.printStackTrace();			
			return false;
		}				
		m_AudioTrack.play();		
		return true;
    }	
	class AudioPlayThread implements Runnable 
	{
		public void run() 
	    {	
			// Resetting the flag lets isAudioPlaying report false and lets a later start retry.
			if (!initAudioDev())
			{
				bAudioPlaying = false;
				return;
			}
			try 
			{
				m_in_rec.startRecording();
			} 
			catch (IllegalStateException e)
			{
				e.printStackTrace();
			}
			while(bAudioPlaying)
			{
				// Null means no frame is queued, so the loop polls every 10 ms; an interrupt stops
				// the track and ends the thread.
				CustomBufferData data = audioBuffer.RemoveData();
				if (data==null)
				{
					try 
					{
						Thread.sleep(10);
					} 
					catch (Exception e) 
					{
						m_AudioTrack.stop();
						return;
					}
					continue;
				}
				// Only head.length bytes are written, so it must not exceed the data array length.
				m_AudioTrack.write(data.data, 0, data.head.length);				
			}
			m_AudioTrack.stop();
			m_AudioTrack.release();
			m_AudioTrack = null;
	    }
	}
	class recordSound implements Runnable {
		public void run() {
			try {
				
				// Stopping a recorder that is not recording raises IllegalStateException, which is
				// printed.
				m_in_rec.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			
	    }
	};
	public AudioPlayer(CustomBuffer audioBuffer, String strDID)   
	{ 	
		this.audioBuffer = audioBuffer;	
		this.strDID = strDID;
		init();
	}
}
