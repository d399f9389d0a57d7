package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** The music engine plays a local file to its end and reports completion once. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PlayerControllerTest {

    /** Half a second of 8 kHz mono 16-bit silence as a WAV file. */
    private static File wav() throws Exception {
        int samples = 4000;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        File f = File.createTempFile("tone", ".wav");
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(b.array());
        }
        return f;
    }

    @Test
    public void playsToTheEndAndReportsCompletion() throws Exception {
        PlayerController controller = new PlayerController(RuntimeEnvironment.getApplication());
        int[] completions = {0};
        controller.resetPlayer();
        controller.setSource(Uri.fromFile(wav()));
        controller.setRepeatMode(3);
        controller.prepare();
        controller.addListener(() -> completions[0]++);
        controller.start();
        for (int i = 0; i < 200 && completions[0] == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertEquals(1, completions[0]);
        assertTrue(controller.getDuration() >= 400);
        controller.releasePlayer();
    }
}
