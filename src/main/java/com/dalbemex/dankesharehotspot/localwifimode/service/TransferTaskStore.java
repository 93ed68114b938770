/*
 * Static store for transfer tasks and their cached files. Tasks live in an ordered list, used for
 * listing and filtering, and in an id map that blocks duplicates. addTask appends to the list,
 * while prependPendingTask inserts at the front. Pending source descriptions are kept by md5.
 * Cached files are read and written under the picture cache directory, and each read or write
 * first checks the path against that directory. The file helpers and prependPendingTask use the
 * stored context, so setContext is expected to run before them; loadEncodedFileByName returns null
 * until it does.
 */
package com.dalbemex.dankesharehotspot.localwifimode.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;

import com.dalbemex.cloud.DownloadInfo;
import com.dalbemex.dankesharehotspot.localwifimode.SourceInfo;
import com.dalbemex.network.BitmapUtils;
import com.dalbemex.share.util.FileHelper;
import com.dalbemex.share.util.FolderPaths;
import com.dalbemex.share.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class TransferTaskStore {
	private static List taskList = new LinkedList();
	private static Map tasksById = new HashMap();
	private static Map pendingById = new HashMap();

	private static Context context;

	public static String loadEncodedFile(Context context, String name) {
		String encodedContent;
		String cacheDir = FolderPaths.pictureCacheDir(context);
		File cacheFile = new File(cacheDir, name);
		encodedContent = null;
		if (isWithinDir(cacheDir, cacheFile) && cacheFile.exists()) {
			long fileSize = cacheFile.length();
			// Only files from 1 byte up to just under 0x100000 bytes are encoded. Empty or larger
			// files yield null.
			if (fileSize > 0L && fileSize < 0x100000L) {
				byte[] fileBytes = FileHelper.readFileBytes(cacheFile);
				if (fileBytes != null)
					encodedContent = Base64.encodeToString(fileBytes, 0);
			}
		}
		return encodedContent;
	}

	public static String loadEncodedFileByName(String name) {
		String encodedContent;
		if (context != null && name != null)
			encodedContent = loadEncodedFile(context, name);
		else
			encodedContent = null;
		return encodedContent;
	}

	public static void clearAll() {
		tasksById.clear();
		pendingById.clear();
		taskList.clear();
	}

	public static void setContext(Context appContext) {
		context = appContext;
	}

	public static void registerPendingTransfer(SourceInfo sourceInfo) {
		// Entries are keyed by the source's md5, which prependPendingTask also uses as the task
		// id. A repeated md5 replaces the earlier pending entry.
		pendingById.put(sourceInfo.getMd5(), sourceInfo);
	}

	public static void addTask(String taskId, DownloadInfo downloadInfo) {
		// md5 and msgId are overwritten with taskId even when the id is already stored. In that
		// case the existing task stays and this object is not added.
		downloadInfo.md5 = taskId;
		downloadInfo.setMsgId(taskId);
		if (!tasksById.containsKey(taskId)) {
			tasksById.put(taskId, downloadInfo);
			taskList.add(downloadInfo);
		}
	}

	public static void saveEncodedFile(String fileName, String content) {
		if (StringUtils.isNotEmpty(content)) {
			byte[] decodedBytes = Base64.decode(content, 0);
			saveFile(fileName, decodedBytes);
		}
	}

	public static void saveFile(String fileName, byte[] content) {
		if (content != null && content.length != 0) {
			String cacheDir = FolderPaths.pictureCacheDir(context);
			File dirFile = new File(cacheDir);
			if (!dirFile.exists())
				dirFile.mkdirs();
			File targetFile = new File(cacheDir, fileName);
			if (!isWithinDir(cacheDir, targetFile))
				return;
			try {
				// An existing file is deleted and recreated so the write starts from an empty
				// file. IO failures are swallowed and leave whatever state was reached.
				if (!targetFile.exists()) {
					targetFile.createNewFile();
				} else {
					targetFile.delete();
					targetFile.createNewFile();
				}
				FileHelper.writeBytesToFile(targetFile, content);
			} catch (IOException e) {
				// ignore
			}
		}
	}

	public static void prependPendingTask(SourceInfo sourceInfo) {
		DownloadInfo downloadInfo;
		// Converts to a task only when no task with that md5 exists, so repeated calls leave one
		// task at its first position.
		if (!tasksById.containsKey(sourceInfo.getMd5())) {
			downloadInfo = sourceInfo.toTask(context);
			taskList.add(0, downloadInfo);
			tasksById.put(sourceInfo.getMd5(), downloadInfo);
		}
	}

	public static boolean fileExists(String fileName) {
		File file = getStoredFile(fileName);
		return isWithinDir(FolderPaths.pictureCacheDir(context), file)
				&& file.exists();
	}

	private static boolean isWithinDir(String dir, File file) {
		try {
			// Both paths are canonicalised so that .. segments and symlinks resolve before the
			// comparison. The trailing separator stops a sibling such as cache2 from matching
			// cache. A null dir resolves to the working directory.
			String basePath = new File(dir == null ? "" : dir)
					.getCanonicalPath();
			if (!basePath.endsWith(File.separator))
				basePath = basePath + File.separator;
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}

	public static Bitmap loadBitmap(String fileName) {
		Bitmap content = null;
		if (fileExists(fileName)) {
			File file = getStoredFile(fileName);
			byte[] bytes = FileHelper.readFileBytes(file);
			content = BitmapUtils.byteArrayToBitmap(bytes);
		}
		return content;
	}

	private static File getStoredFile(String fileName) {
		File fileObject;
		String photoCacheDir = FolderPaths.pictureCacheDir(context);
		fileObject = new File(photoCacheDir, fileName);
		return fileObject;
	}

	public static byte[] loadFileBytes(String fileName) {
		if (!fileExists(fileName))
			return null;
		return FileHelper.readFileBytes(getStoredFile(fileName));
	}

	public static boolean containsPending(String id) {
		return pendingById.containsKey(id);
	}

	public static SourceInfo getPending(String id) {
		return (SourceInfo) pendingById.get(id);
	}

	public static void removeTask(String taskId) {
		DownloadInfo downloadInfo = (DownloadInfo) tasksById
				.get(taskId);
		if (downloadInfo != null) {
			// The list and the map are removed together so both views stay in step.
			taskList.remove(downloadInfo);
			tasksById.remove(taskId);
		}
	}

	public static List getTasksByType(String type) {
		List localTasks;
		// all or null returns the live list itself rather than a copy, so callers see later
		// changes and their edits change the store. Other types return a filtered copy.
		if ("all".equals(type) || type == null) {
			localTasks = taskList;
		} else {
			localTasks = new ArrayList();
			Iterator iterator = taskList.iterator();
			while (iterator.hasNext()) {
				DownloadInfo downloadInfo = (DownloadInfo) iterator
						.next();
				if (downloadInfo.getType().equals(type))
					localTasks.add(downloadInfo);
			}
		}
		return localTasks;
	}

	public static DownloadInfo getTask(String taskId) {
		return (DownloadInfo) tasksById.get(taskId);
	}

	/**
	 * Clears the finished, active and cancelled flags, then sets priority 2 when the upload status
	 * is ok and 1 otherwise. Unknown ids are ignored.
	 */
	public static void updateTaskStatus(String taskId) {
		DownloadInfo task = getTask(taskId);
		if (task != null) {
			task.setFinished(false);
			task.setActive(false);
			task.setCancelled(false);
			if ("ok".equals(task.getUploadStatus()))
				task.setPriority(2);
			else
				task.setPriority(1);
		}
	}

	public static List getActiveTasks(String endTime) {
		ArrayList tasks = new ArrayList();
		ArrayList activeTasks = new ArrayList();
		// Iterates over a copy, so the store can change during the loop. It keeps tasks that are
		// not outgoing and whose senderSerial equals the argument.
		tasks.addAll(taskList);
		if (tasks.size() > 0) {
			Iterator iterator = tasks.iterator();
			while (true) {
				if (!iterator.hasNext())
					return activeTasks;
				DownloadInfo downloadInfo = (DownloadInfo) iterator
						.next();
				if ((!downloadInfo.outgoing)
						&& (downloadInfo.getSenderSerial().equals(endTime)))
					activeTasks.add(downloadInfo);
			}
		}
		return activeTasks;
	}
}
