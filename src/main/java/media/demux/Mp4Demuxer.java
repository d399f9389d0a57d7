/*
 * Passes all inputs to one Mp4Reader, parses them, selects track index 0 twice and writes the
 * result to destination, returning -1.
 */
package media.demux;

import java.io.IOException;

import io.buffered.Mp4Reader;

import stream.ByteSource;

public class Mp4Demuxer extends MediaDemuxer {

    public Mp4Demuxer() {
        super(true, true, "mp4D-mp4");
    }

    @Override
    public int convert(ByteSource destination, ByteSource... inputs) throws IOException {
        Mp4Reader reader = new Mp4Reader(inputs);

        reader.parse();
        reader.selectTracks(0, 0);
        reader.writeTo(destination);

        return -1;
    }
}
