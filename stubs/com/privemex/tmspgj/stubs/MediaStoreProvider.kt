/*
 * Stand-in for the device's media store (the system MediaProvider, authority "media"), which the
 * Robolectric host does not have. It answers query() for MediaStore.Files.getContentUri("external")
 * (every file) and MediaStore.Images.Media.EXTERNAL_CONTENT_URI (image files only) from the files
 * under Environment.getExternalStorageDirectory() as they are at the moment of the query:
 * columns _id, _data, _display_name, title, _size, date_added, date_modified (seconds), mime_type;
 * the projection is honoured (null = all), the selection may use
 * `col LIKE 'x'|?`, `col = 'x'|number|?`, AND, OR and parentheses (LIKE with % and _, ignoring
 * ASCII case, as SQLite does), the sort order is one column with ASC/DESC.
 * Register it where the host is set up: Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media").
 * Read-only: insert/update/delete change nothing.
 */
package com.privemex.tmspgj.stubs

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore

import java.io.File
import java.net.URLConnection

class MediaStoreProvider : ContentProvider() {

    companion object {
        private val COLUMNS = arrayOf(
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.TITLE,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE
        )

        private val MIME_TYPES = mapOf(
            "jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "gif" to "image/gif",
            "bmp" to "image/bmp", "webp" to "image/webp", "heic" to "image/heic", "tif" to "image/tiff",
            "tiff" to "image/tiff", "ico" to "image/x-icon",
            "mp4" to "video/mp4", "3gp" to "video/3gpp", "mkv" to "video/x-matroska", "avi" to "video/avi",
            "mov" to "video/quicktime", "webm" to "video/webm", "flv" to "video/x-flv",
            "mp3" to "audio/mpeg", "wav" to "audio/x-wav", "amr" to "audio/amr", "awb" to "audio/amr-wb",
            "m4a" to "audio/mp4", "aac" to "audio/aac", "ogg" to "audio/ogg", "flac" to "audio/flac",
            "pdf" to "application/pdf", "doc" to "application/msword",
            "docx" to "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "xls" to "application/vnd.ms-excel",
            "xlsx" to "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
            "ppt" to "application/vnd.ms-powerpoint",
            "pptx" to "application/vnd.openxmlformats-officedocument.presentationml.presentation",
            "txt" to "text/plain", "zip" to "application/zip", "apk" to "application/vnd.android.package-archive"
        )

        private fun mimeTypeOf(file: File): String? =
            MIME_TYPES[file.extension.lowercase()] ?: URLConnection.guessContentTypeFromName(file.name)
    }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor {
        val imagesOnly = when (uri.pathSegments) {
            listOf("external", "file") -> false
            listOf("external", "images", "media") -> true
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        val columns = projection?.map { it.trim() } ?: COLUMNS.toList()
        for (column in columns) {
            require(column in COLUMNS) { "no such column: $column" }
        }
        val test = if (selection.isNullOrBlank()) null else Selection(selection, selectionArgs)
        var rows = scan()
            .filter { !imagesOnly || (it[MediaStore.MediaColumns.MIME_TYPE] as String?)?.startsWith("image/") == true }
            .filter { test == null || test.matches(it) }
        if (!sortOrder.isNullOrBlank()) {
            rows = sort(rows, sortOrder)
        }
        val cursor = MatrixCursor(columns.toTypedArray(), rows.size)
        for (row in rows) {
            cursor.addRow(columns.map { row[it] })
        }
        return cursor
    }

    /** One row per file under external storage, ids in path order. */
    private fun scan(): List<Map<String, Any?>> {
        val files = ArrayList<File>()
        walk(Environment.getExternalStorageDirectory(), files)
        files.sortBy { it.absolutePath }
        return files.mapIndexed { i, file ->
            val seconds = file.lastModified() / 1000
            mapOf(
                MediaStore.MediaColumns._ID to (i + 1).toLong(),
                MediaStore.MediaColumns.DATA to file.absolutePath,
                MediaStore.MediaColumns.DISPLAY_NAME to file.name,
                MediaStore.MediaColumns.TITLE to file.nameWithoutExtension,
                MediaStore.MediaColumns.SIZE to file.length(),
                MediaStore.MediaColumns.DATE_ADDED to seconds,
                MediaStore.MediaColumns.DATE_MODIFIED to seconds,
                MediaStore.MediaColumns.MIME_TYPE to mimeTypeOf(file)
            )
        }
    }

    private fun walk(dir: File?, out: MutableList<File>) {
        val children = dir?.listFiles() ?: return
        for (f in children) {
            if (f.isDirectory) walk(f, out) else if (f.isFile) out.add(f)
        }
    }

    /** "col", "col ASC" or "col  desc" */
    private fun sort(rows: List<Map<String, Any?>>, sortOrder: String): List<Map<String, Any?>> {
        val parts = sortOrder.trim().split(Regex("\\s+"))
        val column = parts[0]
        require(column in COLUMNS && parts.size <= 2) { "unsupported sort order: $sortOrder" }
        val descending = when (parts.getOrNull(1)?.uppercase()) {
            null, "ASC" -> false
            "DESC" -> true
            else -> throw IllegalArgumentException("unsupported sort order: $sortOrder")
        }
        val comparator = Comparator<Map<String, Any?>> { a, b -> compareValues(a[column], b[column]) }
        return rows.sortedWith(if (descending) comparator.reversed() else comparator)
    }

    @Suppress("UNCHECKED_CAST")
    private fun compareValues(a: Any?, b: Any?): Int = when {
        a == null && b == null -> 0
        a == null -> -1
        b == null -> 1
        else -> (a as Comparable<Any>).compareTo(b)
    }

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0

    /**
     * A WHERE clause of the forms the app writes: terms `col LIKE v` / `col = v` (v a quoted
     * text, a number or ?), joined by AND / OR, grouped by parentheses.
     */
    private class Selection(text: String, private val args: Array<out String>?) {
        private class Token(val text: String, val quoted: Boolean)

        private val tokens = tokenize(text)
        private var pos = 0
        private var argIndex = 0
        private val root: (Map<String, Any?>) -> Boolean = parseOr().also {
            require(pos == tokens.size) { "unsupported selection: $text" }
        }

        fun matches(row: Map<String, Any?>): Boolean = root(row)

        private fun tokenize(s: String): List<Token> {
            val out = ArrayList<Token>()
            var i = 0
            while (i < s.length) {
                val c = s[i]
                when {
                    c.isWhitespace() -> i++
                    c == '(' || c == ')' || c == '=' || c == '?' -> {
                        out.add(Token(c.toString(), false))
                        i++
                    }
                    c == '\'' -> {
                        val sb = StringBuilder()
                        i++
                        while (true) {
                            require(i < s.length) { "unterminated text in selection: $s" }
                            if (s[i] == '\'') {
                                if (i + 1 < s.length && s[i + 1] == '\'') {
                                    sb.append('\'')
                                    i += 2
                                    continue
                                }
                                i++
                                break
                            }
                            sb.append(s[i])
                            i++
                        }
                        out.add(Token(sb.toString(), true))
                    }
                    c.isLetterOrDigit() || c == '_' || c == '.' || c == '-' -> {
                        val start = i
                        while (i < s.length && (s[i].isLetterOrDigit() || s[i] == '_' || s[i] == '.' || s[i] == '-')) i++
                        out.add(Token(s.substring(start, i), false))
                    }
                    else -> throw IllegalArgumentException("unsupported selection: $s")
                }
            }
            return out
        }

        private fun peekWord(word: String): Boolean =
            pos < tokens.size && !tokens[pos].quoted && tokens[pos].text.equals(word, ignoreCase = true)

        private fun next(): Token {
            require(pos < tokens.size) { "selection ends too early" }
            return tokens[pos++]
        }

        private fun parseOr(): (Map<String, Any?>) -> Boolean {
            var left = parseAnd()
            while (peekWord("OR")) {
                pos++
                val a = left
                val b = parseAnd()
                left = { row -> a(row) || b(row) }
            }
            return left
        }

        private fun parseAnd(): (Map<String, Any?>) -> Boolean {
            var left = parseTerm()
            while (peekWord("AND")) {
                pos++
                val a = left
                val b = parseTerm()
                left = { row -> a(row) && b(row) }
            }
            return left
        }

        private fun parseTerm(): (Map<String, Any?>) -> Boolean {
            if (peekWord("(")) {
                pos++
                val inner = parseOr()
                require(peekWord(")")) { "missing )" }
                pos++
                return inner
            }
            val column = next()
            require(!column.quoted && column.text in COLUMNS) { "no such column: ${column.text}" }
            val op = next()
            val value = value()
            return when {
                !op.quoted && op.text.equals("LIKE", ignoreCase = true) -> {
                    val regex = likeRegex(value)
                    val test: (Map<String, Any?>) -> Boolean = { row -> row[column.text]?.let { regex.matches(it.toString()) } == true }
                    test
                }
                !op.quoted && op.text == "=" -> {
                    val test: (Map<String, Any?>) -> Boolean = { row -> row[column.text]?.let { equalsValue(it, value) } == true }
                    test
                }
                else -> throw IllegalArgumentException("unsupported operator: ${op.text}")
            }
        }

        private fun value(): String {
            val token = next()
            if (!token.quoted && token.text == "?") {
                val list = requireNotNull(args) { "selection has ? but no selectionArgs" }
                require(argIndex < list.size) { "too few selectionArgs" }
                return list[argIndex++]
            }
            return token.text
        }

        private fun equalsValue(cell: Any, value: String): Boolean {
            val number = value.toDoubleOrNull()
            return if (cell is Number && number != null) cell.toDouble() == number else cell.toString() == value
        }

        /** % any run, _ one character, ASCII case ignored */
        private fun likeRegex(pattern: String): Regex {
            val sb = StringBuilder()
            for (c in pattern) {
                when (c) {
                    '%' -> sb.append(".*")
                    '_' -> sb.append('.')
                    else -> sb.append(Regex.escape(c.toString()))
                }
            }
            return Regex(sb.toString(), setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
        }
    }
}
