/*
 * Copies a local file into the shared Android media collection for videos or images and returns
 * the new entry's filesystem path to JavaScript through a promise. moveToMediaStore first inserts
 * a pending entry under Movies or Pictures. It then streams the file's bytes into it with copy and
 * clears the pending flag. Finally, getFilePathFromContentUri reads back the entry's path. On
 * Android versions before 10, nothing is copied and the promise resolves with null.
 */
package com.velrezo.mediastore;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.FileUtils;
import android.provider.MediaStore;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@ReactModule(name = MediaStoreModule.NAME)
public class MediaStoreModule extends ReactContextBaseJavaModule {
  /**
   * Returned by getName, so JavaScript reaches this module under this name.
   */
  public static final String NAME = "MediaStore";

  public MediaStoreModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void moveToMediaStore(String filePath, boolean isVideo, Promise promise) {
    // RELATIVE_PATH and IS_PENDING exist only from Android 10 (API 29), so older devices resolve
    // null without touching the file.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      promise.resolve(null);
      return;
    }

    String directory = isVideo 
      ? Environment.DIRECTORY_MOVIES
      : Environment.DIRECTORY_PICTURES;
    Uri fileUri = Uri.parse(filePath);
    File file = new File(fileUri.getPath());

    ContentResolver contentResolver = this.getReactApplicationContext().getContentResolver();
    ContentValues contentValues = new ContentValues();

    if (isVideo) {
      contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
      // The MIME type is taken from the resolver for the source URI.
      contentValues.put(MediaStore.Video.Media.MIME_TYPE, contentResolver.getType(fileUri));
    } else {
      contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
      contentValues.put(MediaStore.Images.Media.MIME_TYPE, contentResolver.getType(fileUri));
    }

    // Places the entry under the shared Movies or Pictures folder, chosen from isVideo above.
    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
    // Keep the entry hidden from other apps until the content has been written
    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

    Uri entryUri;
    if (isVideo) {
      entryUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
    } else {
      entryUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
    }

    // A failure while copying or publishing removes the entry and rejects the promise with that
    // exception.
    try {
      try (OutputStream outputStream = contentResolver.openOutputStream(entryUri)) {
        copy(file, outputStream);
      }

      // Clearing first means the update writes only the pending flag, which makes the finished
      // entry visible to other apps.
      contentValues.clear();
      if (isVideo) {
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
      } else {
        contentValues.put(MediaStore.Video.Media.IS_PENDING, 0);
      }
      contentResolver.update(entryUri, contentValues, null, null);

      // Resolves with a filesystem path rather than the content URI.
      promise.resolve(getFilePathFromContentUri(this.getReactApplicationContext(), entryUri, isVideo));
    } catch (Exception e) {
      e.printStackTrace();
      // The entry is deleted only if the insert created one.
      if (entryUri != null) {
        contentResolver.delete(entryUri, null, null);
      }
      promise.reject(e);
    }
  }

  /**
   * Opens and closes the source file itself; the caller keeps ownership of out and closes it.
   */
  public static void copy(File src, OutputStream out) throws IOException {
    try (final InputStream in = new FileInputStream(src)) {
      FileUtils.copy(in, out);
    }
  }

  private String getFilePathFromContentUri(Context context, Uri uri, boolean isVideo) {
    ContentResolver contentResolver = context.getContentResolver();

    String filePath = null;
    String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
    // Reads the DATA column from the first row of the new entry.
    Cursor cursor = contentResolver.query(uri, filePathColumn, null, null, null);

    cursor.moveToFirst();
    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
    filePath = cursor.getString(columnIndex);
    cursor.close();

    return filePath;
  }
}
