/*
 * Static file helpers for a cache folder on external storage and for general reads, writes,
 * renames and deletes. Cache helpers keep only the name part of a given path and resolve it under
 * getCacheDirPath(), so "a/b/c.json" maps to that folder's "c.json". Class loading creates that
 * folder and its .nomedia marker when external storage is mounted, and the cache writers rely on
 * it existing. Errors are caught and turned into false, null or -1 results, except in renameFile,
 * which throws when its target already exists.
 */
package com.galvera.Galvera.data;

import android.os.Environment;

import com.galvera.Galvera.communication.GalveraNativeBridge;
import com.galvera.Galvera.config.ActivityProvider;
import com.galvera.Galvera.config.AppContext;
import com.galvera.Galvera.util.ValueCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

public final class StorageUtils {

	private static String cacheDir;

	static {
		// MEDIA_MOUNTED is the read/write state, so the folder is created only when storage can
		// take it.
		boolean sdReadable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdReadable) {
			ensureCacheFolder();
		}
	}

	public static File toFile(String path) {
		return new File(path);
	}

	public static String getCacheDirPath() {
		// A hidden folder, marked by the leading dot, at the external storage root. This is the
		// path the cache helpers use, without any package subfolder.
		return Environment.getExternalStorageDirectory().toString() + "/.GalveraCache";
	}
	
	// --------------------------------------------------------------------------------------------------------
	// Basics...
	// --------------------------------------------------------------------------------------------------------
	
	public static String readFile(String filename, boolean appendNewline) {
		// Returns null for a missing or unreadable file or a read error. Lines are joined, and
		// with appendNewline each one, the last included, gets a '\n', so "a\nb" reads as
		// "a\nb\n", or as "ab" without it.
		File file = StorageUtils.toFile(filename);

		StringBuilder text = new StringBuilder();
		BufferedReader br = null;

		if (file.exists() && file.canRead()) {
			try {
				br = new BufferedReader(new FileReader(file));
				String line = br.readLine();

				while (line != null) {
					text.append(line);
					if (appendNewline) {
						text.append('\n');
					}

					line = br.readLine();
				}
			} catch (Exception e) {
				return null;
			} finally {
				try {
					if (br != null) {
						br.close();
					}
				} catch (IOException e) {}
			}

			return text.toString();
		}

		return null;
	}

	// --------------------------------------------------------------------------------------------------------
	// General directory/file management...
	// --------------------------------------------------------------------------------------------------------
	
	private static void deleteFile(File file) {
		if (file.exists()) {
			file.delete();
		}
	}
	
	public static void checksumAsync(String filename, ValueCallback callback) {
		// Only posts a ChecksumRunnable carrying the file name and callback to the handler from
		// AppContext.createMainHandler(), so it returns before that runnable runs.
		AppContext.createMainHandler().post(new ChecksumRunnable(filename, callback));
	}
	
	public static boolean renameFile(String filename, String toFilename) throws IOException {
		File file = new File(filename);
		File toFile = new File(toFilename);
		
		// An existing target is refused with an IOException rather than overwritten. Otherwise the
		// result of File.renameTo is returned, which is false when the move fails.
		if (!toFile.exists()) {
			return file.renameTo(toFile);
		} else {
			throw new IOException("file exists");
		}
	}
	
	public static String getCacheDir() {
		// Computed once. The package name comes from the current activity, or else from the stored
		// "package_name" value. When neither is available the slash is dropped too, so the path is
		// just getCacheDirPath(). The result is cached even then, and mkdirs creates the folder.
		if (cacheDir == null) {
			String postFix = "";
			String prefix = "/";
			if (ActivityProvider.getActivity() != null) {
				postFix = ActivityProvider.getActivity().getPackageName();
			} else {
				String storedPostFix = GalveraNativeBridge.getString("package_name", "");
				if (storedPostFix.length() > 0) {
					postFix = storedPostFix;
				} else {
					prefix = "";
				}
			}

			cacheDir = getCacheDirPath() + prefix + postFix;

			File dir = new File(cacheDir);
			dir.mkdirs();
		}
		return cacheDir;
	}
	
	private static void deleteRecursively(File directory) {
		if (directory.exists() && directory.isDirectory()) {
			File[] files = directory.listFiles();
			// listFiles returns null on an I/O error, which is treated here as an empty folder.
			// Children go first so the directory is empty when it is deleted at the end, and a
			// missing path skips the loop entirely.
			for (File file : files != null ? files : new File[0]) {
				if (file.isDirectory()) {
					deleteRecursively(file);
				} else {
					deleteFile(file);
				}
			}
		}

		directory.delete();
	}

	public static boolean createDirectory(String dirname) {
		File dir = toFile(dirname);
		// mkdirs returns false when the directory already exists, so false does not always mean
		// failure.
		return dir.mkdirs();
	}
	
	// --------------------------------------------------------------------------------------------------------
	// Cache...
	// --------------------------------------------------------------------------------------------------------
	
	public static boolean saveToCache(String filename, String content) {
		File file = new File(filename);
		// The folder is not created here, so the write depends on the class initializer or
		// openCachedOutputStream having made it.
		String outFilename = new File(getCacheDirPath() + "/" + file.getName()).toString();

		return writeFile(outFilename, content);
	}

	private static File ensureCacheFolder() {
		File file = toFile(getCacheDirPath());
		file.mkdirs();

		if (file != null) {
			// Make this folder hidden from media only if .nomedia file is not there
			if (!isCached(".nomedia")) {
				writeFile(getCacheDirPath() + "/" + ".nomedia", "");
			}
		}
		return file;
	}
	
	public static boolean fileExists(String filename) {
		File file = StorageUtils.toFile(filename);
		return file.exists();
	}
	
	public static boolean writeFile(String filename, String content) {
		boolean result = true;
		
		File file = StorageUtils.toFile(filename);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// getBytes uses the platform default charset. An existing file is overwritten, and
			// null content or any write error yields false.
			fos.write(content.getBytes());
			fos.flush();
			fos.close();
		} catch (Exception e) {
			result = false;
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
		
		return result;
	}

	public static boolean isCached(String filename) {
		File file = toFile(filename);
		String cacheRoot = getCacheDirPath() + "/";
		// Only the name part is checked, so "x/y/.nomedia" and ".nomedia" test the same cache
		// file.
		file = toFile(cacheRoot + file.getName());

		return file.exists();
	}

	public static String readCached(String filename) {
		File file = new File(filename);
		String inFilename = new File(getCacheDirPath() + "/" + file.getName()).toString();

		return readFile(inFilename, false);
	}
	
	public static byte[] readBytes(String filename){
	
        InputStream fis = null;
        File file = StorageUtils.toFile(filename);
        ByteArrayOutputStream  baos = null;        
        
		try{
	        byte[] buf = new byte[4096];

	        baos = new ByteArrayOutputStream();            
	        
	        // A missing or unreadable file is not reported; whatever was read, possibly nothing,
	        // comes back as the array.
	        fis = new FileInputStream(file);
			int bytesReaded;
	        while ((bytesReaded = fis.read(buf)) != -1) {
	        	baos.write(buf, 0, bytesReaded);
	        }
		
		}catch (FileNotFoundException e) {
		}
		catch(IOException ioe){
		}
		finally {
	       try {
	    	   if (baos != null) baos.close();
	        } catch (IOException e) {}
	        try {
	        	if (fis != null) fis.close();
	        } catch (IOException e) {}
		}		
	    // Closing a ByteArrayOutputStream has no effect, so toByteArray still works after the
	    // finally block.
	    return baos.toByteArray();
	}
	
	public static void deleteCached(String filename) {
		File file = new File(filename);
		String inFilename = new File(getCacheDirPath() + "/" + file.getName()).toString();

		deleteFile(toFile(inFilename));
	}

	// --------------------------------------------------------------------------------------------------------
	// General File handling...
	// --------------------------------------------------------------------------------------------------------
	
	public static void deletePath(String filename) {
		File file = toFile(filename);
		deleteFile(file);
	}
	
	public static void deleteDirectory(String dirname) {
		File dir = toFile(dirname);
		deleteRecursively(dir);
	}
	
	public static long fileSize(String filename) {
		File file = toFile(filename);
		// -1 marks a missing file, distinct from an empty file's 0.
		return file.exists() ? file.length() : -1;
	}
	
	public static Date getCachedLastModified(String filename) {
		File file = new File(filename);
		String inFilename = new File(getCacheDirPath() + "/" + file.getName()).toString();
		File inFile = new File(inFilename);
		// lastModified gives 0 for a missing file, so absence yields the epoch date rather than
		// null.
		return new Date(inFile.lastModified());
	}
	
	public static FileOutputStream openCachedOutputStream(String filename) {
		FileOutputStream fos = null;
		
		// Runs the folder and .nomedia setup on every call, so the stream can be opened even if
		// the initializer skipped it. Returns null on failure, and the caller must close the
		// stream.
		File dir = ensureCacheFolder(); // Ensure everything there
		File file = new File(filename); // From a filename
		File cacheFile = new File(dir, file.getName()); // To a cache file
		
		try {
			fos = new FileOutputStream(cacheFile);
		} catch (Exception e) {
			fos = null;
		}
		
		return fos;
	}

}
