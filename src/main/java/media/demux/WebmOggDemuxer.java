/*
 * canHandle reads the first four bytes of inputs[0] as a big-endian int (the ByteBuffer default).
 * It returns true for the EBML value, false for the OGGs value and throws for anything else.
 * convert parses inputs[0] with OggWriter, selects track 0 and writes it to destination.
 */
package media.demux;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.nio.ByteBuffer;

import io.buffered.OggWriter;

import stream.ByteSource;

public class WebmOggDemuxer extends MediaDemuxer {

    public WebmOggDemuxer() {
        super(true, true, "webm-ogg-d");
    }

    @Override
    public boolean canHandle(ByteSource... inputs) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        // The count returned by read is ignored; bytes not filled stay zero and are still
        // compared.
        inputs[0].read(buffer.array());

        int EBML = 440786851;
        int OGGs = 1332176723;

        int header = buffer.getInt();
        if (header == EBML)
            return true;
        if (header == OGGs)
            return false;

        throw new UnsupportedOperationException("file not recognized, failed to demux the audio stream");
    }

    @Override
    public int convert(ByteSource destination, @NonNull ByteSource... inputs) throws IOException {
        OggWriter writer = new OggWriter(inputs[0], destination);

        writer.parse();
        writer.selectTrack(0);
        writer.write();

        return -1;
    }
}
