/*
 * Hands out one DiskCache per directory and process, creating the directory on first use and
 * wrapping it in a FileStore that tallies the files already there. getDefault and getNamed resolve
 * a subdirectory of the app cache directory and go through getForDirectory, which reuses or fills
 * the static instance map. The tally runs on a background thread, so the FileStore totals read
 * zero until it ends.
 */
package app.settings;

import android.content.Context;
import android.os.Process;
import android.util.Log;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DiskCache
{

	private static Map<String, DiskCache> instances = new HashMap<String,DiskCache>();

	public static DiskCache getDefault(Context context)
	{
		return getNamed(context, "Tianti");
	}

	public static DiskCache getNamed(Context context, String name)
	{
		return getForDirectory(new File(context.getCacheDir(), name), 50000000L , Integer.MAX_VALUE);
	}

	public static DiskCache getForDirectory(File directory, long maxSize, int maxFiles)
	{
		// Lookup and put both key on the absolute path plus "_" and the pid, so later calls for
		// the same directory return the first instance with its original limits.
		DiskCache cache = instances.get(directory.getAbsoluteFile()+processSuffix());
		if (cache == null)
		{
			cache = new DiskCache(directory , maxSize , maxFiles);
			instances.put(directory.getAbsolutePath()+processSuffix(),cache);
		}
		return cache;
	}

	private static String processSuffix()

	{
		return "_" + Process.myPid();
	}

	private FileStore store;

	private DiskCache(File directory, long maxSize, int maxFiles)
	{
		super();
		if (!directory.exists() && !directory.mkdirs()){
			Log.d("BtDataSDK","can't make dirs in" + directory.getAbsolutePath());
		    	// If the directory is missing and cannot be created, store stays null.
		    	store = null;
		    	return;
		    }
		store = new FileStore(directory, maxSize  , maxFiles );
	}

	public class FileStore
	{
		protected File directory;
		private final AtomicInteger fileCount;
		private final AtomicLong totalSize;
		private final Map<File, Long> lastModifiedTimes = Collections.synchronizedMap(new HashMap<File, Long>());
		private final long maxSize;
		private final int maxFiles;

		private void scanExistingFiles()
		{

			// Nothing waits for this thread, and a directory that listFiles cannot read leaves
			// both totals at zero.
			new Thread(new Runnable()

			{

				@Override
				public void run()
				{
					int sum = 0;
					int count = 0;
					File[] files = directory.listFiles();
					if (files != null)
					{
						for (File file : files)
						{
							sum += fileSize(file);
							count += 1;
							lastModifiedTimes.put(file, file.lastModified());
						}
						totalSize.set(sum);
						fileCount.set(count);
					}
				}
			}).start();

		}

		private long fileSize(File file)
		{
			return file.length();

		}

		private FileStore(File directory, long maxSize, int maxFiles)
		{
			this.directory = directory;
			this.maxSize = maxSize;
			this.maxFiles = maxFiles;
			totalSize = new AtomicLong();
			fileCount = new AtomicInteger();
			scanExistingFiles(); 
		}
	}

}
