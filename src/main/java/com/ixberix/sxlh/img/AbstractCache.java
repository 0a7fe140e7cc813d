package com.ixberix.sxlh.img;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * An abstract cache which can deal with SoftReference automatically
 */
public abstract class AbstractCache<K, V> implements Map<K, V> {
	
	/**
	 * 存储到手机内存
	 */
	public static final int DISK_CACHE_PHONE = 0;
	/**
	 * 存储到SD卡
	 */
	public static final int DISK_CACHE_SDCARD = 1;
	
	private String diskCacheDirectory;	//cache directory
	private boolean diskCacheEnabled;	//cache enable
	private String dirName;
	private boolean mUseSoftReference=false;	//是否使用SoftReference
	
	/**
	 * Exactly one of cache and softCache is created, chosen by the constructor; mUseSoftReference
	 * says which one is in use and the other stays null.
	 */
	protected HashMap<K, V> cache;
	protected HashMap<K, SoftReference<V>> softCache;
	
	static final int VERSION = 1;
	
	/**
	 * The L suffix keeps the product in long arithmetic: 7*24*60*60*1000 = 604,800,000 ms.
	 */
	static final long EXPIR_TIME = 7L*24*60*60*1000;	//the expire time of file, 7*24*60*60*1000ms = 7 days

	/** 
	 * initializtion with no SoftReference
	 * @param dirName 
	 */
	public AbstractCache(String dirName) {
		
		// Only the strong map is created here, so mUseSoftReference stays false.
		this.dirName = dirName;
		cache = new HashMap<K, V>();
	}
	
	/** 
	 * initializtion with SoftReference if true
	 * @param dirName
	 */
	public AbstractCache(String dirName, boolean useSoftReference) {
		mUseSoftReference = useSoftReference;
		this.dirName = dirName;
		// Only the map that useSoftReference picks is created here.
		if(useSoftReference) {
			softCache = new HashMap<K, SoftReference<V>>();
		} else {
			cache = new HashMap<K, V>();
		}
	}

	/**
	 * enable disk cache with specified param
	 * @param context
	 * @param storageDevice storage device where the cache store
	 * @return true if success otherwise false
	 */
	public boolean enableDiskCache(Context context, int storageDevice) {
		String cacheDir;
		Context appContext = context.getApplicationContext();	//application context
		switch(storageDevice) {
		case DISK_CACHE_SDCARD:
			cacheDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? 
				Environment.getExternalStorageDirectory().getAbsolutePath()  + "/gdwx/sxlh/data/cache" : null;
			break;
		case DISK_CACHE_PHONE:
			cacheDir = appContext.getCacheDir().getAbsolutePath();
			break;
		default:
			cacheDir = null;
		}
		// The base directory comes only from the two storage constants; the entry's own dirName is
		// appended as a subfolder.
		diskCacheDirectory = cacheDir + "/" + dirName;
		File outFile = new File(diskCacheDirectory);	//make dirs for cache
		outFile.mkdirs();
		// Success means the directory exists afterwards, so a directory that was already there
		// also enables disk caching.
		return diskCacheEnabled = outFile.exists();
	}
	
	/**
	 * determinate if cache immediately
	 * @return
	 */
	protected boolean isAuto2Disk() {
		// Disk writes need both a successful enableDiskCache and a true result from the
		// overridable auto2Disk.
		return diskCacheEnabled ? auto2Disk() : false;
	}
	
	/**
	 * override to modify if immediate
	 * @return
	 */
	public boolean auto2Disk() {
		return true;
	}
	
	/**
	 * get the disk cache directory
	 * @return
	 */
	public String getDiskCacheDirectory() {
		return diskCacheDirectory;
	}
	
	/**
	 * cache the object to disk
	 * @param key the element key
	 * @param value item to cache
	 */
	public synchronized void cacheToDisk(K key, V value) {
		// Must build the same path as getFileForKey so that remove deletes the file written here.
		File file = new File(diskCacheDirectory + "/" + getFileNameForKey(key));
		try {
			file.createNewFile();
			// Disk entries are scheduled for deletion when the VM exits normally, so they persist
			// at most until then.
			file.deleteOnExit();
			ObjectOutputStream ostream = new ObjectOutputStream(new FileOutputStream(file));
			try {
				writeValueToDisk(ostream, value);
			} finally {
				ostream.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * get the file for key
	 * @param key 
	 * @return
	 */
	@SuppressWarnings("unchecked")
	protected File getFileForKey(K key){
		return new File(diskCacheDirectory + "/" + getFileNameForKey(key));
	}
	
	/*
	 * Get file name for a key
	 */
	public abstract String getFileNameForKey(K key);

	/**
	 * Override this to write result object without global cache
	 * @param value
	 * @throws IOException 
	 */
	protected abstract void writeValueToDisk(ObjectOutputStream ostream, V value) throws IOException;

	/**
	 * Override to read from disk 
	 * @param elementKey
	 * @return
	 * @throws IOException 
	 */
	protected abstract V readCacheFromDisk(K elementKey) throws IOException;
	
	/**
	 * Hook for clearing the disk cache before putting; currently does nothing.
	 */
	private void clearDiskCachIfNeeded() {
		if(!diskCacheEnabled)
			return;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public synchronized V get(Object elementKey) {
		V result = null;
		// Read old one from disk when no cached
		K key = (K)elementKey;
		if(mUseSoftReference) {
			SoftReference<V> svalue = softCache.get(key);
			// A soft entry whose referent has been collected counts as a miss and falls through to
			// the disk read.
			if (svalue != null && svalue.get() != null) {
				return svalue.get();	// if we use soft reference
			}
		} else {
			result = cache.get(key);
			if(null != result)
				return result;
		}
		try {
			// An IOException from the subclass is treated the same as a miss: result stays null.
			result = readCacheFromDisk(key);
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A value loaded from disk goes back into memory so the next get skips the disk.
		if(null != result) {
			if(mUseSoftReference) {
				softCache.put(key, new SoftReference<V>(result));	// if we use soft reference
			} else {
				cache.put(key, result);
			}
		}
		
		return result;
	}

	@Override
	public synchronized V put(K key, V value) {
		clearDiskCachIfNeeded();
		if(mUseSoftReference) {
			softCache.put(key, new SoftReference<V>(value));	// if we use soft reference
		} else {
			cache.put(key, value);
		}
		
		// Memory is updated before the synchronous disk write, which runs while the lock is held.
		if(isAuto2Disk()) {	//cache to disk
			cacheToDisk(key, value);
		}
		return value;
	}

	@Override
	public synchronized void putAll(Map<? extends K, ? extends V> map) {
		throw new UnsupportedOperationException("Not support now");
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized boolean containsKey(Object key) {
		if(mUseSoftReference) {
			// In soft mode a key whose referent was collected reports false even though the entry
			// remains.
			return softCache.containsKey(key) && softCache.get(key).get() != null;
		} else {
			return cache.containsKey(key);
		}
	}

	@Override
	public synchronized boolean containsValue(Object value) {
		if(mUseSoftReference) {
			// Collected referents no longer count as values.
			for(SoftReference<V> sr : softCache.values()) {
				V v = sr.get();
				if(v != null && v.equals(value))
					return true;
			}
			return false;
		}
		return cache.containsValue(value);
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized V remove(Object key) {
		// In soft mode the returned value is null if the referent was collected, while the file is
		// still deleted.
		V value = removeMemoryCache(key);	//remove from memory
		if (diskCacheEnabled) {	//remove file from disk
			File cachedValue = getFileForKey((K)key);
			if (cachedValue.exists())
				cachedValue.delete();
		}
		return value;
	}
	
	/**
	 * 只清除内存缓存
	 * @param key
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public synchronized V removeMemoryCache(Object key) {
		V value;
		if(mUseSoftReference) {
			SoftReference<V> sr = softCache.remove(key);	// soft reference
			value = sr != null ? sr.get() : null;
		} else {
			value = cache.remove(key);
		}
		return value;
	}

	@Override
	public Set<K> keySet() {
		return mUseSoftReference ? softCache.keySet() : cache.keySet();
	}

	@Override
	public Set<java.util.Map.Entry<K, V>> entrySet() {
		throw new UnsupportedOperationException("Not support now");
	}

	@Override
	public int size() {
		return mUseSoftReference ? softCache.size() : cache.size();
	}

	@Override
	public boolean isEmpty() {
		return mUseSoftReference ? softCache.isEmpty() : cache.isEmpty();
	}

	@Override
	public void clear() {
		if (mUseSoftReference) {    // if we use soft reference
			softCache.clear();

		} else {
			cache.clear();
		}
		
		if(diskCacheEnabled) {
			// Removes every entry in the directory, not only files this instance wrote.
			File[] cachedFiles = new File(diskCacheDirectory).listFiles();
			if(null != cachedFiles) {
				for(File f:cachedFiles) {	//clear all files
					f.delete();
				}
			}
		}
	}
	
	/**
	 * 只清空内存缓存
	 */
	public void clearMemoryCache() {
		if (mUseSoftReference) {    // if we use soft reference
			softCache.clear();
		} else {
			cache.clear();
		}
	}

	@Override
	public Collection<V> values() {
		throw new UnsupportedOperationException("Not support now");
	}

	
}
