/*
 * Builds the gallery activity under Robolectric with native graphics and waits until every visible
 * grid cell has a decoded thumbnail. It then prints the title and the asset path of each shown
 * cell, and renders the window's decor view into a PNG. It relies on TestSupport for polling and
 * for the asset folder prefix.
 */
package com.mivorio.dev623845.app679320;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app: run on its own with `mvn -q test -Dtest=StartApp`. Launches the launcher screen,
 * prints its title and the asset of each grid cell shown, and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
  @Test
  public void start() throws Exception {
    ActivityController<Gallery215051> controller =
      Robolectric.buildActivity(Gallery215051.class).setup().visible();
    Gallery215051 activity = controller.get();
    RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
    // Thumbnails decode off the main thread, so without this wait cells could still be blank;
    // waitFor fails the test if they never fill.
    TestSupport.waitFor(() -> TestSupport.thumbnailsLoaded(grid));
    System.out.println("Title: " + activity.getTitle());
    String[] files = activity.getResources().getStringArray(R.array.Gallery215051_photo_index_files);
    for (int i = 0; i < grid.getChildCount(); i++) {
      // The child index differs from the adapter position once the grid scrolls, and the position
      // indexes the photo array, so a third child showing item 7 prints files[7].
      int position = grid.getChildAdapterPosition(grid.getChildAt(i));
      System.out.println("Cell " + position + ": " + TestSupport.PHOTOS + files[position]);
    }
    View decor = activity.getWindow().getDecorView();
    // The decor size comes from the layout pass run by visible(); a zero width or height would
    // make createBitmap throw.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new android.graphics.Canvas(bitmap));
    File file = new File("target/screenshot.png");
    // The relative path resolves against the working directory, and the target folder must already
    // exist for FileOutputStream to open it.
    try (FileOutputStream out = new FileOutputStream(file)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + file.getAbsolutePath());
  }
}
