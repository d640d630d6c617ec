/*
 * Holds only the upload answer's result text; no other field is read.
 */
package com.privemex.tmspgj.bean;

/**
 * 上传文件的回答
 */
public class UploadVideoResponse {
    private String result;

    public String getResult() {
        return result;
    }
}
