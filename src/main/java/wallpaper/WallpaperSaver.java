/*
 * One static helper that turns any failure into a logged false instead of an exception.
 */
package wallpaper;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import logging.AppLogger;

public class WallpaperSaver {

	/** Writes the JPEG as a new picture in the public pictures folder and tells the gallery; false when it can't. */
	public static boolean save(byte[] jpeg, Context context) {
		try {
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			Files.createDirectories(folder.toPath());
			// createTempFile picks a new unique name with this prefix and suffix, so earlier
			// pictures are never overwritten.
			File picture = File.createTempFile("wallpaper_", ".jpg", folder);
			Files.write(picture.toPath(), jpeg);
			MediaScannerConnection.scanFile(context, new String[]{picture.getPath()}, null, null);
			return true;
		} catch (Exception e) {
			// Catching every exception also covers a pictures path that exists as a plain file,
			// where creating the folder fails.
			AppLogger.error("WallpaperSaver", "The wallpaper can't be written: " + e);
			return false;
		}
	}
}
