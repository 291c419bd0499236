/*
 * Reports free space on the internal data partition and on external storage, formats byte counts
 * as text, and totals the bytes under the video media directory. Free space is StatFs available
 * blocks times block size. The external figure is computed only when external storage reports as
 * mounted.
 */
package com.dravoria.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public class StorageUtils
{
	public static long getAvailableInternalMemorySize()
	{
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	private static long getAvailableExternalMemorySize()
	{
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}

	public static String getAvailableExternalMemorySizeString()
	{
		// The mounted check comes first, so StatFs never queries absent or unmounted storage.
		if (externalMemoryAvailable())
		{
			return formatSize(getAvailableExternalMemorySize()) + " free";
		}
		else
		{
			return "Not present";
		}
	}

	private static boolean externalMemoryAvailable()
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String formatSize(long size)
	{
		String suffix = null;

		// Divides by 1024 at most three times, truncating each time. 1,048,575 bytes becomes 1023
		// KB, and anything of 1024 GB or more stays in GB.
		if (size >= 1024)
		{
			suffix = " KB";
			size /= 1024;
			if (size >= 1024)
			{
				suffix = " MB";
				size /= 1024;
				if (size >= 1024)
				{
					suffix = " GB";
					size /= 1024;
				}
			}
		}
		else
		{
			suffix = " B";
		}

		StringBuilder resultBuffer = new StringBuilder(Long.toString(size));

		// Inserts a comma every three digits from the right. For "1023" the offset starts at 1,
		// giving "1,023 KB".
		int commaOffset = resultBuffer.length() - 3;
		while (commaOffset > 0)
		{
			resultBuffer.insert(commaOffset, ',');
			commaOffset -= 3;
		}
		if (suffix != null)
		{
			resultBuffer.append(suffix);
		}
		return resultBuffer.toString();
	}

	public static long getVideoStoredSize(Context context)
	{
		return getFileSize(FileUtils.getMediaDirectory(context, "/Camera//Videos/"));

	}

	private static long getFileSize(File file)
	{
		// A null or missing path counts as zero bytes, and a plain file returns its own length.
		if (file == null || !file.exists())
		{
			return 0;
		}
		if (!file.isDirectory())
		{
			return file.length();
		}
		// Breadth-first walk that uses the list as a queue. Every child's length is added,
		// directory entries included, and subdirectories are queued. Directories whose listFiles
		// gives null or nothing are skipped.
		final List<File> dirs = new LinkedList<>();
		dirs.add(file);
		long result = 0;
		while (!dirs.isEmpty())
		{
			final File dir = dirs.remove(0);
			if (!dir.exists())
				continue;
			final File[] listFiles = dir.listFiles();
			if (listFiles == null || listFiles.length == 0)
				continue;
			for (final File child : listFiles)
			{
				result += child.length();
				if (child.isDirectory())
					dirs.add(child);
			}
		}
		return result;
	}

}
