/*
 * Tests PrefetchManager against a local WebAppServer serving a temporary folder. A prefetch caches
 * the server's files and serves them as WebResourceResponses, and a repeat run rewrites only files
 * that changed. Failed downloads and failed manifest requests leave nothing to serve, and
 * normalizeUrl maps web app page and script URLs to fixed cache names. AsyncTasks run inline and
 * the main looper is idled, so each prefetch completes before its assertions.
 */
package com.galvera.Galvera.communication.prefetch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.config.AppContext;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.net.URLEncoder;
import java.nio.file.Files;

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
public class PrefetchManagerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private WebAppServer server;

  @Before
  public void setUp() throws Exception {
    // An inline executor runs each AsyncTask's background work on the calling thread instead of a
    // pool.
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    TestHost.start(Activity.class, "release");
    Files.write(folder.newFile("page.html").toPath(), "<html>hi</html>".getBytes("UTF-8"));
    Files.write(folder.newFile("logo.png").toPath(), new byte[] {1, 2, 3, 4});
    server = new WebAppServer(folder.getRoot());
    // Points the API URL config at the local server so prefetchManifest fetches from it.
    AppContext.setConfigValue("kGalveraAppAPIURLKey", server.url());
  }

  @After
  public void tearDown() {
    server.stop();
  }

  /**
   * Idling the main looper runs the completions and follow-up work that prefetchManifest queued.
   */
  private static void prefetch() {
    PrefetchManager.prefetchManifest();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Reads the whole cached body, one byte at a time, after checking the MIME type the entry
   * reports.
   */
  private static byte[] cached(String url, String mimeType) throws Exception {
    WebResourceResponse response = PrefetchManager.getCachedResponse(url);
    assertEquals(mimeType, response.getMimeType());
    InputStream in = response.getData();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (int b; (b = in.read()) != -1; ) {
      out.write(b);
    }
    in.close();
    return out.toByteArray();
  }

  /**
   * Finds the on-disk file of a URL's cache entry through its normalized key.
   */
  private static File cacheFile(String url) {
    return PrefetchManager.getOrCreateEntry(PrefetchManager.normalizeUrl(url)).getFile();
  }

  @Test
  public void prefetchedFilesAreServedAndOnlyChangedOnesFetchedAgain() throws Exception {
    String page = server.url() + "page.html";
    String logo = server.url() + "logo.png";
    prefetch();

    assertArrayEquals("<html>hi</html>".getBytes("UTF-8"), cached(page, "text/html"));
    assertArrayEquals(new byte[] {1, 2, 3, 4}, cached(logo, "image/png"));
    // A URL the server never offered has no cached response.
    assertNull(PrefetchManager.getCachedResponse(server.url() + "other.js"));

    // Backdating both files to 1000 ms marks them; an unchanged second prefetch must keep that
    // timestamp, showing neither file was rewritten.
    cacheFile(page).setLastModified(1000);
    cacheFile(logo).setLastModified(1000);
    prefetch();
    assertEquals(1000, cacheFile(page).lastModified());
    assertEquals(1000, cacheFile(logo).lastModified());

    // Changing only logo.png must refresh just that file: the new bytes are served and its
    // timestamp moves, while the page stays at 1000.
    Files.write(new File(folder.getRoot(), "logo.png").toPath(), new byte[] {5, 6});
    prefetch();
    assertArrayEquals(new byte[] {5, 6}, cached(logo, "image/png"));
    assertEquals(1000, cacheFile(page).lastModified());
    assertNotEquals(1000, cacheFile(logo).lastModified());
  }

  @Test
  public void failedDownloadIsNeitherServedNorKept() throws Exception {
    String logo = server.url() + "logo.png";
    prefetch();
    Files.write(new File(folder.getRoot(), "logo.png").toPath(), new byte[] {5, 6});
    // Queued work runs only when the looper idles, after the server has stopped, so the changed
    // logo's download fails and not even the old copy is expected to stay served.
    PrefetchManager.prefetchManifest();
    server.stop();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(PrefetchManager.getCachedResponse(logo));

    // A stream that yields two bytes and then throws stands for a connection dropped mid-download.
    InputStream broken = new SequenceInputStream(new ByteArrayInputStream(new byte[] {1, 2}),
        new InputStream() {
          @Override
          public int read() throws IOException {
            throw new IOException("connection reset");
          }
        });
    PrefetchResource entry = PrefetchManager.getOrCreateEntry(PrefetchManager.normalizeUrl(logo));
    // A save that fails part way must leave no file behind for that entry.
    new PrefetchSaveTask(entry, broken).execute();
    assertFalse(cacheFile(logo).exists());
  }

  @Test
  public void failedManifestRequestLeavesNoEntries() {
    // The base URL is kept because the assertions use it after the server stops.
    String deadUrl = server.url();
    server.stop();
    // With the manifest request failing, neither file is expected to gain a servable entry.
    prefetch();
    assertNull(PrefetchManager.getCachedResponse(deadUrl + "page.html"));
    assertNull(PrefetchManager.getCachedResponse(deadUrl + "logo.png"));
  }

  @Test
  public void webAppPagesAndScriptsMapToCachedFiles() throws Exception {
    prefetch();
    // Page URLs on the web host map to index.html and the hashed mobile_main bundle to app.js,
    // while the same paths on the API host are URL-encoded whole.
    assertEquals("index.html", PrefetchManager.normalizeUrl("https://m.video-app.example/feed"));
    assertEquals("app.js", PrefetchManager.normalizeUrl("https://m.video-app.example/mobile_main-3f2a.js"));
    String apiPage = "https://api.video-app.example/feed";
    assertEquals(URLEncoder.encode(apiPage, "UTF-8"), PrefetchManager.normalizeUrl(apiPage));
    assertEquals(URLEncoder.encode("https://api.video-app.example/mobile_main-3f2a.js", "UTF-8"),
        PrefetchManager.normalizeUrl("https://api.video-app.example/mobile_main-3f2a.js"));
  }
}
