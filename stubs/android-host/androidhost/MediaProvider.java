// Stand-in of Android's media provider (authority "media"), a system part that Robolectric lacks:
// it keeps the inserted rows in memory and their files under the shared storage folder.
package androidhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MediaProvider extends ContentProvider {
  /**
   * Rows live only in this map and die with the provider object; Android's provider keeps them in
   * a database.
   */
  private final Map<Long, ContentValues> rows = new HashMap<>();
  private long lastId;

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public synchronized Uri insert(Uri collection, ContentValues values) {
    ContentValues row = new ContentValues(values);
    File folder = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
    row.put(MediaStore.MediaColumns.DATA, new File(folder, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
    rows.put(++lastId, row);
    return ContentUris.withAppendedId(collection, lastId);
  }

  @Override
  public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    ContentValues row = rows.get(ContentUris.parseId(uri));
    if (row == null) {
      return 0;
    }
    row.putAll(values);
    return 1;
  }

  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Selection and sort order are ignored; only the id ending the uri picks a row, while
    // Android's provider filters by selection.
    MatrixCursor cursor = new MatrixCursor(projection);
    ContentValues row = rows.get(ContentUris.parseId(uri));
    if (row != null) {
      Object[] values = new Object[projection.length];
      for (int i = 0; i < projection.length; i++) {
        values[i] = row.get(projection[i]);
      }
      cursor.addRow(values);
    }
    return cursor;
  }

  @Override
  public synchronized ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
    ContentValues row = rows.get(ContentUris.parseId(uri));
    if (row == null) {
      throw new FileNotFoundException(uri.toString());
    }
    File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
    file.getParentFile().mkdirs();
    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
  }

  @Override
  public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
    return rows.remove(ContentUris.parseId(uri)) == null ? 0 : 1;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }
}
