/*
 * Runs the app's home screen: three fixed rows that open the report flow or a news list, a
 * title-bar hotline dialog, an exit row, and a menu grid built from the parallel static arrays,
 * filtered by per-item visibility flags and kept in a stored order through GridList. On create it
 * reads update flags from shared preferences, may clear the t_mainlist table, builds the views,
 * marks the user anonymous when there is no login user or the phone is empty, then starts a Timer
 * that polls a web service for push messages every 30 seconds. Grid taps arrive as messages on
 * msgHandler from DragAdapter, and the settings screen's result triggers either a menu rebuild or
 * a recreate. onResume separately asks the server once per day whether today is a work day.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import cn.com.ixvelor.xxts.MessagePush;
import cn.com.ixvelor.zcfg.PolicyLawsBook;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements UserInterface so getUserdate can receive the account state after
 * Userstate.showIsClose is given this activity, and MainGridInterface so refrushList can receive
 * the reordered grid once the adapter is given this through setmInterface.
 */
public class MainAcitivity extends BaseActivity implements UserInterface,MainGridInterface{

	/**
	 * Kept as a field so the anonymous listeners below can reach the activity, where a bare "this"
	 * would mean the listener itself.
	 */
	private MainAcitivity context = this;
	private TextView title;
	private ImageView tit;
	private ImageButton gnbtn;
	private LinearLayout wybl, zzcw, bmfw;
	private ImageView cgdtdown, bmggdown, sspdown;
	private Reportuser loginUser;
	private DragAdapter gAdapter;
	private GridList gList;
	/**
	 * Stored in a field so the dialog's confirm listener dials the number that the outer click
	 * looked up.
	 */
	private String num;
	private LinearLayout leftline;
	// 手机状态栏通知
	private NotificationManager mNotificationManager;
	/**
	 * Built once in getTaskandDisplay and reused; the timer task fills in title and text before
	 * each notify.
	 */
	private Notification mNotification;
	/**
	 * A single fixed id means each new push replaces the previous one, and the same id lets the
	 * timer task and onDestroy cancel it.
	 */
	private static final int NOTIFICATION_ID = 1;


	/**
	 * Preferences "update_newversion" hold isnewversion, which shows the update notes once, and
	 * isloadversion, which decides whether the stored grid order survives a launch.
	 */
	private SharedPreferences isFirstSp;
	/**
	 * Written by the timer thread in getPushMsg; when the web call fails the previous list stays
	 * and is checked again.
	 */
	private ArrayList<MessagePush> msgpushs;
	private Context mContext;
	public Timer timer;
	public MyTimerTask ttask;
	private GridView mGridView;

	// 是否是未登录
	public boolean isnologin = false;
	/**
	 * Visible grid items in display order; the adapter receives this list and the item click
	 * listener indexes into it by position.
	 */
	List<GridInfo> gridData = new ArrayList<GridInfo>();

	// 添加一个需要添加的格子，需要修改这几个数组
	public static int[] drawablesrcid = { R.drawable.bmfw, R.drawable.jgfb,
			R.drawable.yjyg, R.drawable.wyqc, R.drawable.zzcw, R.drawable.zzgc,
			R.drawable.wztc, R.drawable.tcqf, R.drawable.flfg,
			R.drawable.mryt, R.drawable.gd };
	public static String[] drawname = { "bmfw", "jgfb", "ybyj", "wyqc", "zzcw",
			"zzgc", "wztc", "tcqf", "flfg", "mryt", "gd" };
	public static String[] text = { "便民服务", "机构分布", "预警预告", "我要骑车", "找找车位",
			"找找公厕", "违章停车", "停车欠费", "政策法规", "每日一题", "个人中心" };

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView, and its layout is set
		// with setFeatureInt only afterwards.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE); // 定义标题栏
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.titlebar);
		// 设置标题栏名称
		title = (TextView) findViewById(R.id.set_titleTextView);
		title.setVisibility(View.GONE);
		tit = (ImageView) findViewById(R.id.set_titleImageView);
		tit.setVisibility(View.VISIBLE);
		tit.setBackgroundResource(R.drawable.top);

		gnbtn = (ImageButton) findViewById(R.id.set_title_saveButton);
		gnbtn.setVisibility(View.VISIBLE);
		gnbtn.setImageResource(R.drawable.tittlecall);
		gnbtn.setOnClickListener(workhotlineClickListener); // 绑定点击事件

		// 设置退出按钮
		leftline = (LinearLayout) findViewById(R.id.lefttitlebar);
		leftline.setVisibility(View.VISIBLE);
		leftline.setOnClickListener(exitlistenter);

		isFirstSp = getSharedPreferences("update_newversion", Context.MODE_PRIVATE);
		isFirstIn = isFirstSp.getBoolean("isnewversion", false);
		isload = isFirstSp.getBoolean("isloadversion", false);
		// After an update, the release notes are shown once and t_mainlist is cleared so the grid
		// falls back to the default order; the flag is then reset, so later launches skip this
		// block.
		if (isFirstIn) {
			String str = "1.修改了部分软件BUG\n2.优化了程序";
			Dialog dialog = new AlertDialog.Builder(this)
					.setTitle("软件更新").setMessage(str)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
			DbAdapter dbAdapter = new DbAdapter(this);
			dbAdapter.open();
			dbAdapter.clearOneTable("t_mainlist");
			dbAdapter.close();
			dialog.show();
			SharedPreferences.Editor editor = isFirstSp.edit();
			editor.putBoolean("isnewversion", false);
			editor.commit();
		}
		// isloadversion stays false until refrushList or the theme-change path sets it, so until
		// the user has reordered the grid the stored order is thrown away on every launch and
		// rebuilt from the arrays.
		if (!isload) {
			DbAdapter dbAdapter = new DbAdapter(this);
			dbAdapter.open();
			dbAdapter.clearOneTable("t_mainlist");
			dbAdapter.close();
		}
		// The views are built before isnologin is known; the report row reads the flag when it is
		// clicked, not when it is set up.
		initView();
		loginUser = ((SspApplication) getApplicationContext()).getLoginUser();
		// A missing user or an empty phone number counts as anonymous, which makes the report row
		// offer registration instead of reporting.
		if ((loginUser == null) || (loginUser.getCalltel().equals(""))) {
			isnologin = true;
		}
		getTaskandDisplay(); // 开始检查推送消息
	}

	@Override
	protected void onResume() {
		super.onResume();
		// workdate_today holds the date of the last successful check; the default "-1" means it
		// was never checked.
		final SharedPreferences spPreferences=getSharedPreferences("workdate", Context.MODE_PRIVATE);
		String ta=spPreferences.getString("workdate_today", "-1");
		// The server is asked at most once per date, because the date is stored only after a
		// successful call, so a failed call is retried on the next resume. A "nowork" answer sets
		// workdate_check to "1", and nothing here sets it back.
		if(ta.equals("-1")||!ta.equals(Gongju.getSystemtime())){
			// The web call runs on its own thread, off the UI thread; the preferences object is
			// final so the runnable can capture it.
			new Thread(new Runnable() {
				@Override
				public void run() {
					webservice webservice = new webservice(MainAcitivity.this);
					boolean re=webservice.callFromweb("getIsWork", new String[]{}, new String[]{});
					if(re){
						if(webservice.getXmlString().equals("nowork")){
							spPreferences.edit().putString("workdate_check", "1").commit();
						}
						spPreferences.edit().putString("workdate_today",Gongju.getSystemtime()).commit();
					}
				}
			}).start();
		}
	}

	// 初始化
	private void initView() {
		wybl = (LinearLayout) findViewById(R.id.wyblline);
		sspdown = (ImageView) findViewById(R.id.ssp_down);
		sspdown.setBackgroundColor(Color.TRANSPARENT);
		// The arrow highlights on press and clears on release, mirroring a pressed state that the
		// row itself does not draw on the arrow.
		sspdown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The event is then passed to the row, so touching the arrow behaves like touching
				// the row, including its click.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sspdown.setBackgroundResource(R.drawable.tybg_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					sspdown.setBackgroundColor(Color.TRANSPARENT);
				}
				return wybl.onTouchEvent(event);
			}
		});
		// A logged-in user goes through Userstate, which answers through getUserdate; an anonymous
		// user is offered registration with request code 0, for which onActivityResult has no
		// branch.
		wybl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isnologin) {
					Userstate userstate = new Userstate(MainAcitivity.this);
					userstate.showIsClose(MainAcitivity.this);
				} else {
					new AlertDialog.Builder(MainAcitivity.this)
							.setTitle("提示")
							.setMessage("匿名用户不能上报案件哦！是否去注册")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
											Intent itIntent = new Intent(MainAcitivity.this, RegisterActivity.class);
											startActivityForResult(itIntent, 0);
										}
									})
							.setNegativeButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int whichButton) {
										}
									}).show();
				}
			}
		});

		zzcw = (LinearLayout) findViewById(R.id.zzcwline);
		bmggdown = (ImageView) findViewById(R.id.bmgg_down);
		bmggdown.setBackgroundColor(Color.TRANSPARENT);
		bmggdown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmggdown.setBackgroundResource(R.drawable.tybg_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					bmggdown.setBackgroundColor(Color.TRANSPARENT);
				}
				return zzcw.onTouchEvent(event);
			}
		});
		zzcw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1001 has no branch in onActivityResult, so returning from the news
				// list changes nothing here.
				Intent bmggIntent = new Intent(context, NewsActivity.class);
				bmggIntent.putExtra("type", "bmgg");
				startActivityForResult(bmggIntent, 1001);
			}
		});

		bmfw = (LinearLayout) findViewById(R.id.bmfwline);
		cgdtdown = (ImageView) findViewById(R.id.cgdt_down);
		cgdtdown.setBackgroundColor(Color.TRANSPARENT);
		cgdtdown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					cgdtdown.setBackgroundResource(R.drawable.tybg_pressed);
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					cgdtdown.setBackgroundColor(Color.TRANSPARENT);
				}
				return bmfw.onTouchEvent(event);
			}
		});
		bmfw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent cgdtIntent = new Intent(context, NewsActivity.class);
				cgdtIntent.putExtra("type", "cgdt");
				startActivityForResult(cgdtIntent, 1001);
			}
		});

		// 加载菜单网格布局
		initGridData();
		mGridView = (GridView) findViewById(R.id.gridview);
		gAdapter = new DragAdapter(this, gridData, msgHandler);
		gAdapter.setmInterface(this);
		mGridView.setAdapter(gAdapter);
		// 手指移动或抬起时清除选中格子的背景
		mGridView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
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
	 * Rebuilds the grid after settings changed which items are shown: the stored list is cleared
	 * first, initGridData then re-reads the stored list and the visibility flags, and the adapter
	 * is told to redraw.
	 */
	private void refreshMenu() {
		gList.clearData();
		initGridData();
		gAdapter.notifyDataSetChanged();
	}

	/**
	 * One visibility flag per position, read from "main_menu_is_show" under "main_menu_number:"
	 * plus the item's label; a missing key counts as shown.
	 */
	protected boolean[] isShow;

	private void initGridData() {
		gridData.clear();
		SharedPreferences sp = getSharedPreferences("main_menu_is_show",
				Context.MODE_PRIVATE);
		isShow = new boolean[text.length];
		gList = new GridList(this);
		// With no stored list, items are built in array order; setIndex records each item's
		// position in the static arrays, and hidden items are left out of both the display and the
		// stored list.
		if (gList.isEmpty()) {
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
		} else {
			// With a stored list, its order is kept and hidden items are removed in place.
			// Example: stored [A, B, C] with B hidden; at i = 1 B is removed, i drops to 0 and the
			// loop's i++ brings it back to 1, where C now sits and is checked.
			gridData = gList.getGridInfos();
			for (int i = 0; i < gridData.size(); i++) {
				GridInfo gInfo = gridData.get(i);
				isShow[i] = sp.getBoolean("main_menu_number:" + gInfo.getText(), true);
				if (!isShow[i]) {
					gridData.remove(i);
					// 删除后下一项移到当前位置，需要重新检查
					i--;
				}
			}
			gList.setGridInfos(gridData);
		}
	}

	/**
	 * Message 0 is posted shortly after returning from settings; the menu is rebuilt only when
	 * settings set main_menu_issort, and the flag is cleared so the next return does not rebuild
	 * again.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				SharedPreferences sp = getSharedPreferences("main_menu_is_show", Context.MODE_PRIVATE);
				if (sp.getBoolean("main_menu_issort", false)) {
					refreshMenu();
					sp.edit().putBoolean("main_menu_issort", false).commit();
				}
			}
		};
	};

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 4444 from settings closes the home screen and opens HuanyingActivity; the
		// following 1002 block still runs afterwards for the same result.
		if (requestCode == 1002 && resultCode == 4444) {
			finish();
			Intent itIntent = new Intent(MainAcitivity.this, HuanyingActivity.class);
			startActivity(itIntent);
		}
		if (requestCode == 1002) {
			SharedPreferences sPreferences = getSharedPreferences("them", Context.MODE_PRIVATE);
			// On a theme change the stored grid is cleared and isloadversion is set to true so the
			// recreated activity's onCreate does not clear t_mainlist again; recreate rebuilds the
			// activity with the new theme, and the theme flag is reset so it applies only once.
			if (sPreferences.getBoolean("them_style_change", false)) {
				gList.clearData();
				isFirstSp.edit().putBoolean("isloadversion", true).commit();
				recreate();
				sPreferences.edit().putBoolean("them_style_change", false).commit();
			} else {
				// The short delay posts the rebuild check through mHandler instead of running it
				// inside onActivityResult.
				mHandler.sendEmptyMessageDelayed(0, 10L);
			}
		}
	}

	// 退出监听事件
	private View.OnClickListener exitlistenter = new View.OnClickListener() {
		// Confirming ends the process at once through System.exit.
		public void onClick(View v) {
			new AlertDialog.Builder(MainAcitivity.this).setTitle("系统退出")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									System.exit(0);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
		}
	};

	// 点击标题栏按钮拨打热线的监听事件
	private View.OnClickListener workhotlineClickListener = new View.OnClickListener() {
		// The hotline comes from "login_user_info"; 96310 is used both when the key is missing and
		// when it holds an empty string.
		public void onClick(View v) {
			SharedPreferences sp = context.getSharedPreferences("login_user_info",Context.MODE_PRIVATE);
			num = sp.getString("hotline", "96310"); // 获取热线号码
			if (num.equals("")) {
				num = "96310";
			}
			new AlertDialog.Builder(context).setTitle("提示").setMessage("继续操作将会拨打热线" + num + "服务热线！产生话费按正常通话收取")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton){
									String toastStr = "正在拨打城管热线 : " + num;
									Gongju.callTel(context, num, toastStr);
								}
							})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).show();
		}
	};

	/**
	 * Besides the shared map manager, the polling timer is cancelled and the push notification
	 * removed, since both were started by this activity.
	 */
	@Override
	protected void onDestroy() {
		// 退出时释放地图资源
		// mBMapManager is static and shared. It is set to null after destroy so that a later
		// onDestroy does not destroy it twice.
		if (SspApplication.mBMapManager != null) {
			SspApplication.mBMapManager.destroy();
			SspApplication.mBMapManager = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		if (mNotificationManager != null) {
			mNotificationManager.cancel(NOTIFICATION_ID);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		finish();
		System.exit(0);
		ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses("cn.com.ixvelor.ssp");
		android.os.Process.killProcess(android.os.Process.myPid());
	};

	@Override
	public void getUserdate(boolean isclose, String closereason) {
		if (isclose) {
			new AlertDialog.Builder(this)
					.setTitle("用户已冻结")
					.setMessage("由于" + closereason + ",程序将退出,请拨打热线96310进行处理！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int whichButton){
									finish();
								}
					}).show();
		} else {
			Intent wyblIntent = new Intent(this, ReportActivity.class);
			startActivity(wyblIntent);
		}
	}

	/**
	 * Message 1 carries a tapped item's label in msg.obj, compared with the text array: only
	 * text[8] and text[10] open screens and every other label shows the not-yet-open toast.
	 * Message 3 records the view to highlight, and message 2 clears its background.
	 */
	public Handler msgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String textString = msg.obj.toString();
				Log.i("-----msgHandler------", textString + "----");
				if (textString.equals(text[5])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				}
				if (textString.equals(text[3])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				}
				if (textString.equals(text[1])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				}
				if (textString.equals(text[4])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[0])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[9])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[8])) {
					// 政策法规
					Intent zcfgIntent = new Intent(context, PolicyLawsBook.class);
					startActivityForResult(zcfgIntent, 1001);
				} else if (textString.equals(text[2])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[6])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[7])) {
					Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
				} else if (textString.equals(text[10])) {
					// 更多页面
					Intent settingIntent = new Intent(context,SettingActivity.class);
					// Request code 1002 makes the result pass through onActivityResult, which
					// applies theme or menu changes made in settings.
					startActivityForResult(settingIntent, 1002);
				}
			} else if (selectedView != null && msg.what == 2) {
				selectedView.setBackgroundColor(Color.TRANSPARENT);
			} else if (msg.what == 3) {
				selectedView = (View) msg.obj;
			}
		}
	};

	/**
	 * Null until the first message 3, so a message 2 before any tap changes nothing.
	 */
	private View selectedView = null;
	private Boolean isFirstIn = false;
	private Boolean isload = false;

	@Override
	public void refrushList(List<GridInfo> gInfos) {
		isFirstSp.edit().putBoolean("isloadversion", true).commit();
		gList.setGridInfos(gInfos);
		for (int i = 0; i < gInfos.size(); i++) {
			Log.e("" + i, gInfos.get(i).getText());
		}
	}

	/************************************************* 处理推送 **********************************/
	/**
	 * Notification 通知
	 * 
	 */
	private void getTaskandDisplay() {
		// Kept for the timer task, which runs on the timer's thread and builds intents and reads
		// preferences through it.
		mContext = this;
		// 状态栏提醒，使用默认铃声，点击后自动清除
		mNotification = new Notification(R.drawable.ic_launcher,"E通兰溪祝您生活愉快", System.currentTimeMillis());
		// Default sound on each notify, and the notification is removed when tapped.
		mNotification.defaults = Notification.DEFAULT_SOUND;
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		// 获取NotificationManager
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		timer = new Timer();
		ttask = new MyTimerTask();
		// The first poll runs immediately (delay 0), then every 30000 ms on the Timer's own
		// background thread, which keeps the web call off the UI thread.
		timer.schedule(ttask, 0, 30000); // 打开软件马上检查一次服务器
	}

	private void getPushMsg() {
		// Sends the current system time as "daytime" and parses the reply as a JSON list of
		// MessagePush; on failure msgpushs keeps its previous value.
		webservice ws = new webservice(this);
		boolean reb = ws.callFromweb("getPushMsg", new String[] { "daytime" },
				new String[] { Gongju.getSystemtime() });
		if (reb) {
			String xml = ws.getXmlString();
			msgpushs = new Gson().fromJson(xml,	new TypeToken<List<MessagePush>>() {}.getType());
		}
	}

	// 定时任务：30秒检查一次推送
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Only the first message in the list is used, and it is posted only when its id
			// differs from the stored "msgid", which is then saved. Example: stored "" and the
			// poll returns id "7", so it notifies and stores "7"; the next poll returning "7"
			// posts nothing.
			getPushMsg();
			if (msgpushs != null && msgpushs.size() > 0) {
				SharedPreferences spPreferences = mContext.getSharedPreferences("msgpublish",Context.MODE_PRIVATE);
				String idString = spPreferences.getString("msgid", "");
				if (!idString.equals(msgpushs.get(0).getId())) {
					// Tapping the notification reopens this activity, with the flag resetting its
					// task if needed.
					Intent mIntent = new Intent(mContext, MainAcitivity.class);
					mIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					PendingIntent mContentIntent = PendingIntent.getActivity(mContext, 0, mIntent, 0);
					mNotification.setLatestEventInfo(mContext, msgpushs.get(0).getTitle(),
									msgpushs.get(0).getAdvice(),mContentIntent);
					mNotificationManager.notify(NOTIFICATION_ID, mNotification);
					spPreferences.edit().putString("msgid", msgpushs.get(0).getId()).commit();
				}
			} else {
				// A null or empty list removes any shown notification, though the stored id is
				// kept.
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
		}
	}

	/**************************************** 处理整个网格的点击事件 **************************************/
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			GridInfo gInfo = gridData.get(position);
			if (gInfo.getText().toString().equals(text[5])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			}
			if (gInfo.getText().toString().equals(text[3])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			}
			if (gInfo.getText().toString().equals(text[1])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			}
			if (gInfo.getText().toString().equals(text[4])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[0])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[9])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[8])) {
				// 政策法规
				Intent zcfgIntent = new Intent(context, PolicyLawsBook.class);
				startActivityForResult(zcfgIntent, 1001);
			} else if (gInfo.getText().toString().equals(text[2])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[6])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[7])) {
				Toast.makeText(MainAcitivity.this, "正在建设中，暂时不开放", Toast.LENGTH_LONG).show();
			} else if (gInfo.getText().toString().equals(text[10])) {
				// 更多页面
				Intent settingIntent = new Intent(context, SettingActivity.class);
				// Settings opens with 1002, like the msgHandler path, so onActivityResult applies
				// its changes.
				startActivityForResult(settingIntent, 1002);
			}
		}
	};

}
