package app.file;

import load.ModelLoader;

import java.io.File;

import resource.Resource;

/**
 * A {@link ModelLoader} that wraps a File in a {@link FileFetcher}.
 */
public class FileModelLoader implements ModelLoader<File, File> {

    /**
     * Width and height are ignored; the fetcher receives only the File.
     */
    @Override
    public Resource<File> buildFetcher(File model, int width, int height) {
        return new FileFetcher(model);
    }

    @Override
    public String getId() {
        return "";
    }
}
