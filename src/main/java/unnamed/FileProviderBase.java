/*
 * Exposes update files to other apps through a read-only content provider. Every entry point first
 * resolves the URI with fileFor, which canonicalizes the path and rejects anything not strictly
 * inside the update folder. uriForFile builds the matching URI in the other direction. Writes
 * always throw, and openFile accepts only mode "r".
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the files of the update folder, read only, by content URI
 * (content://&lt;package&gt;.app_update_file_provider/&lt;path inside the folder&gt;), so the system
 * installer can read a downloaded update. A URI that resolves outside the folder is refused.
 */
public class FileProviderBase extends ContentProvider {
   public static final String APK_TYPE = "application/vnd.android.package-archive";

   /** The folder served, where the Dart side downloads updates. */
   public static File updateDirectory(Context context) {
      // The folder lies under the app cache directory, so the system may clear it when storage
      // runs low.
      return new File(context.getCacheDir(), "updates");
   }

   /** The content URI of a file inside the update folder. */
   public static Uri uriForFile(Context context, File file) throws IOException {
      String directory = updateDirectory(context).getCanonicalPath();
      // Skips the folder path plus one separator. Example: folder /c/updates and file /c/updates/a
      // b.apk give "a b.apk", which is encoded as /a%20b.apk with its slashes kept.
      String relative = file.getCanonicalPath().substring(directory.length() + 1);
      return new Uri.Builder()
         .scheme("content")
         .authority(context.getPackageName() + ".app_update_file_provider")
         .encodedPath("/" + Uri.encode(relative, "/"))
         .build();
   }

   /** The file a URI names; SecurityException when it leaves the update folder. */
   private File fileFor(Uri uri) {
      try {
         String directory = updateDirectory(this.getContext()).getCanonicalPath();
         // Canonicalizing resolves '..' and symbolic links, so a path such as /../x lands outside
         // the folder and fails the check below.
         File file = new File(directory, uri.getPath()).getCanonicalFile();
         // The trailing separator stops a sibling folder such as updates2 from matching by prefix,
         // and it also refuses the folder itself.
         if (file.getPath().startsWith(directory + File.separator)) {
            return file;
         }
      } catch (IOException e) {
      }

      // An IOException while resolving also ends here, so it is reported the same way as a path
      // that leaves the folder.
      throw new SecurityException("Outside the update folder: " + uri);
   }

   @Override
   public boolean onCreate() {
      return true;
   }

   @Override
   public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
      File file = this.fileFor(uri);
      // The path is checked before the mode, so a URI outside the folder fails with the path
      // message whatever mode is asked for.
      if (!"r".equals(mode)) {
         throw new SecurityException("Read only: " + uri);
      }

      return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
   }

   @Override
   public String getType(Uri uri) {
      // Called only for its check; every file served is reported as an APK.
      this.fileFor(uri);
      return APK_TYPE;
   }

   /** The display name and size of the file; other columns are left out. */
   @Override
   public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
      File file = this.fileFor(uri);
      if (projection == null) {
         projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
      }

      // The arrays are sized for the worst case and unknown columns are skipped. Example: the
      // projection {"_data", SIZE} fills one slot, and the arrays are trimmed to that one column.
      String[] columns = new String[projection.length];
      Object[] values = new Object[projection.length];
      int count = 0;
      for (String column : projection) {
         if (OpenableColumns.DISPLAY_NAME.equals(column)) {
            columns[count] = column;
            values[count++] = file.getName();
         } else if (OpenableColumns.SIZE.equals(column)) {
            columns[count] = column;
            values[count++] = file.length();
         }
      }

      String[] keptColumns = new String[count];
      Object[] keptValues = new Object[count];
      System.arraycopy(columns, 0, keptColumns, 0, count);
      System.arraycopy(values, 0, keptValues, 0, count);
      MatrixCursor cursor = new MatrixCursor(keptColumns, 1);
      cursor.addRow(keptValues);
      return cursor;
   }

   @Override
   public Uri insert(Uri uri, ContentValues values) {
      throw new UnsupportedOperationException("Read only");
   }

   @Override
   public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException("Read only");
   }

   @Override
   public int delete(Uri uri, String selection, String[] selectionArgs) {
      throw new UnsupportedOperationException("Read only");
   }
}
