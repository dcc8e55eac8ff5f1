/*
 * Shows a network speed screen with three parts: a live readout pushed by the shared
 * NetworkSpeedMonitor through onSpeedUpdate, the current network name, and a list of apps ranked
 * by traffic. TrafficMonitor samples per-app byte counts on a timer thread each second and posts
 * the sorted list to the handler. The handler copies the list into appList and refreshes the
 * adapter on the main thread. onDestroy stops the timer and unregisters the speed listener,
 * undoing the setup in onCreate.
 */
package com.privorix.youclean.function.speed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.privorix.youclean.R;
import com.privorix.youclean.function.BaseActivity;
import com.privorix.youclean.system.NetworkSpeedMonitor;
import com.privorix.youclean.system.SystemInfo;

import java.util.ArrayList;
import java.util.List;

public class SpeedActivity extends BaseActivity implements NetworkSpeedMonitor.SpeedListener {

	private TextView speedView;
	
	private TextView unitView;
	
	private TextView networkView;
	
	private RecyclerView recyclerView;
	
	List<AppTrafficInfo> appList = null;
	
	private SpeedAdapter adapter;

	private TrafficMonitor trafficMonitor;
	
	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this intent be started from a context that is not an activity.
	 */
	public static Intent createIntent(Context context) {
	    Intent intent = new Intent(context, SpeedActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    return intent;
	}
	
	/**
	 * The rx string fills the speed view and the tx string fills the unit view; the float speed is
	 * not displayed.
	 */
	@Override
	public void onSpeedUpdate(String rx, String tx, float speed) {
		speedView.setText(rx);
		unitView.setText(tx);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_speed);
		
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.function_speed);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        
        speedView = findViewById(R.id.speed_text);
        unitView = findViewById(R.id.speed_unit);
        networkView = findViewById(R.id.network_driver);
        
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        
        // The monitor is a shared instance, so this screen registers as one listener and removes
        // itself in onDestroy.
        NetworkSpeedMonitor monitor = NetworkSpeedMonitor.getInstance(this);
        monitor.addListener(this);
        monitor.start();
        
        trafficMonitor = new TrafficMonitor(handler, this);
        trafficMonitor.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		trafficMonitor.stop();
		NetworkSpeedMonitor.getInstance(this).removeListener(this);
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
	    if (id == android.R.id.home) {
	        finish(); 
	        return true;
	    }
	    return super.onOptionsItemSelected(item);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		
		// show the network name without quotes
		networkView.setText(SystemInfo.getNetworkName(this).replace("\"", ""));
	}
	
	/**
	 * Built on the main thread with no explicit Looper, so it binds to the main Looper. Messages
	 * posted from TrafficMonitor's timer thread therefore run here, where views may be touched.
	 */
	public Handler handler  = new Handler(new Handler.Callback() {
	    @Override
	    public boolean handleMessage(Message msg) {
	        switch (msg.what) {
	            case 100:
	                speedView.setText(msg.obj.toString());
	                break;
	            case 101:
	                unitView.setText(msg.obj.toString());
	                break;
	            case 102:
	                // appList is the same list object the adapter was given, so it is refilled in
	                // place; assigning a new list would leave the adapter showing the old one.
	                if(appList == null){
	                	appList = new ArrayList<>();
	                }else{
	                	appList.clear();
	                }
	                appList.addAll((List<AppTrafficInfo>)msg.obj);
	                
	                if(adapter == null){
	                	 adapter = new SpeedAdapter(appList);
	                 	 recyclerView.setAdapter(adapter);
		                
	                }
	               
	                adapter.notifyDataSetChanged();
	                break;
	        }
	        return false;
	    }
	});
	
}
