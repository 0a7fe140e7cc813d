/*
 * Builds image folder paths on external storage, returning null whenever the SD card is not
 * mounted.
 */
package com.ixberix.sxlh.img;

import android.os.Environment;

import com.ixberix.sxlh.common.CommonData;

public class FileManager {
	
	/**
	 * 是否含有SD卡
	 * @return
	 */
	public static boolean checkSDCard(){
		return Environment.getExternalStorageState().equals(
		Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 图片保存在SD卡的路径
	 * @return
	 */
	public static String getImgFolderPath(){
		String str = null;
		if(checkSDCard()){
			// The images folder name is prefixed with a dot under the CommonData base directory.
			str = Environment.getExternalStorageDirectory() + "/" + CommonData.BASE_DIR + "/."+ CommonData.IMAGES ;
		}
		return str;
	}
	
	/**
	 * 图片保存在SD卡的路径
	 * @return
	 */
	public static String getMyImgFolderPath(){
		String str = null;
		if(checkSDCard()){
			// Unlike getImgFolderPath, this path is a fixed string rather than built from
			// CommonData.
			str = Environment.getExternalStorageDirectory() + "//gdwx/sxlh/data/cache/image";
		}
		return str;
	}

}
