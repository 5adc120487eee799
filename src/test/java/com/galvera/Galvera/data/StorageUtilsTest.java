/*
 * Tests the static file helpers in StorageUtils under Robolectric. They cover reading, writing,
 * renaming and sizing plain files, recursive directory creation and deletion, and a flat cache
 * that stores entries by base name. They also cover how the cache directory is chosen from a
 * package name, and a checksum computed in the background and delivered on the main looper. Plain
 * files go to a per-test temporary folder, while cache files go to the real cache path, which
 * setUp creates first.
 */
package com.galvera.Galvera.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.galvera.Galvera.TestHost;
import com.galvera.Galvera.communication.ActivityHolder;
import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.util.ValueCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {
  /**
   * A fresh directory for each test, deleted by JUnit afterwards, so file names can repeat between
   * tests.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  private String dir;

  @Before
  public void setUp() throws Exception {
    dir = folder.getRoot().getAbsolutePath();
    // Makes sure the cache tests start with an existing root. mkdirs just returns false if the
    // directory already exists.
    new File(StorageUtils.getCacheDirPath()).mkdirs();
  }

  @Test
  public void filesAreWrittenReadRenamedAndSized() throws Exception {
    assertTrue(StorageUtils.writeFile(dir + "/notes.txt", "one\ntwo"));
    // With false, line breaks are dropped, giving onetwo. With true, each line gets a trailing
    // newline, including the last one.
    assertEquals("onetwo", StorageUtils.readFile(dir + "/notes.txt", false));
    assertEquals("one\ntwo\n", StorageUtils.readFile(dir + "/notes.txt", true));
    // A missing file is expected to give a different result from each helper: null from readFile,
    // an empty array from readBytes, and -1 from fileSize.
    assertNull(StorageUtils.readFile(dir + "/missing.txt", false));
    assertArrayEquals("one\ntwo".getBytes(), StorageUtils.readBytes(dir + "/notes.txt"));
    assertEquals(0, StorageUtils.readBytes(dir + "/missing.txt").length);
    // The size is in bytes: seven, for one, the newline and two.
    assertEquals(7, StorageUtils.fileSize(dir + "/notes.txt"));
    assertEquals(-1, StorageUtils.fileSize(dir + "/missing.txt"));

    assertTrue(StorageUtils.renameFile(dir + "/notes.txt", dir + "/moved.txt"));
    StorageUtils.writeFile(dir + "/other.txt", "x");
    // Renaming onto an existing file must throw IOException and leave the target untouched. The
    // catch block checks that moved.txt still holds the first text.
    try {
      StorageUtils.renameFile(dir + "/other.txt", dir + "/moved.txt");
      fail();
    } catch (IOException expected) {
      assertEquals("one\ntwo\n", StorageUtils.readFile(dir + "/moved.txt", true));
    }
  }

  @Test
  public void directoriesAreCreatedAndDeletedWithTheirFiles() {
    assertTrue(StorageUtils.createDirectory(dir + "/a/b"));
    // The first call creates both a and b. A second call on an existing directory returns false.
    assertFalse(StorageUtils.createDirectory(dir + "/a/b"));
    StorageUtils.writeFile(dir + "/a/b/c.txt", "c");
    StorageUtils.writeFile(dir + "/a/d.txt", "d");
    // Directory a holds a file and a non-empty subdirectory, so deletion must recurse through
    // both.
    StorageUtils.deleteDirectory(dir + "/a");
    assertFalse(StorageUtils.fileExists(dir + "/a"));
  }

  @Test
  public void cacheKeepsFilesByNameUnderItsRoot() throws Exception {
    // Entries are keyed by the last path segment only. Saving levels/clip.txt makes
    // elsewhere/clip.txt and clip.txt name the same file, directly under the cache root.
    assertTrue(StorageUtils.saveToCache("levels/clip.txt", "cached"));
    assertTrue(StorageUtils.isCached("elsewhere/clip.txt"));
    assertEquals("cached", StorageUtils.readCached("clip.txt"));
    assertTrue(new File(StorageUtils.getCacheDirPath(), "clip.txt").exists());
    StorageUtils.deleteCached("clip.txt");
    assertFalse(StorageUtils.isCached("clip.txt"));

    // The stream's path is cut to data.bin in the same way. The caller must close the stream
    // before reading the bytes back.
    FileOutputStream out = StorageUtils.openCachedOutputStream("some/path/data.bin");
    out.write(new byte[] {9, 8});
    out.close();
    assertArrayEquals(new byte[] {9, 8}, StorageUtils.readBytes(StorageUtils.getCacheDirPath() + "/data.bin"));
    // A .nomedia entry is expected in the cache root after these calls.
    assertTrue(StorageUtils.isCached(".nomedia"));
  }

  @Test
  public void cacheDirIsNamedAfterThePackage() throws Exception {
    // The three cases expect different answers, so cacheDir is reset before each one. With no
    // activity and no native package name, the cache root itself is returned.
    TestHost.reset(StorageUtils.class, "cacheDir", null);
    ActivityHolder.setActivity(null);
    assertEquals(StorageUtils.getCacheDirPath(), StorageUtils.getCacheDir());

    TestHost.reset(StorageUtils.class, "cacheDir", null);
    // A package name from the native bridge becomes a subfolder of the cache root.
    GalveraNativeBridge.setString("package_name", "com.example.native");
    assertEquals(StorageUtils.getCacheDirPath() + "/com.example.native", StorageUtils.getCacheDir());

    TestHost.reset(StorageUtils.class, "cacheDir", null);
    // A started activity's package is expected to win over the native value that is still set, and
    // its folder is created on disk. The native name is cleared at the end so it does not reach
    // other tests.
    TestHost.start(Activity.class, "release");
    assertEquals(StorageUtils.getCacheDirPath() + "/com.example.passmsg", StorageUtils.getCacheDir());
    assertTrue(new File(StorageUtils.getCacheDir()).isDirectory());
    GalveraNativeBridge.setString("package_name", "");
  }

  @Test
  public void checksumReachesCallbackOnUiThread() throws Exception {
    // The inline executor runs background work at once on the calling thread. That leaves only
    // main-looper posts, which idle then delivers.
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    StorageUtils.writeFile(dir + "/hello.txt", "hello");
    final ArrayList<String> values = new ArrayList<String>();
    ValueCallback callback = new ValueCallback() {
      public void onValue(String key, String value) {
        // Fails the test if a result arrives on any thread other than the main looper.
        assertSame(Looper.getMainLooper(), Looper.myLooper());
        values.add(key + "=" + value);
      }
    };

    StorageUtils.checksumAsync(dir + "/hello.txt", callback);
    // A missing file still gets a callback, with value null. The callback key is the path, and
    // results are expected in call order.
    StorageUtils.checksumAsync(dir + "/missing.txt", callback);
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(dir + "/hello.txt=5d41402abc4b2a76b9719d911017c592", values.get(0));
    assertEquals(dir + "/missing.txt=null", values.get(1));
  }
}
