/*
 * Converts one MP4 input into M4A output. canHandle reads the first four-character code through
 * Mp4Probe and accepts only the DASH or ISO5 value. convert sets the M4A sample type on an
 * Mp4Reader, parses the input, selects track 0 and writes it to destination.
 */
package media.demux;

import java.io.IOException;

import io.buffered.Mp4Probe;
import io.buffered.Mp4Reader;

import stream.ByteSource;

public class Mp4AudioDemuxer extends MediaDemuxer {

    public Mp4AudioDemuxer() {
        super(false, true, "mp4D-m4a");
    }

    @Override
    public boolean canHandle(ByteSource... inputs) throws IOException {
        // Only inputs[0] is probed; any further inputs are ignored.
        Mp4Probe probe = new Mp4Probe(inputs[0]);
        probe.read();

        int type = probe.readFourCcs()[0];
        int DASH = 1684108136;
        int ISO5 = 1769172789;

        return type == DASH || type == ISO5;
    }

    @Override
    public int convert(ByteSource destination, ByteSource... inputs) throws IOException {
        Mp4Reader reader = new Mp4Reader(inputs[0]);
        int M4A = 1295270176;
        reader.setSampleType(M4A);

        reader.parse();
        reader.selectTracks(0);
        reader.writeTo(destination);

        // -1 is the success result, as in the other converters here.
        return -1;
    }
}
