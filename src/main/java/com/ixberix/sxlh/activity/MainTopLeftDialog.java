/*
 * Shows a full-screen picker with two grids: a fixed set of ten news types, and a set of location
 * classes. The location classes come from CommonStaticData.dialogLocationClasslist when it is set,
 * and otherwise from a request sent with typeid 11. A tap in either grid stores a NewsTypeBean in
 * CommonData.newsTypeLoad, sets the result RESULTMAINTOP and finishes. initView must run before
 * the adapters are attached, because the adapters need the grid views. The location grid packs
 * names into rows of four slots. getCount records how many items each row holds, and getView uses
 * those counts.
 */
package com.ixberix.sxlh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixberix.sxlh.base.BaseActivity;
import com.ixberix.sxlh.base.BaseBean;
import com.ixberix.sxlh.base.BaseRequestAsyncTask;
import com.ixberix.sxlh.bean.NNewsclassBean;
import com.ixberix.sxlh.bean.NewsTypeBean;
import com.ixberix.sxlh.common.CommonData;
import com.ixberix.sxlh.common.CommonStaticData;
import com.ixberix.sxlh.request.GetNewsclassListService;
import com.ixberix.sxlh.tools.UtilTools;
import com.ixberix.sxxc.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTopLeftDialog extends BaseActivity {

	private GridView gvNewsClass, gvCityClass;
	private LinearLayout layout;
	private List<BaseBean> newsClassList, cityClassList;
	String level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_left_dialog);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		initView();
		initData(getIntent());

		// Consume clicks on the dialog content so only touches outside it close the dialog
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		// While the request is still pending, cityClassList is null here, so this adapter reports
		// zero rows until onRequestServerEnd installs a new adapter.
		CityGridAdapter citylistAdapter = new CityGridAdapter(mContext, cityClassList);
		gvCityClass.setAdapter(citylistAdapter);
		
		MyGridAdapter listAdapter = new MyGridAdapter(mContext, newsClassList);
		gvNewsClass.setAdapter(listAdapter);
		gvNewsClass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 indexes newsClassList directly, because MyGridAdapter shows one type per
				// cell in list order.
				CommonData.newsTypeLoad=(NewsTypeBean) newsClassList.get(arg2);
				setResult(CommonData.RESULTMAINTOP);
				finish();
			}
		});
	}

	/**
	 * This finishes on any touch event that reaches the activity, including the initial press, not
	 * only on release.
	 */
	public boolean onTouchEvent(MotionEvent e) {
		finish();
		return true;
	}

	@Override
	protected void handlerTitleBarEvent(int mode) {

	}

	@Override
	protected void initData(Intent intent) {
		newsClassList = new ArrayList<BaseBean>();
		
		newsClassList.add(new NewsTypeBean(1, "要闻", 0));
		newsClassList.add(new NewsTypeBean(2, "宣传", 0));
		newsClassList.add(new NewsTypeBean(3, "访谈", 0));
		newsClassList.add(new NewsTypeBean(4, "舆情", 0));
		newsClassList.add(new NewsTypeBean(5, "学习", 0));
		newsClassList.add(new NewsTypeBean(6, "文化", 0));
		newsClassList.add(new NewsTypeBean(7, "建设", 0));
		newsClassList.add(new NewsTypeBean(8, "调研", 0));
		newsClassList.add(new NewsTypeBean(9, "视频", 0));
		newsClassList.add(new NewsTypeBean(10, "图片", 0));

		// Nothing in this class writes the cache, so a fetched list is used only by this dialog
		// instance.
		if (CommonStaticData.dialogLocationClasslist == null) {
			JSONObject params = new JSONObject();
			try {
				params.put("typeid", 11);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new GetNewsclassList().execute(params);
		} else {
			cityClassList = CommonStaticData.dialogLocationClasslist;
		}
	}

	@Override
	protected void initView() {
		gvNewsClass = (GridView) findViewById(R.id.gvNewsClass);
		gvCityClass = (GridView) findViewById(R.id.gvCityClass);
		layout = (LinearLayout) findViewById(R.id.main_dialog_layout);
	}

	private class GetNewsclassList extends GetNewsclassListService {

		public GetNewsclassList() {
			super(MainTopLeftDialog.this.mContext, new BaseRequestAsyncTask.RequestServerListener() {

				@Override
				public void onRequestServerBegin() {
				}

				@Override
				public void onRequestServerEnd(Object result) {
					if (result != null) {
						try {
							JSONObject jsonObject = (JSONObject) result;
							// Only a result of "1" replaces the grid. Other values leave it empty,
							// and parse errors are printed and ignored.
							if (UtilTools.getJSONString("result", jsonObject)
									.equals("1")) {
								cityClassList = UtilTools.getListFromJSONArray(
										jsonObject.getJSONArray("list"),
										new NNewsclassBean(),
										NNewsclassBean.class);
								
								CityGridAdapter citylistAdapter = new CityGridAdapter(MainTopLeftDialog.this.mContext, cityClassList);
								gvCityClass.setAdapter(citylistAdapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
		}
	}
	
	public class CityGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<BaseBean> mList;
		// Number of items placed in each row, counted by getCount
		private List<Integer> posiNumList;
		
		public CityGridAdapter(Context context, List<BaseBean> list) {
			mContext = context;
			mList = list;
			posiNumList = new ArrayList<Integer>();
		}

		// Rows of 4 slots; names longer than 3 characters take two slots
		public int getCount() {
			// For example, name lengths 2, 4, 2, 2, 5 give slots 1, 2, 1, 1, 2, so count is 7. The
			// first three names fill a row, so posiNumList becomes [3]. count 7 gives 2 rows, and
			// the padding loop adds the remaining 2, giving [3, 2].
			int count = 0;
			// Each row's item count, by the rule getView fills rows with
			posiNumList.clear();
			int num = 0, colume = 0;
			if(mList != null) {
				for(int i=0;i<mList.size();i++) {
					// getView must use this same rule of more than 3 characters, or each row's
					// start index drifts from the items it should show.
					if(((NNewsclassBean) mList.get(i)).getNewsclassname().length() > 3) {
						count+=2;
						num+=2;
					} else {
						count+=1;
						num+=1;
					}
					colume++;
					if(num>=4) {
						posiNumList.add(colume);
						num = 0;
						colume = 0;
					}
				}
			}
			
			int rows;
			if(count%4==0) {
				rows=count/4;
			} else {
				rows=(count/4) + 1;
			}
			// Rows that were not closed by reaching four slots get the leftover item count. After
			// the first such row, colume is 0, so any further rows record zero items.
			for(int i=posiNumList.size();i<rows;i++) {
				posiNumList.add(colume);
				colume = 0;
			}
			return rows;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Each row is rebuilt from scratch, and its first item is found by summing the item counts
		 * that getCount recorded for earlier rows, so rows may be built in any order.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			// The first item of this row is the sum of the item counts of all earlier rows. For
			// example, with [3, 2], row 1 starts at index 3.
			int start = 0;
			for(int i=0;i<position;i++) {
				start += posiNumList.get(i);
			}
			
			LinearLayout ll = new LinearLayout(mContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			int num = 0;
			Integer colume = 0;
			// The loop stops once 4 slots are used. A two-slot name that starts at slot 3 is still
			// added, so that row's weights sum to 5.
			for(int i=start;i<mList.size()&& num<4;i++) {
				View view = getLayoutInflater().inflate(R.layout.dialog_newsclass_item,null);
				LinearLayout LlHoleItem = (LinearLayout)view.findViewById(R.id.LlHoleItem);
				LinearLayout LlItem = (LinearLayout)view.findViewById(R.id.LlItem);
				TextView tvItemNewsName = (TextView)view.findViewById(R.id.tvItemText);
				if(((NNewsclassBean) mList.get(i)).getNewsclassname().length() > 3) {
					// A width of 0 with weight 2 gives this cell twice the share of a one-slot
					// cell in the row.
					LlHoleItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2f));
					num+=2;
				} else {
					LlHoleItem.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
					num+=1;
				}
				tvItemNewsName.setText(((NNewsclassBean) mList.get(i)).getNewsclassname());
				final int index = i;
				LlItem.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						NNewsclassBean bean = (NNewsclassBean)mList.get(index);
						// Location picks use type id 11, which matches the typeid sent in the
						// request. The list index goes in as the third argument.
						CommonData.newsTypeLoad = new NewsTypeBean(11, bean.getNewsclassname(), index);
						setResult(CommonData.RESULTMAINTOP);
						finish();
					}
				});
				colume++;
				ll.addView(view);
			}
			// Pad the row with empty cells up to 4 slots
			while(num<4) {
				LinearLayout l = new LinearLayout(mContext);
				l.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
				ll.addView(l);
				num++;
			}
			// This stores the number of items actually placed in this row. getCount clears and
			// rebuilds the whole list on its next call.
			posiNumList.set(position, colume);
			return ll;
		}

	}
	
	public class MyGridAdapter extends BaseAdapter {
		private Context mContext;
		private List<BaseBean> mList;

		public MyGridAdapter(Context context, List<BaseBean> list) {
			mContext = context;
			mList = list;
		}

		public int getCount() {
			return mList != null ? mList.size() : 0;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new view is inflated on every call, and convertView is ignored.
			View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_newsclass_item,null);
			if (view != null) {
				TextView tvItemNewsName = (TextView) view.findViewById(R.id.tvItemText);
				LinearLayout LlItem = (LinearLayout)view.findViewById(R.id.LlItem);
				tvItemNewsName.setText(((NewsTypeBean) mList.get(position)).getTypeName());
				// Keeping the cell unfocusable and unclickable lets the GridView's item click
				// listener receive the tap instead of the cell.
				LlItem.setFocusable(false);
				LlItem.setClickable(false);
			}
			return view;
		}

	}
}
