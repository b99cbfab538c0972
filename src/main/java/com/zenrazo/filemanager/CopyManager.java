/*
 * Copies files and directory trees between storage providers through one shared instance,
 * returning byte counts with -1 as the failure value. copyFile and copyDirectory look at the two
 * provider types: local and external pairs use java.io streams, while any pair involving cloud
 * storage goes through copyCloudDirectory or the cloud provider's upload and download. Directory
 * copies recurse, pass a running copiedSize down so progress totals are cumulative, and stop at
 * the first -1 without removing what was already written. Providers are built lazily;
 * cloudProvider must exist, via getProvider with the cloud type, before any cloud copy or lookup.
 */
package com.zenrazo.filemanager;

import android.util.Log;

import com.zenrazo.filemanager.provider.CloudStorage;
import com.zenrazo.filemanager.provider.ExternalStorage;
import com.zenrazo.filemanager.provider.LocalStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Provider types: 1048577 local storage, 1048578 external storage, 1048579 cloud storage.
 */
public class CopyManager {
	
	/**
	 * Created eagerly; the private constructor keeps it the only instance.
	 */
	private static final CopyManager instance = new CopyManager();
	/**
	 * Each provider is created on first request in getProvider and reused afterwards.
	 */
	private LocalStorage localProvider;
	private ExternalStorage externalProvider;
	private CloudStorage cloudProvider;
	
	private CopyManager() {
		
	}
	
	public static CopyManager getInstance() {
		return instance;
	}

	/**
	 * Copies a directory when one side is cloud storage and returns the bytes copied in this
	 * subtree, or -1. copiedSize is the progress total from earlier work; entering with 100 and
	 * copying files of 10 and 20 reports 110, then 130, and returns 30, which the caller adds to
	 * its own total.
	 */
	private long copyCloudDirectory(int sourceType, int targetType, String sourcePath, String targetPath,
			ProgressListener listener, long copiedSize) {
		
		long totalSize = 0;
		long fileSize = 0;
		
		if ((sourceType == 1048579) &&
				(targetType == 1048579)) {
			Log.e("FileManager", "can not copy directory from cloud to cloud");
			totalSize = -1;
		} else if (sourceType != 1048579) {
			File sourceDirectory = new File(sourcePath);
			
			// Local to cloud: the cloud path for this folder is built by the cloud provider, and
			// subfolders go back through copyDirectory, which routes them here again because the
			// target is still cloud.
			String childTargetPath = CopyManager.getInstance().resolveChildPath(targetPath,
					sourceDirectory.getName());
			
			for (File child : sourceDirectory.listFiles()) {
				if (child.isDirectory()) {
					long result = copyDirectory(sourceType, targetType, child.getAbsolutePath(),
							childTargetPath, listener, copiedSize);
					
					if (result < 0) {
						return -1;
					} else {
						fileSize += result;
						copiedSize += result;
					}
				} else {
					// Files are copied with no listener, so progress arrives once per finished
					// file rather than per buffer.
					long result = copyFile(sourceType, targetType, child.getAbsolutePath(), childTargetPath,
							null);
					
					if (result < 0) {
						return -1;
					} else {
						fileSize += result;
						copiedSize += result;
						
						if (listener != null) {
							listener.onProgress(child.getName(), copiedSize);
						}
					}
				}
			}
			
			if (listener != null) {
				listener.onProgress(sourceDirectory.getName(), copiedSize);
			}
			
			totalSize = fileSize;
		} else {
			// Cloud to local: the entry is looked up first, and a local folder of the same name is
			// created under targetPath.
			FileItem dirItem = CopyManager.getInstance().getFileEntry(sourcePath);
			// Cloud to local: a folder is walked, and anything else returns -1.
			if ((dirItem != null) && (dirItem.isDirectory())) {
				File directory = new File(targetPath + "/" + dirItem.getName());
				if (directory.exists() || directory.mkdirs()) {
					// The listing is cast to ArrayList, so the cloud provider's listFiles has to
					// return that type.
					ArrayList<FileItem> fileList = (ArrayList<FileItem>) CopyManager.getInstance()
					.getProvider(1048579).listFiles(sourcePath);
					
					for (FileItem fileItem : fileList) {
						if (fileItem.isDirectory()) {
							// Cloud subfolders recurse here directly, with the new local folder as
							// their target.
							long result = copyCloudDirectory(sourceType, targetType, fileItem.getPath(),
									directory.getAbsolutePath(), listener, copiedSize);
							
							if (result < 0) {
								return -1;
							} else {
								copiedSize += result;
								fileSize += result;
							}
						} else {
							long result = copyFile(sourceType, targetType, fileItem.getPath(),
									directory.getAbsolutePath(),
									null);
							
							if (result < 0) {
								return -1;
							} else {
								fileSize += result;
								copiedSize += result;
								
								if (listener != null) {
									listener.onProgress(fileItem.getName(), copiedSize);
								}
							}
						}
					}
					
					if (listener != null) {
						listener.onProgress(dirItem.getName(), copiedSize);
					}
					
					totalSize = fileSize;
				} else {
					Log.e("FileManager", "creating local directory failed");
					totalSize = -1;
				}
			} else {
				totalSize = -1;
			}
		}
		
		return totalSize;
	}
	
	/**
	 * Copies a single file; returns its size, or -1 on failure.
	 */
	
	public long copyFile(int sourceType, int targetType, String sourceName, String targetName, 
			ProgressListener progressListener) {
		
		// Cloud on either side goes to download or upload with the caller's listener; otherwise a
		// stream copy runs. For local copies targetName is a directory and the file keeps its
		// source name, so copying /a/b.txt to /c writes /c/b.txt.
		long fileSize = 0;
		
		if ((sourceType == 1048579) ||
				(targetType == 1048579)) {
			if ((sourceType == 1048579) &&
					(targetType == 1048579)) {
				Log.e("FileManager", "can not copy file from cloud to cloud");
				fileSize = -1;
			} else if (sourceType == 1048579) {
				
				fileSize = cloudProvider.download(sourceName, targetName
						, progressListener);
				
			} else {
				
				fileSize = cloudProvider.upload(sourceName, targetName
						, progressListener);
				
			}
		} else {
			File sourceFile = new File(sourceName);
			File targetFile = new File(targetName + "/" + sourceFile.getName());
			// Both streams are closed however the copy ends.
			try (InputStream instream = new FileInputStream(sourceFile);
					OutputStream outstream = new FileOutputStream(targetFile)) {
	
				// The returned size is the source length read before copying, not the count of
				// bytes written.
				fileSize = sourceFile.length();
	
				int bytesRead = 0;
				long copiedSize = 0;
				// Each read reports the running count, so a 100 KiB file reports 32, 64, 96 and
				// 100 KiB, then 100 again after the loop.
				byte[] buffer = new byte[32*1024];
	
				while ((bytesRead = instream.read(buffer)) > 0) {
	
					// An InterruptedException from this sleep is caught below and turns the copy
					// into -1.
					Thread.sleep(0);
	
					outstream.write(buffer, 0, bytesRead);
					copiedSize += bytesRead;
					
					if (progressListener != null) {
						progressListener.onProgress(sourceFile.getName(), copiedSize);
					}
					
				}
	
				if (progressListener != null) {
					progressListener.onProgress(sourceFile.getName(), copiedSize);
				}
			} catch (FileNotFoundException fnfe) {
				// Every failure returns -1; a target file opened before the error may be left
				// partly written.
				Log.e("FileManager", "File Not Found.");
				Log.e("FileManager", fnfe.getMessage());
				fileSize = -1;
			} catch (IOException ioe) {
				Log.e("FileManager", "File IO Exception.");
				Log.e("FileManager", ioe.getMessage());
				fileSize = -1;
			} catch (InterruptedException ie) {
				Log.e("FileManager", "Copy File Thread error.");
				fileSize = -1;
			}
		}
		
		return fileSize;
	}
	
	/**
	 * Copies a directory recursively.
	 *
	 * @param progressListener the callback on progress update
	 * @return the total size copied, or -1 on failure
	 */
	
	public long copyDirectory(int sourceType, int targetType, String sourcePath, String targetPath,
			ProgressListener progressListener, long copiedSize) {
		
		// If either side is cloud, the whole tree goes to copyCloudDirectory; otherwise the source
		// folder is recreated by name under targetPath and filled recursively.
		long totalSize = 0;
		
		if ((sourceType == 1048579) ||
				(targetType == 1048579)) {
			
			totalSize = copyCloudDirectory(sourceType, targetType, sourcePath, targetPath,
					progressListener, copiedSize);
			
		} else {
			File sourceDirectory = new File(sourcePath);
			File targetDirectory = new File(targetPath + "/" + sourceDirectory.getName());
			
			// An existing target folder is reused, so same-named files inside it are overwritten
			// by FileOutputStream.
			if (targetDirectory.exists() || targetDirectory.mkdirs()) {
				
				long fileSize = 0;
				
				for (File child : sourceDirectory.listFiles()) {
					
					if (child.isDirectory()) {
						long result = copyDirectory(sourceType, targetType, child.getAbsolutePath(),
								targetDirectory.getAbsolutePath(), progressListener, copiedSize);
						
						if (result < 0) {
							// The first failure aborts the whole tree with -1, and files already
							// copied stay in place.
							return -1;
						} else {
							fileSize += result;
							copiedSize += result;
						}
					} else {
						long result = copyFile(sourceType, targetType, child.getAbsolutePath(),
								targetDirectory.getAbsolutePath(), null);
						
						if (result < 0) {
							return -1;
						} else {
							fileSize += result;
							copiedSize += result;
							
							if (progressListener != null) {
								progressListener.onProgress(child.getName(), copiedSize);
							}
						}
					}
				}
				
				if (progressListener != null) {
					progressListener.onProgress(sourceDirectory.getName(), copiedSize);
				}
				
				totalSize = fileSize;
				
			} else {
				totalSize = -1;
			}
		}
		
		return totalSize;
		
	}
	

	/**
	 * Returns the shared provider for a type and creates it on first use; any other type yields
	 * null.
	 */
	public FileProvider getProvider(int type) {
		FileProvider provider = null;
		
		switch (type) {
		case 1048577: {
			if (localProvider == null) {
				localProvider = new LocalStorage();
			}
			
			provider = localProvider;
			break;
		}
		case 1048578: {
			if (externalProvider == null) {
				externalProvider = new ExternalStorage();
			}
			
			provider = externalProvider;
			break;
		}
		case 1048579: {
			if (cloudProvider == null) {
				cloudProvider = new CloudStorage();
			}
			
			provider = cloudProvider;
			break;
		}
		default:
			break;
		}
		
		return provider;
	}
	
	/**
	 * Uses the cloudProvider field directly, so getProvider with the cloud type must have run
	 * first.
	 */
	public FileItem getFileEntry(String name) {
		return cloudProvider.getFileEntry(name);
	}
	
	/**
	 * Same precondition as getFileEntry: the cloud provider builds the path, and it must already
	 * exist.
	 */
	public String resolveChildPath(String parent, String child) {
		return cloudProvider.resolveChildPath(parent, child);
	}
}
