/*
 * Reads the shared photos through the application's ContentResolver, so every call reaches the
 * provider by the authority in PROVIDER the way another app's calls would. It covers the query
 * columns for present and absent files, byte-exact reads through both a stream and a typed asset
 * descriptor, and the FileNotFoundException message for a name with no asset.
 */
package com.mivorio.dev623845.app679320;

import static com.mivorio.dev623845.app679320.TestSupport.PHOTOS;
import static com.mivorio.dev623845.app679320.TestSupport.PROVIDER;
import static com.mivorio.dev623845.app679320.TestSupport.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reads the shared photos as another app would, through a ContentResolver. */
@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  @Test
  public void queryGivesNameSizeAndType() throws Exception {
    // A null projection asks for the provider's default columns.
    try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + PHOTOS + "photo2.jpg"), null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
      // SIZE must equal the asset's byte count, read independently through TestSupport.asset.
      assertEquals(asset("photo2.jpg").length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
      assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
      // The _data column carries the bare file name, not a path.
      assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex("_data")));
    }
    // An absent file still yields one row carrying its name.
    try (Cursor cursor = resolver.query(Uri.parse(PROVIDER + PHOTOS + "nothing.jpg"), null, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      // An index of -1 means the SIZE column is missing altogether, not just empty.
      assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
      assertEquals("nothing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
    }
  }

  @Test
  public void openReadsTheAssetBytes() throws Exception {
    // Two different photos, so the check does not depend on one file's contents.
    for (String file : new String[] {"photo1.jpg", "photo4.jpg"}) {
      Uri uri = Uri.parse(PROVIDER + PHOTOS + file);
      byte[] bytes = asset(file);
      assertEquals("image/jpeg", resolver.getType(uri));
      try (InputStream in = resolver.openInputStream(uri)) {
        assertArrayEquals(bytes, in.readAllBytes());
      }
      try (AssetFileDescriptor afd = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
           InputStream in = afd.createInputStream()) {
        assertEquals(bytes.length, afd.getLength());
        assertArrayEquals(bytes, in.readAllBytes());
      }
    }
  }

  @Test
  public void aMissingAssetIsFileNotFoundWithTheUri() throws Exception {
    // A name with no asset behind it.
    Uri uri = Uri.parse(PROVIDER + PHOTOS + "phot1.jpg");
    try {
      resolver.openInputStream(uri);
      fail();
    } catch (FileNotFoundException e) {
      // The message carries the full URI that was asked for.
      assertEquals("Unable to open file " + uri, e.getMessage());
    }
  }
}
