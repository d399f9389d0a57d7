/*
 * Writes subtitles from inputs[0] to destination in a way chosen by option 0. TTML, or no option
 * at all, goes through TtmlWriter, while SRT is copied unchanged. Any other format throws
 * UnsupportedOperationException.
 */
package media.demux;

import java.io.IOException;

import io.buffered.TtmlWriter;

import stream.ByteSource;

public class TtmlConverter extends MediaDemuxer {

    public TtmlConverter() {
        super(false, true, "ttml");
    }

    @Override
    public int convert(ByteSource destination, ByteSource... inputs) throws IOException {
        String inputFormat = getOption(0, null);
        // Fonts are omitted unless option 1 is set to something other than "true".
        boolean omitFonts = getOption(1, "true").equals("true");
        int result = -1;

        if (inputFormat == null || inputFormat.equals("ttml")) {
            TtmlWriter writer = new TtmlWriter(destination, omitFonts);

            try {
                writer.parse(inputs[0]);
            } catch (Exception e) {
                // Parse errors do not propagate: an IOException gives 1, any other exception gives
                // 8, and success leaves -1.
                result = !(e instanceof IOException) ? 8 : 1;
            }
        } else if (inputFormat.equals("srt")) {
            int read;
            byte[] buffer = new byte[8 * 1024];

            // Copies in 8 KiB chunks until read returns 0 or less.
            while ((read = inputs[0].read(buffer)) > 0) {
                destination.write(buffer, 0, read);
            }
        } else throw new UnsupportedOperationException("Can't convert this subtitle, unimplemented format: " + inputFormat);

        return result;
    }
}
