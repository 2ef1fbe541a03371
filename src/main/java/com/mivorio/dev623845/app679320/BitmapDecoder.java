/*
 * Decodes an image stream into a Bitmap that stays at least the requested size, and holds a static
 * target size that callers share. The stream is read fully into memory and measured once without
 * pixels. It is then decoded again with a power-of-two sample size worked out from those bounds.
 */
package com.mivorio.dev623845.app679320;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ImageLoader's decoder, with the target width and height it samples down to.
 */
final class BitmapDecoder {
  /**
   * Static, so every caller sees the same value; zero or negative in either dimension means no
   * target size.
   */
  static int targetWidth;
  static int targetHeight;

  static boolean hasTargetSize() {
    return targetWidth > 0 && targetHeight > 0;
  }

  static int getTargetWidth() {
    return targetWidth;
  }

  static int getTargetHeight() {
    return targetHeight;
  }

  /**
   * Decodes the stream, sampled down by a power of two no further than w x h needs.
   */
  static Bitmap decode(InputStream stream, int w, int h) throws IOException {
    // The whole stream is buffered because it can only be read once, and the bytes are needed
    // twice: once for the bounds and once for the pixels.
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = stream.read(buffer)) != -1; ) {
      bytes.write(buffer, 0, n);
    }
    byte[] data = bytes.toByteArray();
    BitmapFactory.Options options = new BitmapFactory.Options();
    // This pass fills outWidth and outHeight without allocating any pixels.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(data, 0, data.length, options);
    int sampleSize = 1;
    if (w > 0 && h > 0) {
      // Doubles only while one more halving still covers both sides. For a 1000x800 image and
      // 200x200: 2 gives 500x400, 4 gives 250x200, and 8 fails at 125, so the result is 250x200. A
      // zero or negative w or h keeps the size at 1, which is full size.
      while (options.outWidth / (sampleSize * 2) >= w && options.outHeight / (sampleSize * 2) >= h) {
        sampleSize *= 2;
      }
    }
    options.inJustDecodeBounds = false;
    options.inSampleSize = sampleSize;
    return BitmapFactory.decodeByteArray(data, 0, data.length, options);
  }
}
