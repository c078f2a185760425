/*
 * Reads, writes and deletes UTF-8 text files by path, builds paths under external storage, and
 * converts text to Base64 and back.
 */
package com.ixtano.util.file;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class SOFileUtil {

	/**
	 * 外部存储下 dir/name 的完整路径
	 */
	public static String obtainFilePath(Context context, String dir, String name) {
		// Joins the external storage root, dir and name with the platform separator; dir "xp" and
		// name "a.txt" give root/xp/a.txt.
		return Environment.getExternalStorageDirectory() + File.separator + dir + File.separator + name;
	}

	public static boolean isFileExist(String path) {
		// True only for an existing regular file, so a directory at that path gives false.
		return new File(path).isFile();
	}

	public static void writeFileSdcardFile(String path, String content, boolean append) throws IOException {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parent directories are created first; if that cannot be done, opening the stream
		// throws FileNotFoundException.
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// With append false, any existing content is replaced.
		try (OutputStream os = new FileOutputStream(file, append)) {
			os.write(content.getBytes(StandardCharsets.UTF_8));
		}
	}

	public static String readFileSdcardFile(String path) throws IOException {
		try (InputStream is = new FileInputStream(path)) {
			return new String(is.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static boolean deleteFile(String path) {
		return new File(path).delete();
	}

	/**
	 * 可逆编码，结果只含Base64字符(不含'['和']')
	 */
	public static String encrypt(String content) {
		// NO_WRAP keeps the output on a single line; for example, "ab" encodes to "YWI=".
		return Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decrypt(String content) {
		// Whitespace around the input, such as a trailing newline, is trimmed first; text that is
		// not valid Base64 makes decode throw IllegalArgumentException.
		return new String(Base64.decode(content.trim(), Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
