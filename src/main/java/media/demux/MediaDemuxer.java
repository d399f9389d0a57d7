package media.demux;

import java.io.File;
import java.io.IOException;

import stream.ByteSource;
import stream.FileByteSource;

/**
 * Post-processing step of a download mission, picked by its name: it turns the downloaded
 * stream(s) into the final file. convert returns -1 on success, otherwise an error code.
 */
public abstract class MediaDemuxer {
    public final boolean reserveSpace;
    public final boolean worksOnSameFile;
    public final String name;
    public String[] options;

    public MediaDemuxer(boolean reserveSpace, boolean worksOnSameFile, String name) {
        this.reserveSpace = reserveSpace;
        this.worksOnSameFile = worksOnSameFile;
        this.name = name;
    }

    /** The demuxer for a mission's post-processing name, or null when there is none. */
    public static MediaDemuxer forName(String name, String[] options) {
        MediaDemuxer demuxer;
        if (name == null) return null;
        switch (name) {
            case "mp4D-mp4": demuxer = new Mp4Demuxer(); break;
            case "mp4D-m4a": demuxer = new Mp4AudioDemuxer(); break;
            case "webm": demuxer = new WebmDemuxer(); break;
            case "webm-ogg-d": demuxer = new WebmOggDemuxer(); break;
            case "ttml": demuxer = new TtmlConverter(); break;
            default: throw new IllegalArgumentException("Unknown post-processing: " + name);
        }
        demuxer.options = options;
        return demuxer;
    }

    public boolean canHandle(ByteSource... inputs) throws IOException {
        return true;
    }

    public abstract int convert(ByteSource destination, ByteSource... inputs) throws IOException;

    public String getOption(int index, String defaultValue) {
        if (options == null || index >= options.length) return defaultValue;
        return options[index];
    }

    /**
     * Converts the input files into output. An input this demuxer can't handle is copied as it is.
     */
    public int run(File output, File... inputFiles) throws IOException {
        ByteSource[] inputs = new ByteSource[inputFiles.length];
        FileByteSource out = new FileByteSource(output, true);
        try {
            for (int i = 0; i < inputs.length; i++) inputs[i] = new FileByteSource(inputFiles[i], false);
            boolean handle = canHandle(inputs);
            for (ByteSource input : inputs) input.rewind();
            int result = -1;
            if (handle) {
                result = convert(out, inputs);
            } else {
                byte[] buffer = new byte[64 * 1024];
                int read;
                while ((read = inputs[0].read(buffer)) > 0) out.write(buffer, 0, read);
            }
            out.truncate();
            return result;
        } finally {
            out.close();
            for (ByteSource input : inputs) if (input != null) input.close();
        }
    }
}
