package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Small working replacement for the Android Image Cropper library's view: here only the holder of
 * its Guidelines and CropResult types, as CropImageActivity crops without a view.
 */
public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    public static class CropResult {

        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The file:// Uri of the cropped JPEG. */
        public Uri getUri() {
            return uri;
        }
    }
}
