/*
 * Tests ImageCache against a local WebAppServer that serves a JUnit temporary folder. It covers
 * downloading into the StorageUtils cache, loading cached images as bitmaps, keeping bitmaps in
 * memory on request, and refetching only when the server file is newer. Background work runs
 * inline and callbacks are posted to the main looper. runTasks drains those posts, so each
 * assertion sees callbacks already fired into the downloaded and loaded lists.
 */
package com.galvera.Galvera.imagecache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import com.galvera.Galvera.data.StorageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import webapp.WebAppServer;

@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private WebAppServer server;
  /**
   * JUnit creates a new test instance for each test, so these lists start empty every time.
   */
  private final ArrayList<String> downloaded = new ArrayList<String>();
  private final ArrayList<Bitmap> loaded = new ArrayList<Bitmap>();

  private final DownloadCallback onDownload = new DownloadCallback() {
    public void onDownloaded(String url, String filePath) {
      downloaded.add(url);
    }
  };

  private final BitmapCallback onBitmap = new BitmapCallback() {
    public void onBitmapLoaded(Bitmap bitmap, String url) {
      loaded.add(bitmap);
    }
  };

  @Before
  public void setUp() throws Exception {
    // Makes AsyncTask background work run at once, leaving only main-looper posts for runTasks.
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    // Serves the temporary folder on a free local port. tearDown stops it.
    server = new WebAppServer(folder.getRoot());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  private static void runTasks() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void downloadedPngLoadsAsBitmapAndStaysInMemoryWhenAsked() throws Exception {
    // A 12 by 7 PNG written into the served folder, so the checks can compare its size with the
    // loaded bitmap's.
    ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("icon.png"));
    String url = server.url() + "icon.png";

    ImageCache.downloadFile(url, onDownload);
    runTasks();
    assertEquals(1, downloaded.size());
    // The download is cached under its file name alone.
    assertTrue(StorageUtils.isCached("icon.png"));

    ImageCache.loadBitmap(url, onBitmap);
    // A URL the server answers with 404 still gets a callback, with a null bitmap, after the first
    // one.
    ImageCache.loadBitmap(server.url() + "never.png", onBitmap);
    runTasks();
    assertEquals(12, loaded.get(0).getWidth());
    assertEquals(7, loaded.get(0).getHeight());
    assertNull(loaded.get(1));

    // Passing true keeps the bitmap in memory. After the cached file is deleted, isCached still
    // reports the URL as cached.
    ImageCache.loadBitmap(url, null, onBitmap, true);
    runTasks();
    StorageUtils.deleteCached("icon.png");
    assertTrue(ImageCache.isCached(url));
  }

  @Test
  public void downloadFromDeadPortCallsNoCallbackAndCachesNothing() {
    String url = server.url() + "dead.png";
    // Stopping the server first makes the connection fail. The test expects no callback and no
    // cache entry.
    server.stop();
    ImageCache.downloadFile(url, onDownload);
    runTasks();
    assertTrue(downloaded.isEmpty());
    assertFalse(ImageCache.isCached(url));
  }

  @Test
  public void cachedFileIsFetchedAgainOnlyWhenServerCopyIsNewer() throws Exception {
    File served = folder.newFile("banner.png");
    Files.write(served.toPath(), new byte[] {1, 1});
    String url = server.url() + "banner.png";
    File cached = new File(StorageUtils.getCacheDirPath(), "banner.png");
    ImageCache.downloadFile(url, onDownload);
    runTasks();

    Files.write(served.toPath(), new byte[] {2, 2});
    // The server copy is dated one hour (3600000 ms) older than the cached copy, so this download
    // should keep the old bytes. Dating it an hour newer makes the next download replace them.
    served.setLastModified(cached.lastModified() - 3600000);
    ImageCache.downloadFile(url, onDownload);
    runTasks();
    assertArrayEquals(new byte[] {1, 1}, Files.readAllBytes(cached.toPath()));

    served.setLastModified(cached.lastModified() + 3600000);
    ImageCache.downloadFile(url, onDownload);
    runTasks();
    assertArrayEquals(new byte[] {2, 2}, Files.readAllBytes(cached.toPath()));
  }
}
