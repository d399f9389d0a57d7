package media.demux;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Post-processing of downloads: a DASH m4a becomes a plain M4A holding the same samples, and Opus
 * in WebM becomes an Ogg stream with valid pages and the right sample count. The inputs are 0.5 s
 * of a 440 Hz tone.
 */
public class DemuxerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    // kept out of src/test/resources, whose files Maven filters as text
    private File resource(String name) {
        return new File("src/test/data/media/demux", name);
    }

    /** The payloads of the top-level boxes of the given type, one after the other. */
    private static byte[] boxes(byte[] data, String type) {
        ByteArrayOutputStream found = new ByteArrayOutputStream();
        ByteBuffer b = ByteBuffer.wrap(data);
        while (b.remaining() >= 8) {
            int start = b.position();
            long size = b.getInt() & 0xFFFFFFFFL;
            String name = new String(data, start + 4, 4);
            int header = 8;
            if (size == 1) {
                size = b.getLong(start + 8);
                header = 16;
            }
            if (name.equals(type)) found.write(data, start + header, (int) size - header);
            b.position((int) (start + size));
        }
        return found.toByteArray();
    }

    /** Job 18 (rules): the M4A holds the DASH input's samples unchanged. */
    @Test
    public void dashM4aBecomesPlainM4aWithTheSameSamples() throws Exception {
        File input = resource("dash.m4a");
        File output = folder.newFile("out.m4a");

        assertEquals(-1, new Mp4AudioDemuxer().run(output, input));

        byte[] out = Files.readAllBytes(output.toPath());
        assertEquals("M4A ", new String(boxes(out, "ftyp"), 0, 4));
        assertArrayEquals(boxes(Files.readAllBytes(input.toPath()), "mdat"), boxes(out, "mdat"));
        assertEquals(true, boxes(out, "moov").length > 0);
    }

    /** Job 18 (rules): the Ogg pages are valid and count the input's samples. */
    @Test
    public void opusWebmBecomesOgg() throws Exception {
        File output = folder.newFile("out.opus");

        assertEquals(-1, new WebmOggDemuxer().run(output, resource("opus.weba")));

        byte[] out = Files.readAllBytes(output.toPath());
        ByteBuffer b = ByteBuffer.wrap(out).order(ByteOrder.LITTLE_ENDIAN);
        long granule = 0;
        int pages = 0, preSkip = 0;
        while (b.hasRemaining()) {
            int start = b.position();
            assertEquals("OggS", new String(out, start, 4));
            granule = b.getLong(start + 6);
            int segments = out[start + 26] & 0xFF, length = 27 + segments;
            for (int i = 0; i < segments; i++) length += out[start + 27 + i] & 0xFF;
            if (pages == 0) preSkip = b.getShort(start + 27 + segments + 10) & 0xFFFF;
            byte[] page = new byte[length];
            System.arraycopy(out, start, page, 0, length);
            int crc = b.getInt(start + 22);
            ByteBuffer.wrap(page).order(ByteOrder.LITTLE_ENDIAN).putInt(22, 0);
            assertEquals(crc, io.buffered.OggWriter.crc(0, page));
            b.position(start + length);
            pages++;
        }
        // 0.5 s at 48 kHz, after the encoder's pre-skip
        assertEquals(24000 + preSkip, granule);
    }
}
