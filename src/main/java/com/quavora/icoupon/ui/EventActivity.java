/*
 * Shows events in a list that loads ten at a time, with header rows above the first page.
 * EventListDataLoader asks dataResponse for a page. onLoadDataComplete changes mResEventList on
 * the UI thread and then posts UPDATE_LISTVIEW so that mHandler refreshes the adapter; errors are
 * posted as ERROR with their text. For the first page, the list gets an optional
 * recommended-events header followed by those events, then a full-list header and every event of
 * the page. headRows records how many rows come before the events, and the page number, the scroll
 * trigger and the end check all subtract it so that only events are counted.
 */
package com.quavora.icoupon.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavora.icoupon.adapter.EventListAdapter;
import com.quavora.icoupon.domain.EventInfo;
import com.quavora.icoupon.utils.EventListDataLoader;
import com.quavora.icoupon.utils.HttpUtils;
import com.quavora.icoupon.utils.IEventListLoadDataResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EventActivity extends Activity {
	private ListView mListView;
	/**
	 * Events whose eventRec is "1", collected from the first page only.
	 */
	private List<EventInfo> mRecommandEventList=new ArrayList<EventInfo>();
	/**
	 * The rows the adapter shows: header rows, recommended events and the paged events, in that
	 * order.
	 */
	private List<EventInfo> mResEventList=new ArrayList<EventInfo>();
	private static final int UPDATE_LISTVIEW = 1025;
	private static final int ERROR = 1026;
	private EventListAdapter adapter;
	private TextView mTVTitleText;
	/**
	 * Set only by the ERROR case; once it is true, scrolling asks for no more pages.
	 */
	public  boolean isAllLoad=false;
	private View loadingView;
	private EventListDataLoader dataLoader;
	private Button map_title_btn_back;
	// header and recommended rows at the top of the list, so the rows below them count the pages
	private int headRows=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.event_frame);	
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.nomal_title);
		findViews();
		dataLoader = new EventListDataLoader(dataResponse);
		setListener();
		// No load starts here; for an empty list the scroll test holds (0+0==0 and (0-0)%10==0),
		// so MyScrollListener requests the first page.
		setAdapter();
	}
	
	private void setAdapter() {
		adapter=new EventListAdapter(this,mResEventList);
		mListView.setAdapter(adapter);
	}

	IEventListLoadDataResponse dataResponse = new IEventListLoadDataResponse() {
		
		@Override
		public void onLoadDataComplete(final List<EventInfo> allEvent) {
			// The rows change on the thread the list reads them from.
			runOnUiThread(new Runnable() { public void run() {
			// the first page gets section headers: recommended events, then the full list
			if(mResEventList.size() == 0)
			{
				for(EventInfo eventInfo : allEvent){
					// equals is called on getEventRec, so each event of the first page must carry
					// a non-null value here.
					if(eventInfo.getEventRec().equals("1")){
						mRecommandEventList.add(eventInfo);
					}
				}
				
				if(mRecommandEventList.size() != 0)
				{
					// Header rows are plain EventInfo objects whose id and name are both the
					// header text.
					EventInfo temp = new EventInfo();
					temp.setEventId("推荐活动");
					temp.setEventName("推荐活动");
					mResEventList.add(temp);
					mResEventList.addAll(mRecommandEventList);
				}
				
				// The full-list header is added even when no event is recommended. With 3
				// recommended events, headRows becomes 1+3+1 = 5; with none, it is 1.
				EventInfo temp = new EventInfo();
				temp.setEventId("活动列表");
				temp.setEventName("活动列表");
				mResEventList.add(temp);
				headRows = mResEventList.size();
				// Recommended events appear a second time here, because the whole page is appended
				// after the header.
				mResEventList.addAll(allEvent);
				
			}else{
				// Later pages go straight after the existing rows, with no headers.
				mResEventList.addAll(allEvent);
			}
			// The message is posted from inside the runnable, so the refresh always comes after
			// the rows are added.
			Message msg = mHandler.obtainMessage();
			msg.what = UPDATE_LISTVIEW;
			msg.sendToTarget();
			}});
		}

		@Override
		public void onLoadDataError(String errorMsg) {
			Message msg = mHandler.obtainMessage();
			msg.what = ERROR;
			msg.obj = errorMsg;
			msg.sendToTarget();
		}

		@Override
		public List<EventInfo> getEventList() {
			// The header and recommended rows above the list do not count. For example 15 rows
			// with 5 of them above the list gives page 2.
			int page = (mResEventList.size()-headRows)/10+1;
			List<NameValuePair> parmsEventMore = new ArrayList<NameValuePair>();
			// Only the page is sent; this request carries no id or keyword.
			parmsEventMore.add(new BasicNameValuePair("page", String.valueOf(page)));
			return HttpUtils.requestEventList(parmsEventMore);
		}
	};
	
	private void getdata() {
		int page = mResEventList.size()/10+1;
		List<NameValuePair> parmsEventMore = new ArrayList<NameValuePair>();
		parmsEventMore.add(new BasicNameValuePair("page", String.valueOf(page)));
		List<EventInfo> allEvent = HttpUtils.requestEventList(parmsEventMore);
		
		if(allEvent != null) {
			if(mResEventList.size() == 0)
			{
				for(EventInfo eventInfo : allEvent){
					if(eventInfo.getEventRec().equals("1")){
						mRecommandEventList.add(eventInfo);
					}
				}
				
				if(mRecommandEventList.size() != 0)
				{
					EventInfo temp = new EventInfo();
					temp.setEventId("推荐活动");
					temp.setEventName("推荐活动");
					mResEventList.add(temp);
					mResEventList.addAll(mRecommandEventList);
				}
				EventInfo temp = new EventInfo();
				temp.setEventId("活动列表");
				temp.setEventName("活动列表");
				mResEventList.add(temp);
				mResEventList.addAll(allEvent);
			}else{
				mResEventList.addAll(allEvent);
			}
		}		
		
	}

	/**
	 * Built together with the activity, so messages are handled on the main thread.
	 */
	private Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_LISTVIEW:
				Log.e("UPDATE_LISTVIEW",mResEventList.size()+"");
				// The rows were already added in onLoadDataComplete, so this case only refreshes
				// the adapter.
				adapter.notifyDataSetChanged();
				break;
			case ERROR:
				Toast.makeText(EventActivity.this, (String)msg.obj, Toast.LENGTH_LONG).show();
				Log.e("ERROR",mResEventList.size()+"");
				// An error while the event count is a multiple of 10 is taken as the end of the data
				// and stops scroll loading.
				if((mResEventList.size()-headRows)%10==0)isAllLoad=true;
				break;
			default:
				break;
			}
			// This runs for every message, removing the loading footer after success or error.
			mListView.removeFooterView(loadingView);
		}
		
	};

	private void setListener() {	
		map_title_btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent=new Intent();
				// A tapped header row passes its header text as the eventid extra, since that text
				// is its id.
				intent.putExtra("eventid", mResEventList.get(position).getEventId());
				intent.setClass(EventActivity.this, EventInfoActivity.class);
				startActivity(intent);
			}
		});		
		mListView.setOnScrollListener(new MyScrollListener());
	}
	

	private void findViews() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		map_title_btn_back = (Button)findViewById(R.id.map_title_btn_back);
		mListView=(ListView)findViewById(R.id.event_list);
		loadingView = inflater.inflate(R.layout.loading, null);
		mTVTitleText=(TextView)findViewById(R.id.nomal_title_text);
		mTVTitleText.setText("活动推荐");
		
	}
	
	private void loadNext() {
		// The footer is added as not selectable before each load; mHandler removes it when the
		// result arrives.
		mListView.addFooterView(loadingView, null, false);
		dataLoader.loadNext();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.cancelAllTask();
	}
	
	class MyScrollListener implements OnScrollListener{

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// load the next page once the last item of a full page becomes visible
			if((firstVisibleItem+visibleItemCount==totalItemCount)&&((totalItemCount-headRows)%10==0)&&(!isAllLoad)){
				// Only the loader's busy flag is checked here, so an empty list can start a load;
				// that is how the first page gets requested.
				if(!dataLoader.isLoading())
				{
					loadNext();
				}
			}
		}
		
	}
}
