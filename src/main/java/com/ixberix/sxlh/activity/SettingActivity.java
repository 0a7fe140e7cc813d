/*
 * Shows a settings screen as a fixed six-row list: font size, data-saving toggle, cache cleanup,
 * update check, feedback and about. onResume rebuilds the shared row list from stored preferences
 * and the current cache size, and the adapter reads that same list each time it draws. Clicks are
 * dispatched by row position, so the order in getList must match the switch in initView and the
 * hard-coded indexes 0, 1 and 2 used elsewhere. Cache cleanup runs on a worker thread and reports
 * back through the handler, which dismisses the progress dialog and updates the cache row.
 */
package com.ixberix.sxlh.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.img.FileManager;
import com.ixberix.sxlh.tools.ViewTools;
import com.ixberix.sxlh.update.UpdateManager;
import com.ixberix.sxxc.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

@SuppressLint("HandlerLeak") 
public class SettingActivity extends BaseActivity {

	
	private ListView lvSetting;
	private ProgressDialog progressDialog;
	
	/**
	 * Filled in place by getList and read directly by the adapter, so the adapter never needs a
	 * new list reference; a row's index is its meaning.
	 */
	private ArrayList<SettingItemBean> list = new ArrayList<SettingItemBean>();
	private SettingListAdapter adapter;
	
	/**
	 * Serves both as the preselected item in the font dialog and as the index into itemsRadio for
	 * row 0's description, so it must stay within 0..2.
	 */
	private int fontSizeId = 1;//0小字号，1中字号，2大字号
    private final String[] itemsRadio = { "小字号","中字号", "大字号"};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("返回", "设置", null);
		setViews(R.layout.activity_setting);
	    initView();
	    adapter = new SettingListAdapter();
	    lvSetting.setAdapter(adapter);
	    // Created on the main thread so the cleanup thread can hand the dialog and list update
	    // back to it; the cleanup thread sends 0 when cleaning finished and 1 when it failed.
	    handler = new Handler(){
	    	@Override
	    	public void handleMessage(Message msg) {
	    		progressDialog.dismiss();
	    		if (msg.what != 0) {
	    			ViewTools.showShortToast(mContext, "清理缓存失败");
	    			return;
	    		}
	    		// Index 2 is the cache row as built in getList.
	    		SettingActivity.this.list.get(2).setDescription("缓存量：0MB");
	    		adapter.notifyDataSetChanged();
	    	}
	    };
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on every resume refreshes the cache size and font label after returning from
		// other screens; the return value is ignored because the field is filled in place.
		getList();
		adapter.notifyDataSetChanged();
	}
	
	private ArrayList<SettingItemBean> getList() {
		list.clear();
		// Row order here must match the position switch in initView and the indexes used by the
		// handler, the font dialog and the adapter.
		list.add(new SettingItemBean("字号设置",  itemsRadio[fontSizeId]));
		list.add(new SettingItemBean("流量保护模式", "开启后2G网络下，将不自动下载图片"));
		list.add(new SettingItemBean("清理缓存", getBufferSize()));
		list.add(new SettingItemBean("检查更新", "检查新版本"));
		list.add(new SettingItemBean("用户反馈", "反馈您的意见和建议"));
		list.add(new SettingItemBean("关于", "关于本软件的详细信息"));
		return list;
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {
		// The left button closes the screen.
		if (LEFT_BUTTON == mode) {
			mContext.finish();
		}
	}

	@Override
	protected void initData(Intent intent) {
		SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE);
		// Defaults to 1, the medium size, when nothing has been saved yet.
		fontSizeId = sp.getInt(CommonData.SPFONTSIZE, 1);
	}
	
	Handler handler;

	@Override
	protected void initView() {
		lvSetting = (ListView) findViewById(R.id.lvSetting);
		lvSetting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions map to the rows added in getList, in the same order.
				switch (position) {
				case 0:
					startSetTypeface();
					break;
				case 1:
					startSetTrafficConserved();
					break;
				case 2:
					startClearCache();
					break;
				case 3:
					startCheckUpdate();
					break;
				case 4:
					startFeedBack();
					break;
				case 5:
					startAbout();
					break;
				default:
					break;
				}
			}			
		});
	}
	
	public void startSetTypeface() {
        AlertDialog.Builder builderRadio = new AlertDialog.Builder(mContext);  
        builderRadio.setTitle("字体大小");  
        // Choosing an item saves it at once and closes the dialog, so there is no separate confirm
        // button.
        builderRadio.setSingleChoiceItems(itemsRadio, fontSizeId,   
                new DialogInterface.OnClickListener() {  
  
                    @Override  
                    public void onClick(DialogInterface dialog, int item) {  
                    	Toast.makeText(mContext, itemsRadio[item], Toast.LENGTH_SHORT).show();
                    	SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putInt(CommonData.SPFONTSIZE, item);
						// commit writes synchronously on the main thread before the dialog closes.
						editor.commit();
                        dialog.dismiss();    
                        fontSizeId=item;
                        // Updates only row 0 in place rather than rebuilding the whole list.
                        list.get(0).setDescription(itemsRadio[item]);
						adapter.notifyDataSetChanged();
                    }  
                });  
        AlertDialog alertRadio = builderRadio.create();  
        alertRadio.show();
	}
	
	public void startSetTrafficConserved() {
		
	}

	private String getBufferSize(){
		String cacheFileSize;
		try{
			// The directory size in bytes is divided by 1024 twice to get megabytes; for example
			// 3,670,016 bytes gives 3.5, which the pattern "#.##" prints as "3.5", with at most
			// two decimals and no trailing zeros. Any exception while measuring falls back to the
			// zero text.
			double cacheFileSizeD=FileUtils.sizeOfDirectory(StorageUtils.getCacheDirectory(mContext))/1024.0/1024.0;
			DecimalFormat df = new DecimalFormat("#.##");      
			cacheFileSize="缓存量："+df.format(cacheFileSizeD)+" MB";
		}catch(Exception e){
			e.printStackTrace();
			cacheFileSize="缓存量：0MB";
		}
		return cacheFileSize;
	}
	
	public void startClearCache() {
		ViewTools.showConfirm(mContext, "提示信息", "真的要清理缓存吗？", "确定", "取消", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Assigned before the thread starts so the handler has a dialog to dismiss when
				// the result arrives.
				progressDialog = ViewTools.showLoading(mContext, null, "正在清理缓存...");
				new Thread(){
					@Override
					public void run() {
						super.run();
						try {
							// With the SD card check passing, the whole cache directory is
							// emptied; otherwise only the image loader's disc cache is cleared.
							// Success sends 0 and any exception sends 1.
							if(FileManager.checkSDCard()){
								FileUtils.cleanDirectory(StorageUtils.getCacheDirectory(mContext));
							}else{
								ImageLoader imageLoader = ImageLoader.getInstance();
								if (imageLoader!=null) imageLoader.clearDiscCache();
							}
							handler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		}, new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}
	
	public void startFeedBack(){
		Intent intent = new Intent(this, FeedBackActivity.class);
		startActivity(intent);
	}
	
	public void startCheckUpdate() {
		UpdateManager.update(new UpdateManager.UpdateListener(){
			@Override
			public void onIsHasUpdate(boolean isHasUpdate) {
				// Only the no-update case produces a message here; nothing is shown by this
				// listener when an update exists.
				if (!isHasUpdate) 
					ViewTools.showShortToast(mContext, "当前已经是最新版本");
			}
		});
	}

	/**
	 * Holds a row's title and subtitle; the handler and font dialog change descriptions through it
	 * before calling notifyDataSetChanged.
	 */
	public class SettingItemBean {
		private String name;
		private String description;
		public SettingItemBean(){}
		public SettingItemBean(String name, String description){
			this.name = name;
			this.description = description;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getDescription() {
			return description;
		}
		public void setDescription(String description) {
			this.description = description;
		}
		
	}
	
    public class SettingListAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            // Returns zero rows when the list is null.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return list!=null?list.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override  
        public View getView(int position, View convertView, ViewGroup parent) {  
        	// A new row view is inflated on every call and convertView is never reused, so
        	// listeners are attached fresh each time a row is drawn.
        	View view = getLayoutInflater().inflate(R.layout.setting_lv_item, null);
            TextView tvSetting = (TextView) view.findViewById(R.id.tvSetting);
            TextView tvSettingDescription = (TextView) view.findViewById(R.id.tvSettingDescription);
            // Rows past the end of the list keep their empty inflated text.
            if(list!=null&&list.size()>position){
            	// Row 1 swaps the arrow image for a checkbox whose state is read from preferences
            	// on every draw.
            	if(position==1){
            		ImageView imageView1 = (ImageView)view.findViewById(R.id.imageView1);
            		imageView1.setVisibility(View.GONE);
            		final CheckBox cBoxSwitch = (CheckBox)view.findViewById(R.id.checkbox_switch);
            		SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE);
            		cBoxSwitch.setChecked(sp.getBoolean(CommonData.SPISNOPICTUREMODE, false));
            		cBoxSwitch.setVisibility(View.VISIBLE);
            		// The listener is set after setChecked, so restoring the saved state does not
            		// trigger a write.
            		cBoxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {				
            			@Override
            			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            				SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE);
            				SharedPreferences.Editor e = sp.edit();
            				e.putBoolean(CommonData.SPISNOPICTUREMODE, isChecked);
            				e.commit();
            			}
            		});
            		// Tapping anywhere on the row flips the checkbox and saves the new state.
            		view.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							cBoxSwitch.setChecked(!cBoxSwitch.isChecked());
							SharedPreferences sp = mContext.getSharedPreferences(CommonData.SPSETTINGNAME, MODE_PRIVATE);
	        				SharedPreferences.Editor e = sp.edit();
	        				e.putBoolean(CommonData.SPISNOPICTUREMODE, cBoxSwitch.isChecked());
	        				e.commit();
						}
            		});
            	}
            	tvSetting.setText(list.get(position).getName());
            	tvSettingDescription.setText(list.get(position).getDescription());
            }
			return view;
        }
    }
	
	/**
	 * Opened from row 5 of the list.
	 */
	public void startAbout(){
		Intent intent = new Intent(mContext, AboutActivity.class);
		startActivity(intent);
	}
}
