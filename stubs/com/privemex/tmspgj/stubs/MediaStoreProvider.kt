/*
 * Stand-in for the device's media store (the system MediaProvider, authority "media"), which the
 * Robolectric host does not have. It answers query() for MediaStore.Files.getContentUri("external")
 * (every file) and MediaStore.Images.Media.EXTERNAL_CONTENT_URI (image files only) from the files
 * under Environment.getExternalStorageDirectory() as they are at the moment of the query: they are
 * put in an in-memory SQLite table, and the app's projection, selection and sort order run on it
 * as they would on the device's database.
 * Register it where the host is set up: Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media").
 * Read-only: insert/update/delete change nothing.
 */
package com.privemex.tmspgj.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore.MediaColumns

import java.net.URLConnection

class MediaStoreProvider : ContentProvider() {

    companion object {
        private val IMAGE_TYPES = mapOf(
            "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png",
            "gif" to "image/gif", "bmp" to "image/bmp", "webp" to "image/webp"
        )
    }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        // This stub serves only these two collections. The system media provider also serves item
        // URIs such as images/media/<id> and the video and audio tables, which throw here.
        val imagesOnly = when (uri.pathSegments) {
            listOf("external", "file") -> false
            listOf("external", "images", "media") -> true
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // The cursor keeps the in-memory database alive until it is closed.
        val db = SQLiteDatabase.create(null)
        // This stub has only these six columns, so a projection, selection or sort naming any
        // other MediaStore column, such as WIDTH or BUCKET_DISPLAY_NAME, fails in SQLite. The
        // system provider has those columns.
        db.execSQL(
            "CREATE TABLE files (${MediaColumns._ID} INTEGER PRIMARY KEY, ${MediaColumns.DATA} TEXT, " +
                    "${MediaColumns.DISPLAY_NAME} TEXT, ${MediaColumns.SIZE} INTEGER, " +
                    "${MediaColumns.DATE_MODIFIED} INTEGER, ${MediaColumns.MIME_TYPE} TEXT)"
        )
        Environment.getExternalStorageDirectory().walkTopDown().filter { it.isFile }.sortedBy { it.path }.forEach { file ->
            val mimeType = IMAGE_TYPES[file.extension.lowercase()] ?: URLConnection.guessContentTypeFromName(file.name)
            if (!imagesOnly || mimeType?.startsWith("image/") == true) {
                val row = ContentValues()
                row.put(MediaColumns.DATA, file.absolutePath)
                row.put(MediaColumns.DISPLAY_NAME, file.name)
                row.put(MediaColumns.SIZE, file.length())
                row.put(MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
                row.put(MediaColumns.MIME_TYPE, mimeType)
                db.insert("files", null, row)
            }
        }
        return db.query("files", projection, selection, selectionArgs, null, null, sortOrder)
    }

    /**
     * This stub always returns null. The system media provider gives the MIME type of an item URI.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
