/*
 * Stand-in for the photo picker library's result item (com.rain.crow.bean.MediaData). Java, since
 * callers use both getCompressionPath() and compressionPath.
 */
package com.rain.crow.bean;

public class MediaData {
    private String originalPath;
    private String compressionPath;
    private String cameraImagePath;
    private String clipImagePath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    /** the re-encoded copy, when the pick asked for compression */
    public String getCompressionPath() {
        return compressionPath;
    }

    public void setCompressionPath(String compressionPath) {
        this.compressionPath = compressionPath;
    }

    /** a photo taken in the picker (the stand-in has no camera, so null) */
    public String getCameraImagePath() {
        return cameraImagePath;
    }

    public void setCameraImagePath(String cameraImagePath) {
        this.cameraImagePath = cameraImagePath;
    }

    /** a cropped copy (the stand-in does not crop, so null) */
    public String getClipImagePath() {
        return clipImagePath;
    }

    public void setClipImagePath(String clipImagePath) {
        this.clipImagePath = clipImagePath;
    }
}
