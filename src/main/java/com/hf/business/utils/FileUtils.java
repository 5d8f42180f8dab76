/*
 * Wraps java.io.File calls on paths relative to the external storage root. The constructor reads
 * that root once into SDPATH with a trailing slash, and every method prefixes it to its argument,
 * so callers pass paths like "dir/a.txt" with no leading slash.
 */
package com.hf.business.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 类说明 SD卡文件操作，路径都相对于SD卡根目录
 */
public class FileUtils {

	private String SDPATH;

	public FileUtils() {
		SDPATH = Environment.getExternalStorageDirectory() + "/";
	}

	/**
	 * 判断SD卡上的文件（或目录）是否存在
	 */
	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * 在SD卡上创建目录
	 */
	public File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		// The mkdirs result is ignored, so the File comes back whether the directories were
		// created, already existed or could not be made.
		dir.mkdirs();
		return dir;
	}

	/**
	 * 删除SD卡上的文件
	 */
	public boolean deleteFile(String fileName) {
		return new File(SDPATH + fileName).delete();
	}

	/**
	 * 将输入流写入SD卡上的文件，失败时返回 null
	 */
	public File write2SDFromInput(String path, InputStream input) {
		File file = new File(SDPATH + path);
		try {
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[4 * 1024];
				int len;
				// The input stream is read to its end but not closed here; the caller still owns
				// it.
				while ((len = input.read(buffer)) != -1) {
					output.write(buffer, 0, len);
				}
				output.flush();
			} finally {
				output.close();
			}
		} catch (IOException e) {
			// An IOException while opening, reading or writing ends here with null, and any partly
			// written file stays on disk.
			e.printStackTrace();
			return null;
		}
		return file;
	}
}
