/*
 * Turns a picked Uri into a file-system path. Document Uris from the external storage, downloads
 * and media providers are first mapped either to a direct path or to a provider table plus an _ID
 * selection. After that, a file Uri gives its own path, and a content Uri gives the "_data" column
 * of the first row that its query returns.
 */
package be.syderel.notele.helpers;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.net.URI;
import java.net.URISyntaxException;

public class FileUtilities {

    /**
     * File path of a picked file:// or content:// Uri, or null when it has none on this device
     * (e.g. a document on a secondary volume, or a provider without a "_data" column).
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        String selection = null;
        String[] selectionArgs = null;

        if (DocumentsContract.isDocumentUri(context, uri)) {
            // Document ids look like "primary:DCIM/a.jpg", "image:42", "raw:/storage/...", "msf:42"
            // or "42".
            String documentId = DocumentsContract.getDocumentId(uri);
            // The limit of 2 keeps any later colons in the second part, so "raw:/a:b" splits into
            // "raw" and "/a:b".
            String[] split = documentId.split(":", 2);
            // Any other authority leaves uri as it is, and the scheme checks below then handle it.
            switch (uri.getAuthority()) {
                case "com.android.externalstorage.documents":
                    if ("primary".equalsIgnoreCase(split[0])) {
                        return Environment.getExternalStorageDirectory() + "/" + split[1];
                    }
                    // No path is built for a volume other than the primary one.
                    return null;
                case "com.android.providers.downloads.documents":
                    if ("raw".equals(split[0])) {
                        return split[1];
                    }
                    if ("msf".equals(split[0])) {
                        uri = MediaStore.Files.getContentUri("external");
                        selection = MediaStore.MediaColumns._ID + "=?";
                        selectionArgs = new String[]{split[1]};
                    } else {
                        uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                                Long.parseLong(documentId));
                    }
                    break;
                case "com.android.providers.media.documents":
                    if ("image".equals(split[0])) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if ("video".equals(split[0])) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else {
                        uri = MediaStore.Files.getContentUri("external");
                    }
                    // The "?" is bound to the part after the colon, so "image:42" queries the
                    // Images table with _ID=42.
                    selection = MediaStore.MediaColumns._ID + "=?";
                    selectionArgs = new String[]{split[1]};
                    break;
            }
        }

        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return new URI(uri.toString()).getPath();
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            try (Cursor cursor = context.getContentResolver()
                    .query(uri, projection, selection, selectionArgs, null)) {
                // Only the first row is read. A null cursor, an empty result or a missing "_data"
                // column ends in null, and try-with-resources closes the cursor.
                if (cursor != null && cursor.moveToFirst()) {
                    int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    return column < 0 ? null : cursor.getString(column);
                }
            }
        }
        return null;
    }
}
