package com.ixberix.sxlh.img;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.ixberix.sxlh.net.NetManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;

/**
 * 工具类
 * 缓存管理器
 */
public class DrawableCacheManager {
	
	 // maneger绑定的类型是ImageView
	 private static final int IV_VIEW = 10;
	 // maneger绑定的类型是ImageSwitch
	 private static final int IS_VIEW = 11;
	 // maneger绑定的类型是ImageButton
	 private static final int IB_VIEW = 12;
	 
	 // 缓存集合
	 // 下载线程与UI线程都会读写，故加同步
	 private Map<String, DrawableReference> map = Collections.synchronizedMap(new HashMap<String, DrawableReference>());
	 // 控制Handler
	 private ControlHandler handler;
	 // 管理器实例
	 private static DrawableCacheManager instance;
	 // maneger绑定的ImageView
	 private ImageView iv;
	 // maneger绑定的ImageSwitch
	 private ImageSwitcher is;
	 // maneger绑定的ImageButton
	 private ImageButton ib;

	 /**
	  * GC enqueues a DrawableReference here once its UrlDrawable is cleared; cleanDrawableCache
	  * drains it to drop the dead map keys.
	  */
	 private ReferenceQueue<UrlDrawable> queue = new ReferenceQueue<UrlDrawable>();
	
	/**
	 * 获取单实例
	 * @param context
	 * @return
	 */
	public static DrawableCacheManager getInstance(Context context) {
		// The first caller's context supplies the looper; contexts passed on later calls are
		// ignored.
		if (instance == null) {
			instance = new DrawableCacheManager(context);
		}
		return instance;
	}
	
	private DrawableCacheManager(Context context) {
		// Bound to the main looper so that ControlHandler sets drawables on the UI thread.
		handler = new ControlHandler(context.getMainLooper());
	}
	
	/**
	 * Associate a ImageSwitcher with DrawableCacheManager
	 * @param view
	 * @param url
	 */
	public void setImageSwitcherDrawable(ImageSwitcher view, String url) {
		Drawable drawable = getDrawable(url);
		if(null != drawable)
			view.setImageDrawable(drawable);
		else {
			is = view;
			new DownloadDrawableTask(url, IS_VIEW).start();
		}
	}
	
	/**
	 * Associate a ImageView with DrawableCacheManager
	 * @param view
	 * @param url
	 */
	public void setImageViewDrawable(ImageView view, String url) {
		Drawable drawable = getDrawable(url);
		if(null != drawable)
			view.setImageDrawable(drawable);
		else {
			// Only one pending view per type is kept; a later call replaces it, and the finished
			// download is shown on whichever view is stored when the message arrives.
			iv = view;
			new DownloadDrawableTask(url, IV_VIEW).start();
		}
	}
	
	/**
	 * Associate a ImageButton with DrawableCacheManager
	 * @param view
	 * @param url
	 */
	public void setImageViewDrawable(ImageButton view, String url) {
		Drawable drawable = getDrawable(url);
		if(null != drawable)
			view.setImageDrawable(drawable);
		else {
			ib = view;
			new DownloadDrawableTask(url, IB_VIEW).start();
		}
	}
	
	/**
	 * get the drawable by url from the map, if there is no such drawable in the <br>
	 * map then search it from local file
	 * @param url drawable's url
	 * @return desired drawable, null if there is no such drawable
	 */
	public Drawable getDrawable(String url){
		UrlDrawable ud = null;
		if(map.containsKey(url)){
			//DrawableReference should not be null if it contains such key
			DrawableReference reference = map.get(url);	
			if(reference != null)
				ud = reference.get();
		}
		Drawable drawable;
		if(ud!=null){//有内存缓存
			drawable = ud.getDrawable();
		}else{//无内存缓存,再判断是否有本地缓存
			
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//有SD卡
				// The file name is url.hashCode() in decimal and may be negative, e.g. "-12345";
				// put(InputStream, String) uses the same naming.
				String path = FileManager.getImgFolderPath() + "/" + url.hashCode();
				if(path == null || "".equals(path)){
					drawable = null;
				}else{//有SD卡且URL的hashcode的路径不等于null时，才是有效的hashcode路径
					drawable = Drawable.createFromPath(path);
					if(drawable!=null){
						// A drawable found on disk is put back into the memory map.
						put(drawable, url);
					}
				}
			}else{//没有SD卡
				drawable = null;
			}
			
		}
		return drawable;
	}
	
	public void put(InputStream in, String url) throws Exception {
		try{
			if(in!=null && url!=null && !"".equals(url) ){
				// 先整个读入内存并关闭网络流：解码和写文件各用一遍
				byte[] data;
				try {
					data = IOUtils.toByteArray(in);
				} finally {
					in.close();
				}
				Drawable drawable = Drawable.createFromStream(new ByteArrayInputStream(data), null);
				put(drawable, url);
				in = new ByteArrayInputStream(data);
				
				if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){//有SD卡
					File file = new File(FileManager.getImgFolderPath() + "/" + url.hashCode());
					// An existing file for this hash is kept, never overwritten.
					if(file!=null && !file.exists()){
					
						if(!file.getParentFile().exists()){
							file.getParentFile().mkdirs();
						}
						FileOutputStream fos = new FileOutputStream(file);				
						byte[] buffer = new byte[1024];
						int len = -1;
						
						try {
							while((len=in.read(buffer))!=-1){
								fos.write(buffer, 0, len);
							}
							fos.flush();
						} catch (IOException e) {
							// 写了一半的文件不留：已有的文件从不覆盖
							fos.close();
							file.delete();
							throw e;
						}
						fos.close();
						in.close();
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
			// Rethrown so that DownloadDrawableTask skips sending the UI message.
			throw new Exception(e.getMessage(), e);
		}
	}	 
	/**
	 * put the desired drawable into map
	 * @param drawable the drawable putting into map
	 * @param url the address of the drawable, used as the key for adding drawable to map
	 */
	public void put(Drawable drawable, String url){
		// Drains collected references first so that stale keys do not pile up in map.
		cleanDrawableCache();	//clean map before putting
		UrlDrawable value = new UrlDrawable(url, drawable);
		DrawableReference dr = new DrawableReference(value, queue);
		map.put(dr.url, dr);
	}
	
	/**
	 * clean the dead key in map
	 */
	private void cleanDrawableCache(){
		DrawableReference toDelete;
		// Only references created with queue arrive here; ones built with the single-argument
		// constructor are never enqueued.
		while((toDelete=(DrawableReference) queue.poll())!=null){
			map.remove(toDelete.url);
		}
	}
	
	/**
	 * clear drawable cache
	 */
	public void clearCache(){
		cleanDrawableCache();
		map.clear();
		System.gc();
	}
	 
	/**
	 * Private class extends SoftReference
	 */
	private final class DrawableReference extends SoftReference<UrlDrawable>{
		
		private String url;

		public DrawableReference(UrlDrawable r, ReferenceQueue<? super UrlDrawable> q) {
			super(r, q);
			url = r.getUrl();
		}
		
		public DrawableReference(UrlDrawable r) {
			super(r);
			url = r.getUrl();
		}	
	}
	
	/**
	 * 内部消息处理类
	 *
	 */
	private final class ControlHandler extends Handler{

		public ControlHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void dispatchMessage(Message msg) {
			// what 1 means a download finished and was stored; 0 and other values are ignored.
			switch(msg.what){
			case 0:
				break;
			case 1:{
				switch(msg.getData().getInt("viewid")){
				case IV_VIEW:{
					// Re-reads memory and then disk here, so the result can be null if the
					// reference was cleared and no card is mounted.
					iv.setImageDrawable(getDrawable(msg.getData().getString("url")));
					break;
				}
				case IS_VIEW:{
					is.setImageDrawable(getDrawable(msg.getData().getString("url")));
					break;
				}
				case IB_VIEW:{
					ib.setImageDrawable(getDrawable(msg.getData().getString("url")));
					break;
				}
				default:
					break;
				}
				break;
			}
			
			default:
				break;
			}
		}
	}
	
	@SuppressWarnings("unused")
	private final class DownloadDrawableTask extends Thread{
		
		private String url;
		
		private int viewid;
		
		public DownloadDrawableTask(String url, int viewid){
			this.url = url;
			this.viewid = viewid;
		}

		@Override
		public void run() {
			try {
				// Runs off the UI thread; a message is sent only when a stream came back and put
				// did not throw.
				InputStream is = NetManager.handleGetRequest(url);
				if(is!=null){
					put(is, url);
					Message message = new Message();
					message.what = 1;
					message.getData().putString("url", url);
					message.getData().putInt("viewid", viewid);
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private class UrlDrawable{
		
		private String url;
		
		private Drawable drawable;

		public UrlDrawable(String url, Drawable drawable) {
			this.url = url;
			this.drawable = drawable;
		}

		public String getUrl() {
			return url;
		}

		public Drawable getDrawable() {
			return drawable;
		}
		
		
	}
}
