package app.file;

import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.file.FileResource;

/**
 * A {@link ResourceDecoder} that wraps a File in a {@link FileResource}.
 */
public class FileModelLoader implements ResourceDecoder<File, File> {

    /**
     * Width and height are ignored; the fetcher receives only the File.
     */
    @Override
    public Resource<File> decode(File model, int width, int height) {
        return new FileResource(model);
    }

    @Override
    public String getId() {
        return "";
    }
}
