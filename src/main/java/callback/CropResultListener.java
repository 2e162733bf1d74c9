package callback;

/**
 * Result of picking and cropping an image in PhotoChooseDialog: the cropped file's path, or why
 * there is none.
 */
public interface CropResultListener {
    void onCropSuccess(String path);

    void onCropFailure(String message);
}
