/*
 * Runs the home screen: a custom title bar with a hotline call button and an exit area, three
 * fixed entries, and a draggable grid of menu items built from the static arrays, filtered by
 * per-item visibility preferences and a stored order. On creation it may clear the cached
 * "t_mainlist" table depending on two flags in "update_newversion", marks the user anonymous when
 * there is no login user or no phone number, and starts a Timer that polls the web service for
 * push messages. Grid events arrive as numbered messages on msgHandler, which is handed to
 * DragAdapter. Results from the settings screen (request 1002) restart the app, recreate it for a
 * theme change, or post to mHandler to rebuild the menu.
 */
package cn.com.ixvelor.main;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ixvelor.appcontext.Reportuser;
import cn.com.ixvelor.appcontext.SspApplication;
import cn.com.ixvelor.db.DbAdapter;
import cn.com.ixvelor.gengduo.RegisterActivity;
import cn.com.ixvelor.gengduo.SettingActivity;
import cn.com.ixvelor.huanying.HuanyingActivity;
import cn.com.ixvelor.interfacepage.MainGridInterface;
import cn.com.ixvelor.interfacepage.UserInterface;
import cn.com.ixvelor.kuozhan.dragGridView.DragAdapter;
import cn.com.ixvelor.news.NewsActivity;
import cn.com.ixvelor.pubpage.Userstate;
import cn.com.ixvelor.ssp.shaoxing.BaseActivity;
import cn.com.ixvelor.ssp.shaoxing.R;
import cn.com.ixvelor.tools.Gongju;
import cn.com.ixvelor.webservices.webservice;
import cn.com.ixvelor.wybl.ReportActivity;
import cn.com.ixvelor.wyqc.Lbs_bikeActivity;
import cn.com.ixvelor.xxts.MessagePush;
import cn.com.ixvelor.zcfg.PolicyLawsBook;
import cn.com.ixvelor.zzgc.Lbs_restroomActvity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements UserInterface through getUserdate and MainGridInterface through refrushList, both
 * defined below.
 */
public class MainAcitivity1 extends BaseActivity implements UserInterface,MainGridInterface{
	private ImageButton gnbtn;
	private ImageView sspdown,bmggdown,cgdtdown;//press overlays of the three entries
	private LinearLayout wybl,zzcw,bmfw,leftline;//the three entries and the left title area
	private ImageView down,tit;
	private TextView title;
	private DragAdapter gAdapter;
	private GridView mGridView;
	private GridList gList;//locally stored menu order
	private Reportuser loginUser;
	private SharedPreferences isFirstSp;
	private NotificationManager mNotificationManager;
	private Notification mNotification;
	// Unique Identification Number for the Notification.
	// We use it on Notification start, and to cancel it.
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Parallel to text: initGridData pairs drawablesrcid[i] with text[i], so both arrays must keep
	 * the same order and at least the same length.
	 */
	public static int[] drawablesrcid = { R.drawable.wyqc,R.drawable.zzgc,
		R.drawable.flfg,R.drawable.gd,
	};
	public static String[] drawname={"wyqc","zzgc","flfg","gd"};
	/**
	 * Labels also act as identifiers: visibility preferences are keyed "main_menu_number:" +
	 * label, and msgHandler picks the target screen by comparing the clicked label with text[0] to
	 * text[3]. Reordering or renaming entries therefore changes both.
	 */
	public static String[] text={"\u6211\u8981\u9a91\u8f66","\u627e\u627e\u516c\u5395","\u653f\u7b56\u6cd5\u89c4","\u4e2a\u4eba\u4e2d\u5fc3",};
	private MainAcitivity1 context = this;
	List<GridInfo> gridData = new ArrayList<GridInfo>();
	/**
	 * True when there is no login user or its calltel is empty. The report entry reads it at click
	 * time, so setting it after initView is enough.
	 */
	public boolean isnologin=false;
	private String num;
	private Context mContext;
	private ArrayList<MessagePush> msgpushs;
	private Boolean isFirstIn = false;
	private Boolean isload=false;
	/**
	 * Set by msgHandler message 3 and cleared to a transparent background by message 2.
	 */
	private View selectedView = null;
	public Timer timer;
	public MyTimerTask ttask;
	/**
	 * Only message 0 is handled, posted 10 ms after returning from settings. The menu is rebuilt
	 * only when "main_menu_issort" is true, and the flag is reset so the next return does not
	 * rebuild again.
	 */
	private Handler mHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
			if (msg.what == 0) {
				SharedPreferences sp = getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);
				if(sp.getBoolean("main_menu_issort", false)){//menu settings changed
					refreshMenu();
					sp.edit().putBoolean("main_menu_issort", false).commit();
				}
			}
		}
	
	};
	/**
	 * Sized to text.length in initGridData but indexed by list position, not by item index.
	 */
	protected boolean[] isShow;
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        // Android needs requestWindowFeature before setContentView and setFeatureInt after it, so
        // these three calls must stay in this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.main);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,  R.layout.titlebar);//custom title bar
    	title=(TextView) findViewById(R.id.set_titleTextView);
    	title.setVisibility(View.GONE);
    	tit=(ImageView) findViewById(R.id.set_titleImageView);
    	tit.setVisibility(View.VISIBLE);
    	tit.setBackgroundResource(R.drawable.top);
    	gnbtn=(ImageButton) findViewById(R.id.set_title_saveButton);//right-hand title button
    	gnbtn.setVisibility(View.VISIBLE);
    	gnbtn.setImageResource(R.drawable.tittlecall);
    	gnbtn.setOnClickListener(workhotlineClickListener);
    	leftline=(LinearLayout) findViewById(R.id.lefttitlebar);
    	leftline.setVisibility(View.VISIBLE);
    	leftline.setOnClickListener(exitlistenter);//exits the app
    		// "isnewversion" shows the update dialog once and clears the menu table. While
    		// "isloadversion" is false, the table is cleared on every creation; refrushList and a
    		// theme change set it to true.
    		isFirstSp = this.getSharedPreferences("update_newversion", MODE_PRIVATE);
    		isFirstIn = isFirstSp.getBoolean("isnewversion", false);
    		isload = isFirstSp.getBoolean("isloadversion", false);
    		if(isFirstIn){
    			String str = "1.\u4fee\u6539\u4e86\u90e8\u5206\u8f6f\u4ef6BUG"
    					+ "\n2.\u4f18\u5316\u4e86\u7a0b\u5e8f";
    			Dialog dialog = new AlertDialog.Builder(this)//
    					.setTitle("\u8f6f\u4ef6\u66f4\u65b0")//
    					.setMessage(str)//
    					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
    						@Override
    						public void onClick(DialogInterface dialog, int which) {
    							dialog.dismiss();
    						}
    					}).create();
    			DbAdapter dbAdapter = new DbAdapter(this);//clear the cached menu so it is reloaded
    			dbAdapter.open();
    			dbAdapter.clearOneTable("t_mainlist");
    			dbAdapter.close();
    			dialog.show();
    			// Resetting the flag means the dialog appears once for each time the flag is set
    			// to true.
    			SharedPreferences.Editor editor = isFirstSp.edit();
    			editor.putBoolean("isnewversion", false);
    			editor.commit();
    		}
    		if(!isload){
    			DbAdapter dbAdapter = new DbAdapter(this);
    			dbAdapter.open();
    			dbAdapter.clearOneTable("t_mainlist");
    			dbAdapter.close();
    		}
    		initView();
    		loginUser=((SspApplication)getApplicationContext()).getLoginUser();
    		if(loginUser!=null){
    			if(loginUser.getCalltel().equals("")){//no phone number means anonymous user
    				isnologin=true;
    			}
    		}else{
    			isnologin=true;
    		}
    		getTaskandDisplay();//start polling for push messages
    }
	/**
	 * Runs the working-day query at most once per value of Gongju.getSystemtime(). A missing value
	 * ("-1") or a differing one starts a background call to "getIsWork". A failed call stores
	 * nothing, so the next resume retries.
	 */
	protected void onResume() {
		super.onResume();
		SharedPreferences spPreferences =getSharedPreferences("workdate",
				Context.MODE_PRIVATE);
		String ta=spPreferences.getString("workdate_today", "-1");
		if(ta.equals("-1")||!ta.equals(Gongju.getSystemtime())){
			new Thread(new Runnable() {//query the working day off the UI thread
				public void run() {
					webservice webservice = new webservice(MainAcitivity1.this);
					  if(webservice.callFromweb("getIsWork", new String[] {}, new String[] {})){
						  // A "nowork" reply sets "workdate_check" to "1". Any successful reply
						  // records the current value so later resumes skip the call.
						  if(webservice.getXmlString().equals("nowork")){
							  spPreferences.edit().putString("workdate_check", "1").commit();
						  }
						  spPreferences.edit().putString("workdate_today", Gongju.getSystemtime()).commit();
					  }
					
				}
			}).start();
		}
	
	}
	private void initView(){
		
		wybl=(LinearLayout) findViewById(R.id.wyblline);
		sspdown=(ImageView) findViewById(R.id.ssp_down);
		
		sspdown.setBackgroundColor(Color.TRANSPARENT);
		// Returning wybl.onTouchEvent forwards the overlay's touches to the entry so its click
		// listener still fires. The overlay shows the pressed drawable on ACTION_DOWN and turns
		// transparent on ACTION_UP.
		sspdown.setOnTouchListener(new View.OnTouchListener() {//press feedback, then pass the event on
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					sspdown.setBackgroundResource(R.drawable.tybg_pressed);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					sspdown.setBackgroundColor(Color.TRANSPARENT);
				} 
				return wybl.onTouchEvent(event);
			}
		});
		// Logged-in users go through Userstate.showIsClose, which is given this activity.
		// getUserdate below, from UserInterface, is where ReportActivity is opened.
		wybl.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(!isnologin){
					Userstate userstate=new Userstate(MainAcitivity1.this);
					userstate.showIsClose(MainAcitivity1.this);
				}else{
					new AlertDialog.Builder(MainAcitivity1.this)//anonymous users are asked to register
					.setTitle("\u63d0\u793a")
					.setMessage("\u533f\u540d\u7528\u6237\u4e0d\u80fd\u4e0a\u62a5\u6848\u4ef6\u54e6\uff01\u662f\u5426\u53bb\u6ce8\u518c")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
								int whichButton) {
								Intent itIntent=new Intent(MainAcitivity1.this,RegisterActivity.class);
								// Request code 0 is not handled in onActivityResult.
								startActivityForResult(itIntent,0);
							}

					}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
							int which) {}

					}).show();
				}
			}
		});
		zzcw=(LinearLayout) findViewById(R.id.zzcwline);
		bmggdown=(ImageView) findViewById(R.id.bmgg_down);
		bmggdown.setBackgroundColor(Color.TRANSPARENT);
		bmggdown.setOnTouchListener(new View.OnTouchListener() {//press feedback, then pass the event on
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							bmggdown.setBackgroundResource(R.drawable.tybg_pressed);
						}
						if(event.getAction() == MotionEvent.ACTION_UP){
							bmggdown.setBackgroundColor(Color.TRANSPARENT);
						} 
						return zzcw.onTouchEvent(event);
					}
				});
		
		// Both news entries open NewsActivity with request 1001 and differ only in the "type"
		// extra ("bmgg" or "cgdt"). onActivityResult does not act on 1001.
		zzcw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent bmggIntent=new Intent(context, NewsActivity.class);
				bmggIntent.putExtra("type", "bmgg");
				startActivityForResult(bmggIntent, 1001);
		
			}
		});
		bmfw=(LinearLayout) findViewById(R.id.bmfwline);
		cgdtdown=(ImageView) findViewById(R.id.cgdt_down);
		cgdtdown.setBackgroundColor(Color.TRANSPARENT);
		cgdtdown.setOnTouchListener(new View.OnTouchListener() {//press feedback, then pass the event on
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction() == MotionEvent.ACTION_DOWN){
							cgdtdown.setBackgroundResource(R.drawable.tybg_pressed);
						}
						if(event.getAction() == MotionEvent.ACTION_UP){
							cgdtdown.setBackgroundColor(Color.TRANSPARENT);
						} 
						return bmfw.onTouchEvent(event);
					}
				});
		bmfw.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent cgdtIntent=new Intent(context,NewsActivity.class);
				cgdtIntent.putExtra("type", "cgdt");
				startActivityForResult(cgdtIntent,1001);
			}
		});
		// initGridData must run before the adapter is built, because DragAdapter is given the
		// gridData list.
		initGridData();
		mGridView = (GridView) findViewById(R.id.gridview);
		gAdapter = new DragAdapter(this, gridData, msgHandler);
		gAdapter.setmInterface(this);
		mGridView.setAdapter(gAdapter);
		// Returning false lets the grid still handle the event itself. Both MOVE and UP send
		// message 2 to clear the highlight.
		mGridView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_MOVE) {//clear the selection highlight
					msgHandler.sendEmptyMessage(2);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					msgHandler.sendEmptyMessage(2);
				}
				return false;
			}
		});
	}
	
	/**
	 * Clears the stored order before initGridData creates a new GridList, then notifies the
	 * adapter that the data changed.
	 */
	private void refreshMenu() {
		gList.clearData();
		initGridData();
		gAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Rebuilds gridData either from the static arrays or from the stored order. In both cases,
	 * items whose visibility preference is false are dropped, and a missing preference counts as
	 * shown.
	 */
	private void initGridData() {
		gridData.clear();
		SharedPreferences sp = getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);//which menu items are shown
		isShow = new boolean[text.length];
		gList = new GridList(this);
		
		// Example: with only "main_menu_number:" + text[2] set to false, the loop adds the items
		// with index 0, 1 and 3.
		if (gList.isEmpty()) { //no stored order yet: build the default menu
			for (int i = 0; i < text.length; i++) {
				GridInfo gInfo = new GridInfo();
				gInfo.setText(text[i]);
				gInfo.setDrawsrcid(drawablesrcid[i]);
				gInfo.setIndex(i);
				
				isShow[i] = sp.getBoolean("main_menu_number:" + text[i], true);
				
				if (isShow[i]) {
					gridData.add(gInfo);
				}
			}
			gList.setGridInfos(gridData);
		} else { //use the stored order, dropping hidden items
			gridData = gList.getGridInfos();
			
			// After a removal, i-- re-examines the element that shifted into slot i. For [A,B,C]
			// with B hidden, B is removed at i=1 and C is then checked at i=1.
			for (int i = 0; i < gridData.size(); i++) {
				GridInfo gInfo = gridData.get(i);
				
				isShow[i] = sp.getBoolean("main_menu_number:" + gInfo.getText(), true);
				if (!isShow[i]) {
					gridData.remove(i);
					i--;
				}
			}
			// Writes the filtered list back, so hidden items also leave the stored order.
			gList.setGridInfos(gridData);
		}
		
	}
	
   @SuppressLint("NewApi")
@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// With result 4444 from settings, this screen finishes and HuanyingActivity starts.
		// Because the request is still 1002, the block below runs too.
		if(requestCode==1002&&resultCode==4444){
			finish();
			Intent itIntent=new Intent(this,HuanyingActivity.class);
			startActivity(itIntent);
		}
		if(requestCode==1002){
			SharedPreferences sPreferences = this.getSharedPreferences("them",
					MODE_PRIVATE);
			// On a theme change the stored order is cleared and "isloadversion" is set so the next
			// onCreate keeps "t_mainlist". The flag is reset so a later return does not recreate
			// again.
			if(sPreferences.getBoolean("them_style_change", false)){
				gList.clearData();
				isFirstSp.edit().putBoolean("isloadversion", true).commit();
				this.recreate();//rebuild with the new theme
				sPreferences.edit().putBoolean("them_style_change", false).commit();
			}else{
				// Without a theme change, mHandler checks 10 ms later whether the menu settings
				// changed.
				mHandler.sendEmptyMessageDelayed(0, 10L);
			}
		}
	}
    
	@Override
	protected void onDestroy(){
		// Releases the map manager held statically on SspApplication and nulls it, so later users
		// of the field see null.
		if (SspApplication.mBMapManager != null) {
			SspApplication.mBMapManager.destroy();
			SspApplication.mBMapManager = null;
		}
		// Cancelling the timer stops the 30-second polling, and cancelling the notification
		// removes any pending push alert.
		if (timer != null){
			timer.cancel();
		}
		if(mNotificationManager!=null){
			mNotificationManager.cancel(NOTIFICATION_ID); 
		}	super.onDestroy();
	 }

	 /**
	  * Back ends the whole app process rather than only closing this screen.
	  */
	 @Override
	  public void onBackPressed() {
	    finish();
	    System.exit(0);
	    ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
	    am.killBackgroundProcesses("cn.com.ixvelor.ssp");
	    android.os.Process.killProcess(android.os.Process.myPid());
	  }
	/**
	 * With isclose true, the dialog includes closereason and finishes this screen on confirm.
	 * Otherwise the report screen opens.
	 */
	@Override
	public void getUserdate(boolean isclose, String closereason) {
		if(isclose){//the account is frozen
			new AlertDialog.Builder(MainAcitivity1.this)
			.setTitle("\u7528\u6237\u5df2\u51bb\u7ed3")
			.setMessage("\u7531\u4e8e"+closereason+",\u7a0b\u5e8f\u5c06\u9000\u51fa,\u8bf7\u62e8\u6253\u70ed\u7ebf96310\u8fdb\u884c\u5904\u7406\uff01")
			.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
						finish();
				}
			}).show();
		}else{
			Intent wyblIntent=new Intent(this,ReportActivity.class);
			startActivity(wyblIntent);
		}
	}
	/**
	 * Handled message codes: 1 carries the clicked label in obj, 2 clears selectedView's
	 * background, and 3 stores obj as selectedView.
	 */
	public Handler msgHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if(msg.what==1){//a grid item was clicked
				String textString=msg.obj.toString();
				
				Log.i("-----msgHandler------", textString+"----");
				// A label equal to text[1] opens the restroom map, text[0] the bike map and
				// text[2] PolicyLawsBook, all with request 1001. text[3] opens SettingActivity
				// with 1002, whose result drives onActivityResult.
				if(textString.equals(text[1])){
					Intent zzgcIntent=new Intent(context,Lbs_restroomActvity.class);
					startActivityForResult(zzgcIntent, 1001);
				}
				if(textString.equals(text[0])){
					Intent wyqcIntent=new Intent(context,Lbs_bikeActivity.class);
					startActivityForResult(wyqcIntent, 1001);
				}else
				if(textString.equals(text[2])){
					Intent zcfgIntent=new Intent(context, PolicyLawsBook.class);
					startActivityForResult(zcfgIntent, 1001);
				
				}else if(textString.equals(text[3])){
					Intent settingIntent = new Intent(context,SettingActivity.class);
					startActivityForResult(settingIntent,1002);
				}
			} else if (selectedView != null && msg.what == 2) {
				selectedView.setBackgroundColor(0);
			}else if (msg.what == 3) {
				selectedView = (View) msg.obj;
			}
			
		};
	};
	private View.OnClickListener exitlistenter=new View.OnClickListener() {
          public void onClick(View v) {
			  new AlertDialog.Builder(MainAcitivity1.this)
				.setTitle("\u7cfb\u7edf\u9000\u51fa")
				.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						System.exit(0);
					}
				})
				.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
		}
	};
	private View.OnClickListener workhotlineClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The number comes from "hotline" in "login_user_info". The built-in default is used
			// both when the key is missing and when the stored value is empty.
			SharedPreferences spsharedPreferences=getSharedPreferences("login_user_info", Context.MODE_PRIVATE);
			num=spsharedPreferences.getString("hotline","96310");//hotline number stored at login
			if(num.equals(""))
				num="96310";
			new AlertDialog.Builder(MainAcitivity1.this)//
			.setTitle("\u63d0\u793a")//
			.setMessage("\u7ee7\u7eed\u64cd\u4f5c\u5c06\u4f1a\u62e8\u6253\u70ed\u7ebf"+num+"\u670d\u52a1\u70ed\u7ebf\uff01\u4ea7\u751f\u8bdd\u8d39\u6309\u6b63\u5e38\u901a\u8bdd\u6536\u53d6")//
			.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int whichButton) {
					String toastStr="\u6b63\u5728\u62e8\u6253\u57ce\u7ba1\u70ed\u7ebf : "+num;
					// num is a field, so the dialog calls the number that was read when the button
					// was tapped.
					Gongju.callTel(context, num, toastStr);
				}

			}).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
					        int which) {}
			}).show();
		}

	};
	/**
	 * Receives the reordered list and stores it. It also sets "isloadversion" so later launches
	 * stop clearing "t_mainlist", then logs each label with its position.
	 */
	@Override
	public void refrushList(List<GridInfo> gInfos) {
		isFirstSp.edit().putBoolean("isloadversion", true).commit();
		gList.setGridInfos(gInfos);
		for(int i=0;i<gInfos.size();i++){
			Log.e(""+i, gInfos.get(i).getText());
		}
	}
	/**
	 * One Notification object is built here and reused by every timer tick. The schedule has a
	 * delay of 0 and a period of 30000 ms, so the first poll runs at once on the timer's thread.
	 */
	private void getTaskandDisplay() {
		mContext = this;
		mNotification = new Notification(R.drawable.ic_launcher,
				"E\u901a\u7ecd\u5174\u795d\u60a8\u751f\u6d3b\u6109\u5feb", System.currentTimeMillis());
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		timer = new Timer();
		ttask = new MyTimerTask();
		timer.schedule(ttask, 0, 30000);//30s
	}
	/**
	 * Runs on the timer thread. On success the JSON reply is parsed into msgpushs. On failure
	 * msgpushs keeps the previous list, whose first id already matches the stored one, so nothing
	 * is notified again.
	 */
	private void getPushMsg() {
		webservice webservice = new webservice(MainAcitivity1.this);
		boolean reb = webservice.callFromweb("getPushMsg", new String[]{"daytime"},
				new String[] { Gongju.getSystemtime() });
		if (reb) {
			String xml = webservice.getXmlString();
			Gson mGson = new Gson();
			msgpushs = mGson.fromJson(xml,
					new TypeToken<List<MessagePush>>() {}.getType());
		}	}
	/**
	 * Only the first message counts. Its id is stored in "msgpublish" so each message is notified
	 * once. A null or empty list cancels the NOTIFICATION_ID notification.
	 */
	class MyTimerTask extends TimerTask {
		public void run() {
			getPushMsg();
			if (msgpushs != null && msgpushs.size() > 0) {
				SharedPreferences spPreferences = mContext.getSharedPreferences(
						"msgpublish", MODE_PRIVATE);
				String idString = spPreferences.getString("msgid", "");
				if (!idString.equals(msgpushs.get(0).getId())) {//only notify about a new message
					Intent mIntent = new Intent(mContext, MainAcitivity1.class);
					// Tapping the notification opens this activity through a PendingIntent with
					// request code 0 and no flags.
					mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					PendingIntent mContentIntent = PendingIntent.getActivity(
							mContext, 0, mIntent, 0);
					mNotification.setLatestEventInfo(mContext,
							msgpushs.get(0).getTitle(), msgpushs.get(0).getAdvice(),
							mContentIntent);
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					// The id is saved after notifying, so the same first message is not announced
					// again on later ticks.
					spPreferences.edit()
							.putString("msgid", msgpushs.get(0).getId()).commit();
				}
			} else {
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
		}	}
}
