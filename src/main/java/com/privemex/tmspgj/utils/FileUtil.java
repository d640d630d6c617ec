/*
 * Helpers for files on disk: building a FileInfo, deleting, opening in another app through a
 * FileProvider content URI, formatting sizes and choosing an icon. Icons and MIME types start from
 * the same step. getExtension takes the lowercase text after the last dot of the file name.
 * getType groups that extension into a category for getFileTypeImageId, and getMimeType looks it
 * up in the system MimeTypeMap.
 */
package com.privemex.tmspgj.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.privemex.tmspgj.R;
import com.privemex.tmspgj.bean.FileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * Must match the authority of the FileProvider declared for this app, or getUriForFile throws
     * IllegalArgumentException.
     */
    private static final String AUTHORITY = "com.privemex.tmspgj.fileprovider";

    /**
     * 文件信息：名称、路径、大小、修改时间("yyyy-MM-dd HH:mm")
     */
    public static FileInfo getFileInfoFromFile(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.setFileName(file.getName());
        fileInfo.setFilePath(file.getPath());
        // A missing file gives length 0 and a modified time of 0, so its time shows the epoch in
        // the local time zone.
        fileInfo.setFileSize(file.length());
        fileInfo.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                .format(new Date(file.lastModified())));
        return fileInfo;
    }

    /**
     * 删除文件，成功返回true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // isFile makes folders and missing paths return false without any delete attempt.
        return file.isFile() && file.delete();
    }

    /**
     * 用其他应用打开文件(通过FileProvider授权读取)
     */
    public static void openFileByPath(Context context, String path) {
        File file = new File(path);
        try {
            // Throws IllegalArgumentException when the file lies outside the provider's configured
            // paths. That case and a missing viewer app both end in the toast.
            Uri uri = FileProvider.getUriForFile(context, AUTHORITY, file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, getMimeType(path));
            // The read grant lets the viewer open the content URI, and NEW_TASK lets the call work
            // from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (IllegalArgumentException | ActivityNotFoundException e) {
            ToastUtilKt.toast(context, "无法打开该文件");
        }
    }

    /**
     * 文件大小：B、KB、MB、GB，保留两位小数
     */
    public static String formatFileSize(long size) {
        // Locale.US keeps the decimal separator a dot on every device.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        if (size < 1024) {
            return df.format((double) size) + "B";
        } else if (size < 1024L * 1024) {
            // For example, 1536 bytes gives 1.50KB, while 1023 bytes stays 1023.00B.
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            // Sizes of a terabyte or more still end in GB.
            return df.format((double) size / (1024L * 1024 * 1024)) + "GB";
        }
    }

    /**
     * 按扩展名取文件类型图标
     */
    public static int getFileTypeImageId(Context context, String path) {
        switch (getType(getExtension(path))) {
            case "word":
                return R.drawable.file_type_word;
            case "excel":
                return R.drawable.file_type_excel;
            case "ppt":
                return R.drawable.file_type_ppt;
            case "pdf":
                return R.drawable.file_type_pdf;
            case "txt":
                return R.drawable.file_type_txt;
            case "zip":
                return R.drawable.file_type_zip;
            case "image":
                return R.drawable.file_type_image;
            case "audio":
                return R.drawable.file_type_audio;
            case "video":
                return R.drawable.file_type_video;
            default:
                return R.drawable.file_type_other;
        }
    }

    /** 小写扩展名，没有时为"" */
    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only the file name is searched, so dots in folder names are ignored. archive.tar.gz
        // gives gz, and a name without a dot gives an empty string.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** 扩展名所属的类型 */
    private static String getType(String ext) {
        switch (ext) {
            case "doc":
            case "docx":
                return "word";
            case "xls":
            case "xlsx":
                return "excel";
            case "ppt":
            case "pptx":
                return "ppt";
            case "pdf":
                return "pdf";
            case "txt":
                return "txt";
            case "zip":
            case "rar":
            case "7z":
                return "zip";
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
            case "bmp":
            case "webp":
                return "image";
            case "mp3":
            case "wav":
            case "amr":
            case "aac":
            case "m4a":
            case "ogg":
            case "flac":
                return "audio";
            case "mp4":
            case "3gp":
            case "avi":
            case "mkv":
            case "mov":
            case "wmv":
            case "flv":
                return "video";
            default:
                // Empty and unknown extensions fall here, and getFileTypeImageId maps them to the
                // generic icon.
                return "other";
        }
    }

    /** 打开文件用的MIME类型；系统不认识的扩展名交给任意应用打开 */
    private static String getMimeType(String path) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
        return type == null ? "*/*" : type;
    }
}
