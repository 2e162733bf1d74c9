/*
 * Supplies Glide with the encoders and decoders for loading a File whose source data is an
 * InputStream. The source stream is written to the disk cache by StreamEncoder, a cached file is
 * read back by FileModelLoader wrapping it in a resource, and the decoded File is never
 * re-encoded. Decoding straight from the source stream is not supported and fails at once.
 */
package app.file;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.ResourceEncoder;
import com.bumptech.glide.load.ResourceDecoder;

import java.io.File;
import java.io.InputStream;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.model.StreamEncoder;

import com.bumptech.glide.load.resource.NullResourceEncoder;

import com.bumptech.glide.provider.DataLoadProvider;

/**
 * Registry for File data: streams are written with StreamEncoder and Files load directly
 * through FileModelLoader.
 */
public class FileDataRegistry implements DataLoadProvider<InputStream, File> {
    /**
     * Kept static because the decoder holds no state and can be shared by every registry.
     */
    private static final NoStreamDecoder noStreamDecoder = new NoStreamDecoder();
    private final ResourceDecoder<File, File> fileModelLoader = new FileModelLoader();
    private final Encoder<InputStream> streamEncoder = new StreamEncoder();

    @Override
    public Encoder<InputStream> getSourceEncoder() {
        return streamEncoder;
    }

    @Override
    public ResourceEncoder<File> getEncoder() {
        // The result is the File itself, so nothing further is written for it.
        return NullResourceEncoder.<File>get();
    }

    @Override
    public ResourceDecoder<InputStream, File> getSourceDecoder() {
        return noStreamDecoder;
    }

    @Override
    public ResourceDecoder<File, File> getCacheDecoder() {
        return fileModelLoader;
    }

    // Stub Decoder that throws an Error explaining that a File cannot be decoded from an
    // InputStream.
    private static class NoStreamDecoder implements ResourceDecoder<InputStream, File> {
        @Override
        public Resource<File> decode(InputStream model, int width, int height) {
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
