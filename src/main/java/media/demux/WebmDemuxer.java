/*
 * Parses every input with one WebmReader, picks one audio track and writes the selection to
 * destination. At most one input gets its audio track index; all other inputs keep index 0.
 */
package media.demux;

import java.io.IOException;

import io.buffered.WebmReader;
import io.buffered.WebmTypes;

import stream.ByteSource;

public class WebmDemuxer extends MediaDemuxer {

    public WebmDemuxer() {
        super(true, true, "webm");
    }

    @Override
    public int convert(ByteSource destination, ByteSource... inputs) throws IOException {
        WebmReader reader = new WebmReader(inputs);

        reader.parse();

        // Select the first audio track, stopping at the first input that has one
        int[] selected = new int[inputs.length];
        for (int t = 0; t < inputs.length; t++) {
            WebmTypes.Track[] tracks = reader.getTracks(t);

            for (int i = 0; i < tracks.length; i++) {
                WebmTypes.Track track = tracks[i];
                if (track.type == WebmTypes.TrackType.Audio) {
                    selected[t] = i;
                    // Setting t to inputs.length ends the outer loop after the break. Example:
                    // with two inputs where input 0 holds [video, audio], selected becomes {1, 0}.
                    t = inputs.length;
                    break;
                }
            }
        }

        reader.selectTracks(selected);
        reader.writeTo(destination);

        return -1;
    }
}
