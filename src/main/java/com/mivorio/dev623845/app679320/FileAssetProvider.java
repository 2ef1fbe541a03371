/*
 * Read-only content provider that serves files from the app's assets. A URI's path, minus its
 * leading slash, names the asset. Both open methods call AssetManager.openFd and turn an empty
 * path or any IOException into a FileNotFoundException with a localized message. query returns a
 * single row with the name, size when known, and a type. Deletes, inserts and updates change
 * nothing, and every URI is typed image/jpeg.
 */
package com.mivorio.dev623845.app679320;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
  /**
   * Set in onCreate, before any open or query call uses it.
   */
  private AssetManager assetManager;

  /**
   * The URI fills the format argument of the unable_to_open_file string.
   */
  private static String buildErrorMessage(Uri uri) {
    return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public String getType(Uri uri) {
    return "image/jpeg";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public boolean onCreate() {
    assetManager = getContext().getAssets();
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
    String filePath = uri.getPath();
    // For example "/photos/cat.jpg" becomes the asset name "photos/cat.jpg"; an empty path yields
    // null and the exception below.
    String fileName = filePath.isEmpty() ? null : filePath.substring(1);
    if (fileName != null) {
      try {
        return assetManager.openFd(fileName);
      } catch (IOException e) {
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    }
    throw new FileNotFoundException(buildErrorMessage(uri));
  }

  @Override
  public ParcelFileDescriptor openFile(Uri uri, String mode) {
    // Plain file descriptors are not offered; opening goes through the asset descriptor methods.
    return null;
  }

  /**
   * The MIME filter and options are ignored; this behaves like openAssetFile.
   */
  @Override
  public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts)
    throws FileNotFoundException {
    String filePath = uri.getPath();
    String fileName = filePath.isEmpty() ? null : filePath.substring(1);
    if (fileName != null) {
      try {
        return assetManager.openFd(fileName);
      } catch (IOException e) {
        throw new FileNotFoundException(buildErrorMessage(uri));
      }
    }
    throw new FileNotFoundException(buildErrorMessage(uri));
  }

  /**
   * Projection, selection and sort order are ignored; the result is always one row built from the
   * URI.
   */
  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // Stays 0 when the path is empty or the asset cannot be opened, which selects the shorter
    // column set.
    long fileSize = 0;
    String filePath = uri.getPath();
    String assetPath = filePath.isEmpty() ? null : filePath.substring(1);
    if (assetPath != null) {
      AssetFileDescriptor afd = null;
      try {
        afd = assetManager.openFd(assetPath);
        if (afd != null) {
          fileSize = afd.getLength();
        }
      } catch (IOException ignored) {
      }
      finally {
        // The descriptor is opened only to read its length, so it is closed here even if reading
        // the length failed.
        try {
          if (afd != null) {
            afd.close();
          }
        } catch (IOException ignored) {
        }
      }
    }
    String[] columnNames;
    // Without a known size the SIZE column is left out entirely instead of being reported as 0.
    if (fileSize == 0) {
      columnNames = new String[] {MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, "_data"};
    } else {
      columnNames =
        new String[] {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, "_data"};
    }
    MatrixCursor matrixCursor = new MatrixCursor(columnNames);
    Object[] columnValues = new Object[columnNames.length];
    int col = 0;
    if (fileSize != 0) {
      columnValues[col++] = uri.getLastPathSegment();
      columnValues[col++] = Long.valueOf(fileSize);
      columnValues[col++] = "image/jpeg";
      // The "_data" column holds the last path segment, not a filesystem path.
      columnValues[col] = uri.getLastPathSegment();
    } else {
      columnValues[col++] = uri.getLastPathSegment();
      columnValues[col++] = "image/jpeg";
      columnValues[col] = uri.getLastPathSegment();
    }
    matrixCursor.addRow(columnValues);
    return matrixCursor;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
