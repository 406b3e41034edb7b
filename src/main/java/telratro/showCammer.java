/*
 * Shows live video of one camera in a frame, plays its sound and can send the phone microphone to
 * the camera. showvidio must come first: it sets the camera id, adds the picture view at the back
 * of the frame, creates the player fed by audioBuffer, registers for native callbacks and starts
 * the stream and the sound. Video frames become bitmaps that are set on the UI thread, and sound
 * blocks are queued in audioBuffer while the player runs. Talk runs a recording thread that the
 * talking flag stops, and onDestroy ends talk and sound and removes the picture.
 */
package telratro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.nio.ByteBuffer;

import vstc2.nativecaller.NativeCaller;

/**
 * Shows the live picture of a connected camera in the given frame and plays its sound. Talk sends
 * the phone microphone (8 kHz mono PCM16) to the camera.
 */
public class showCammer implements NativeCaller.Callback {

    private FrameLayout fl;
    private Activity activity;
    private ImageView picture;
    private String did;
    private CustomBuffer audioBuffer = new CustomBuffer();
    private AudioPlayer audioPlayer;
    /**
     * Volatile because StopTalk clears it on one thread while the recording loop reads it on
     * another.
     */
    private volatile boolean talking = false;
    private Thread talkThread;

    public showCammer(FrameLayout fl, Activity activity) {
        this.fl = fl;
        this.activity = activity;
        picture = new ImageView(activity);
        picture.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Starts the live stream and the sound of the camera uid. user is only shown by the screens.
     */
    public void showvidio(String uid, String user) {
        did = uid;
        // Index 0 puts the picture behind any views already in the frame.
        fl.addView(picture, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        audioPlayer = new AudioPlayer(audioBuffer, did);
        NativeCaller.addCallback(this);
        NativeCaller.StartPPPPLivestream(did);
        StartAudio();
    }

    @Override
    public void onVideo(String uid, byte[] rgb565, int width, int height) {
        if (!uid.equals(did)) {
            return;
        }
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb565));
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                picture.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    public void onAudio(String uid, byte[] pcm, int len) {
        // Blocks are dropped when the camera differs or the player is not running, so the queue
        // does not grow while sound is off.
        if (!uid.equals(did) || audioPlayer == null || !audioPlayer.isAudioPlaying()) {
            return;
        }
        CustomBufferData data = new CustomBufferData();
        data.head = new CustomBufferHead();
        data.head.length = len;
        data.data = pcm;
        audioBuffer.addData(data);
    }

    public void StartAudio() {
        if (audioPlayer == null) {
            return;
        }
        // Old blocks are thrown away so that playback starts with fresh sound.
        audioBuffer.ClearAll();
        audioPlayer.AudioPlayStart();
        NativeCaller.PPPPStartAudio(did);
    }

    public void StopAudio() {
        if (audioPlayer == null) {
            return;
        }
        // The camera stops sending before the player stops, and the queue is emptied last to drop
        // anything that arrived in between.
        NativeCaller.PPPPStopAudio(did);
        audioPlayer.AudioPlayStop();
        audioBuffer.ClearAll();
    }

    public void StartTalk() {
        // A second StartTalk while talking does nothing, so at most one recording thread runs.
        if (did == null || talking) {
            return;
        }
        talking = true;
        NativeCaller.PPPPStartTalk(did);
        talkThread = new Thread(new Runnable() {
            @Override
            public void run() {
                int size = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                // 640 bytes is 320 samples of 16 bits, or 40 ms of sound at 8000 Hz.
                byte[] buf = new byte[640];
                try {
                    record.startRecording();
                    while (talking) {
                        int n = record.read(buf, 0, buf.length);
                        if (n > 0) {
                            // A copy is sent because buf is filled again by the next read.
                            NativeCaller.PPPPTalkAudioData(did, buf.clone(), n);
                        }
                    }
                    record.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                record.release();
            }
        });
        talkThread.start();
    }

    public void StopTalk() {
        if (!talking) {
            return;
        }
        talking = false;
        try {
            // Waits for the loop to finish its current read and release the recorder before the
            // camera is told that talk has ended.
            talkThread.join();
        } catch (InterruptedException e) {
        }
        NativeCaller.PPPPStopTalk(did);
    }

    /**
     * Stops sound and talk and removes the picture; the screens stop the stream themselves.
     */
    public void onDestroy() {
        // Talk goes first so that the recording thread has ended before the sound and the listener
        // are dropped.
        StopTalk();
        StopAudio();
        NativeCaller.removeCallback(this);
        fl.removeView(picture);
    }
}
