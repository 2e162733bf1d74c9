/*
 * Decodes a File by opening it as an InputStream through FileOpener and handing that stream, with
 * the requested width and height, to a wrapped stream decoder. The stream is closed after the
 * decoder returns or throws.
 */
package app.file;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.Resource;

public class FileLoader<T> implements ResourceDecoder<File, T> {
    private static final FileOpener DEFAULT_OPENER = new FileOpener();
    private ResourceDecoder<InputStream, T> streamLoader;
    private final FileOpener opener;

    public FileLoader(ResourceDecoder<InputStream, T> streamLoader) {
        this(streamLoader, DEFAULT_OPENER);
    }

    /**
     * Package-private so another FileOpener can be supplied in place of the shared default.
     */
    FileLoader(ResourceDecoder<InputStream, T> streamLoader, FileOpener opener) {
        this.streamLoader = streamLoader;
        this.opener = opener;
    }

    @Override
    public Resource<T> decode(File model, int width, int height) throws IOException {
        InputStream is = null;
        try {
            is = opener.open(model);
            return streamLoader.decode(is, width, height);

        } finally {
            // is stays null when open throws, so there is nothing to close; a failing close is
            // ignored so it cannot hide the decode result.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // Ignored.
                }
            }
        }
    }

    @Override
    public String getId() {
        return "";
    }

    static class FileOpener {
        public InputStream open(File file) throws FileNotFoundException {
            return new FileInputStream(file);
        }
    }
}
