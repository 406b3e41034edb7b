/*
 * Asks the camera for its recording list, shows the keys of the returned map as file names and
 * starts playback of the file tapped. Decoded frames arrive as RGB565 bytes and are drawn into the
 * picture view. files is the list behind the adapter, so each records reply replaces its contents
 * and notifies the adapter rather than building a new list. A failed records request shows a
 * toast. On destroy the listener is removed, then playback and the camera session are stopped.
 */
package telratro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ekong.CommonTools;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ekong.fest.ekong.R;
import vstc2.nativecaller.NativeCaller;

/**
 * Lists the recordings on the camera's SD card and plays the one tapped.
 */
public class PlayBackTFActivity extends AppCompatActivity {

    private String cameraid;
    private ImageView picture;
    /**
     * Shared by the adapter and the click handler; a row's position is its index into files.
     */
    private List<String> files = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    private NativeCaller.Callback callback = new NativeCaller.Callback() {
        @Override
        public void onParams(String did, int type, final Map<String, String> params) {
            if (did.equals(cameraid) && type == NativeCaller.PARAM_RECORDS) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Changed only on the UI thread, as the adapter needs, and cleared first
                        // so that a second reply does not add duplicates.
                        files.clear();
                        files.addAll(params.keySet());
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }

        @Override
        public void onVideo(String did, byte[] rgb565, int width, int height) {
            if (did.equals(cameraid)) {
                // The bitmap is built on the callback thread and only the set call runs on the UI
                // thread; a 640 by 480 frame needs 640*480*2 = 614400 bytes of rgb565.
                final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgb565));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        picture.setImageBitmap(bitmap);
                    }
                });
            }
        }

        @Override
        public void onResult(String did, int type, final int result) {
            // Only failures are shown; a result of 0 is silent and the list itself comes through
            // onParams.
            if (did.equals(cameraid) && type == NativeCaller.PARAM_RECORDS && result != 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonTools.Show_Toast(getResources().getString(R.string.encrypt_password_open_fail), PlayBackTFActivity.this);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.playbacktfactivity);
        cameraid = getIntent().getStringExtra("cameraid");
        picture = (ImageView) findViewById(R.id.tf_picture);
        ((Button) findViewById(R.id.tf_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView list = (ListView) findViewById(R.id.tf_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, files);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped name is sent as the file to play, and its frames then arrive in
                // onVideo.
                NativeCaller.PPPPStartPlayback(cameraid, files.get(position));
            }
        });
        NativeCaller.addCallback(callback);
        NativeCaller.PPPPGetParams(cameraid, NativeCaller.PARAM_RECORDS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NativeCaller.removeCallback(callback);
        // Playback is stopped before the session it runs on is closed.
        NativeCaller.PPPPStopPlayback(cameraid);
        NativeCaller.StopPPPP(cameraid);
    }
}
