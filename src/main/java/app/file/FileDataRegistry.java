package app.file;

import load.Encoder;
import load.FetcherFactory;
import load.ModelLoader;

import java.io.File;
import java.io.InputStream;

import resource.Resource;

import encoder.InputStreamEncoder;

import fetcher.FetcherFactories;

import registry.DataRegistry;

/**
 * Registry for File data: streams are written with InputStreamEncoder and Files load directly
 * through FileModelLoader.
 */
public class FileDataRegistry implements DataRegistry<InputStream, File> {
    /**
     * Holds no state, so one shared instance serves every registry.
     */
    private static final NoStreamDecoder noStreamDecoder = new NoStreamDecoder();
    private final ModelLoader<File, File> fileModelLoader = new FileModelLoader();
    private final Encoder<InputStream> streamEncoder = new InputStreamEncoder();

    @Override
    public Encoder<InputStream> getStreamEncoder() {
        return streamEncoder;
    }

    @Override
    public FetcherFactory<File> getFetcherFactory() {
        return FetcherFactories.<File>defaultFactory();
    }

    @Override
    public ModelLoader<InputStream, File> getStreamLoader() {
        // Always hands back a loader that throws Error, so decoding a File from a stream fails
        // immediately instead of producing a resource.
        return noStreamDecoder;
    }

    @Override
    public ModelLoader<File, File> getFileLoader() {
        return fileModelLoader;
    }

    // Stub Decoder that throws an Error explaining that a File cannot be decoded from an
    // InputStream.
    private static class NoStreamDecoder implements ModelLoader<InputStream, File> {
        @Override
        public Resource<File> buildFetcher(InputStream model, int width, int height) {
            throw new Error("You cannot decode a File from an InputStream by default, try either"
                    + " #diskCacheStratey(DiskCacheStrategy.SOURCE) to avoid this call or"
                    + " #decoder(ResourceDecoder) to replace this Decoder");

        }

        @Override
        public String getId() {
            return "";
        }
    }
}
