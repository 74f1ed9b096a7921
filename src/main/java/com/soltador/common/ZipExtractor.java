/*
 * Unpacks a zip file into a destination folder, creating folders as needed and skipping entries
 * that would resolve outside it, then deletes the zip. Call extract, then read isSuccess. It stays
 * false until every entry has been processed and is set back to false on any exception.
 */
package com.soltador.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipExtractor {

	private String zipPath;
	private String destDir;

	private boolean success = false;

	public ZipExtractor(String zipPath, String destDir) {
		super();
		this.zipPath = zipPath;
		this.destDir = destDir;

		setSuccess(false);
		// Paths are joined by plain string concatenation, so destDir should end with a separator.
		// With "out" and entry "a.txt" the target becomes "outa.txt", which fails the containment
		// check and is skipped.
		ensureDirectory("");
	}

	private void ensureDirectory(String path) {
		File file = new File(destDir + path);
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	public void extract() {
		byte[] buffer = new byte[1024];

		try (InputStream is = new FileInputStream(zipPath); ZipInputStream zin = new ZipInputStream(is)) {
			ZipEntry ze = null;
			String destRoot = new File(destDir).getCanonicalPath() + File.separator;

			while ((ze = zin.getNextEntry()) != null) {
				File target = new File(destDir + ze.getName());
				// skip entries, directories as files, whose names would reach outside the destination
				if (!target.getCanonicalPath().startsWith(destRoot)) {
					continue;
				}

				if (ze.isDirectory()) {
					ensureDirectory(ze.getName());
					continue;
				}

				// an archive need not list a file's folders as entries of their own
				target.getParentFile().mkdirs();
				try (FileOutputStream fileOutputStream = new FileOutputStream(target)) {
					int count = 0;
					while ((count = zin.read(buffer)) > 0) {
						fileOutputStream.write(buffer, 0, count);
					}
					zin.closeEntry();
				}

			}
			zin.close();

			// Reached only after every entry was processed; on an exception the zip file stays in
			// place.
			setSuccess(true);

			// delete zip file
			File file = new File(zipPath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			setSuccess(false);
		}
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}
}
