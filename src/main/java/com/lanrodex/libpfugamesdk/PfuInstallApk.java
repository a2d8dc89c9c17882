/*
 * Handles a tap on a promoted game. It reports the click, stops if the game is already installed,
 * opens a shop URL in the browser, or downloads the APK with DownloadManager and then starts
 * installing it. All state lives in static fields that every method and both receivers share, so
 * init must run before anything else. Download path: prepareDownload sets apkName and
 * downloadApkPath, backDownload queues the download and registers the completion receiver, and
 * that receiver later calls installApkO. installApkO saves the path in preferences, listens for
 * package changes, and on Android 8.0 and later checks install permission first.
 */
package com.lanrodex.libpfugamesdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;

import java.io.File;

/**
 * 安装与下载
 */

public class PfuInstallApk {

	public static Activity act;
	public static Context context;
	public static PfuGameSdk agent;

	private static String TAG = "PfuSdk";

	private static String jumpPackageName = "";
	private static DownloadManager mManager;
	/**
	 * Set in backDownload and cleared only when the completion broadcast arrives; onGameItemClick
	 * refuses new taps while it is true.
	 */
	private static boolean isDownloading = false;//文件下载状态
	public static String apkName = "";
	/**
	 * Set by prepareDownload and read later by the completion receiver, which installs whatever
	 * path this holds when the broadcast arrives.
	 */
	public static String downloadApkPath = "";

	//下载完成监听
	private static BroadcastReceiver receiver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
			String action = intent.getAction();
			if(action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)){					
				isDownloading = false;
				print("后台下载完成");
				// Unregistered on the first completion broadcast, so the receiver is active only
				// while a download is pending; backDownload registers it again each time.
				act.unregisterReceiver(receiver);
				
				DownloadManager.Query query=new DownloadManager.Query();
				long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
				query.setFilterById(id);
				Cursor cursor = manager.query(query);
				// Installs only when the row exists and its status is successful; a failed
				// download just clears isDownloading.
				if(cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
					int fileUriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileUri = cursor.getString(fileUriIdx);
					// Used only for logging; the install uses downloadApkPath, not the cursor's
					// URI.
					String fileName = Uri.parse(fileUri).getPath();
					print("下载文件:"+fileName);					
					
					File apkFile = new File(downloadApkPath);
					// Compares the last four characters, e.g. apkName "pkg_game.apk" gives ".apk",
					// so the install starts.
					if(apkName.substring(apkName.length() -4, apkName.length()).equals(".apk")) installApkO(context,apkFile.toString());					
				}
				cursor.close();
			}
		}
	};
	//监听安装apk变化
	private static BroadcastReceiver apkInstallListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {                // 安装
				// Unregisters after the first added-package broadcast; removals and replacements
				// are only logged and leave the listener registered.
				act.unregisterReceiver(apkInstallListener);
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {        // 卸载

				Log.d(TAG,"安装包监听---ACTION_PACKAGE_REMOVED");

			}else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {        // 替换

				Log.d(TAG,"安装包监听---ACTION_PACKAGE_REPLACED");

			}
		}
	};
	
	public static void init(Activity a, PfuGameSdk b){
		act = a;
		// Both fields point to the same activity.
		context = a;
		agent = b;
	}

	public static void onGameItemClick(final GameApkInfo gameInfo) {	    
		if(gameInfo==null){
	    	AppUtils.showToast("下载信息错误");
		    return;
	    }
	    print("点击了游戏:"+gameInfo.jumpurl);
	    
		if(isDownloading){
	    	AppUtils.showToast("正在下载");
		    return;
	    }
		jumpPackageName = gameInfo.jumppkname;
	    //游戏点击的  异步请求
		HttpUtils.sendStatic(PfuGameSdk.packageName, gameInfo.jumppkname, PfuGameSdk.channel, 1, new HttpUtils.PFUHttpCallBack() {
			@Override
			public void successCallback(String result) {}
			@Override
			public void failureCallback(String errorMsg) {}
		});
		
	    if(AppUtils.checkAppInstalled(gameInfo.jumppkname)){
	    	AppUtils.showToast("这个游戏已经安装了哦～");
		    return;
	    }
	    
		print("shopUrl:"+gameInfo.shopurl);
		// Any URL containing "http" anywhere takes the shop route and skips the download.
		if(gameInfo.shopurl!=null && !gameInfo.shopurl.isEmpty() && gameInfo.shopurl.contains("http")){
			jumpWebShop(gameInfo.shopurl);
			return;
		}
				
		// A URL containing ".apk" anywhere is downloaded directly; any other URL is resolved to a
		// real APK URL on a background thread.
		if(gameInfo.jumpurl.contains(".apk")){
			prepareDownload(gameInfo.jumpurl);
		}else {
			// 跳转链接  去拿真实apk资源 ,立即下载

			new Thread(new Runnable() {
				@Override
				public void run() {
					String apkUrl = HttpUtils.getRealApkUrl(gameInfo.jumpurl);
					//先在子线程中直接获取,然后用handler去主线程更新
					Message m = new Message();
					// what = 1 carries the resolved URL to PfuGameSdk.MyHandler so it is handled
					// on the main thread.
					m.what = 1;
					m.obj = apkUrl;
					PfuGameSdk.MyHandler.sendMessage(m);

				}
			}).start();

		}

	}
	
	//跳转应用商店
	public static void jumpWebShop(String url){
		try{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Targets one specific browser activity; if it cannot be started, the exception is
			// caught and a toast is shown.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			act.startActivity(intent);
			
		}catch(Exception e){
			e.printStackTrace();
			AppUtils.showToast("跳转商店失败");
		}
	}
	
	
	public static void prepareDownload(String jumpUrl) {
		//获取文件名
		String[] list = jumpUrl.split("/");
		String saveName = list[list.length - 1];
		
		apkName = PfuGameSdk.packageName + "_" +saveName;
		downloadApkPath = getDownloadPath(apkName);
		print("prepareDownload:"+downloadApkPath);
		File apkFile = new File(downloadApkPath);

		print(apkFile.toString()+",是否存在:"+apkFile.exists());

		// A file left from an earlier download is installed straight away, with no new download.
		if(apkFile.exists()){
			AppUtils.showToast("开始安装");
			installApkO(context,apkFile.toString());
		}else{
			AppUtils.showToast("开始下载");
		    backDownload(jumpUrl);
		}
		
	}
	

	
	public static void installApkO(Context context,String downloadApkPath){
		
		print("开始安装:"+downloadApkPath);
		// An empty path returns before the listener is registered and before the agent is
		// notified.
		if(downloadApkPath==null || downloadApkPath.isEmpty()) return;	
		registerApkInstallListener();
			
		agent.HandleDownloadFinish();
		//存储信息
		SharedPreferences sharedPreferences = agent.getSharedData();
		// The path is saved before the permission check, so it is stored even when the settings
		// branch below starts no install.
		sharedPreferences.edit().putString("installingApk",downloadApkPath).apply();
		
		boolean haveInstallPermission;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			//先获取是否有安装未知来源应用的权限
			haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
			if (!haveInstallPermission) {//没有权限
				//跳转设置页申请权限
				Uri packageUri = Uri.parse("package:" + AppUtils.getRootAppPackageName());
				Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
				// Opens the settings page for this package under request code 10086; this branch
				// does not install anything.
				act.startActivityForResult(intent, 10086);

			} else {//拥有权限
				Log.i(TAG, "8.0手机已经拥有安装未知来源应用的权限，直接安装！");
				//有权限，开始安装应用程序
				AppUtils.installApk(context, downloadApkPath);
			}
		}else {//8.0以下的
			AppUtils.installApk(context, downloadApkPath);
		}
	}
	
    private static void backDownload(String jumpUrl) {

		print("开始后台下载...");
		
    	isDownloading = true;
    	mManager=(DownloadManager) act.getSystemService(Context.DOWNLOAD_SERVICE);
		
		Uri uri = Uri.parse(jumpUrl);
		DownloadManager.Request request=new DownloadManager.Request(uri);
		// Downloads over mobile or Wi-Fi, but not while roaming.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE |DownloadManager.Request.NETWORK_WIFI);
		request.setAllowedOverRoaming(false);
		// Matches getDownloadPath(apkName), so the file written here is the one the receiver
		// installs.
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"PfuDownload/" + apkName);
		mManager.enqueue(request);
		
		// Registered on the activity after the download is queued; the receiver removes itself
		// when the download completes.
		act.registerReceiver(receiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		
		agent.StartDownload();
	}
    
    //注册apk变化监听
    private static void  registerApkInstallListener(){

		//sd卡挂载广播
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		//安装，卸载，替换监听
		intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// 必须添加的动作，数据的Scheme
		intentFilter.addDataScheme("package");


		// The "package" data scheme added above is required because package broadcasts carry a
		// package: URI; without it the filter would not match them.
		act.registerReceiver(apkInstallListener,intentFilter);



	}
    /**
     * 获取文件下载路径
     */
    public static String getDownloadPath(String apkName){
        // For example, the public Downloads directory plus "/", then "PfuDownload/" and apkName.
        String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+File.separator;
        String downloadPath = sdPath+"PfuDownload"+File.separator+apkName;
        return downloadPath;
    }
	
	public static void print(String info){
		Log.i("PfuSdk", info);
	}
	
    
}
