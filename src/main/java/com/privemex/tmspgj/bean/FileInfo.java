/*
 * Describes one file for a list: name, path, size and time, plus the row's selection flag, all
 * through plain getters and setters.
 */
package com.privemex.tmspgj.bean;

/**
 * 文件信息：名称、路径、大小、修改时间，以及列表里的选中状态
 * (Gson 可序列化，WebViewActivity 以 JSON 接收)
 */
public class FileInfo {
    private String fileName;
    private String filePath;
    /**
     * A long, so values beyond the int range fit; the unit is whatever the setter is given.
     */
    private long fileSize;
    /**
     * The time is kept as a preformatted string, so ordering by it is textual.
     */
    private String time;
    /**
     * Defaults to false, so a new item starts unselected.
     */
    private boolean selected;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /** Kotlin 里写作 item.isSelected */
    public boolean isSelected() {
        return selected;
    }

    /** Kotlin 里写作 item.selected；与 isSelected 是同一个标记 */
    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
