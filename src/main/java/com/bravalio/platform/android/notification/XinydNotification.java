/*
 * Turns a push payload map into a system notification. pushNotification takes the JSON from the
 * "html" entry, or else from the "default" entry, and finds the sound, icons and launch intent in
 * the app's own resources. It then builds and posts the notification and reports it through
 * sendNotificationToPubSub. The static pushNotification flag gates every post, and the static
 * notificationCount, shared across calls, keeps pending intents distinct. clearAllNotify cancels
 * everything through Constant.activity.
 */
package com.bravalio.platform.android.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.track.BigDataTrack;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 消息推送
 * */
public class XinydNotification {
	/**
	 * Checked at the start of each pushNotification call; while it is false, payloads are dropped
	 * without being parsed.
	 */
	public static boolean pushNotification = true;
	/**
	 * Grows by one for each payload that gets past parsing, for the life of the process; nothing
	 * here resets it.
	 */
	private static int notificationCount = 0;
	
	/**
	 * 是否需要推送消息，类似于开关
	 * 
	 * @param flag true：推送     false：不推送
	 * */
	public static void shouldPushNotification(boolean flag) {
		pushNotification = flag;
	}	

	/**
	 * 收集消息推送信息，添加消息监听
	 * 
	 * @param context The application context.
	 * @param message The <code>Notification</code> data.
	 * */
	@SuppressWarnings("unused")
	public static void pushNotification(Context context, Map<String, String> message){
		// Everything runs inside one try, so a bad payload or a missing system service is printed
		// and the method returns without posting.
		try {
			if (!pushNotification)
				return;
			
			String root = context.getPackageName();
			String defaultMsg = message.get("default");
			String htmlMsg = message.get("html");
			
			XinydUtils.logE("default ---> "+ defaultMsg);
			XinydUtils.logE("html ---> "+ htmlMsg);
			
			JSONObject msgJson = null;
			boolean needBigText = false; // 消息是否为html格式
			// A null or non-JSON html entry throws here and falls through to the default entry.
			// When html parses, its text and title are later rendered as HTML.
			try {
				msgJson = new JSONObject(htmlMsg);				
			}catch (Exception e) {
				e.printStackTrace();
			}
			
			if (msgJson != null) {
				needBigText = true;
			}else{
				try {
					msgJson = new JSONObject(defaultMsg);				
				}catch (Exception e) {
					
				}				
			}			
			
			// Neither entry parsed as JSON, so there is nothing to show.
			if (msgJson == null){
				return;
			}
			
			String text = msgJson.optString("text", "");
			String title = msgJson.optString("title", "");
			String subtitle = msgJson.optString("subtitle", "");
			int notificationId = msgJson.optInt("notify_id", 2234);
			boolean overwrite = msgJson.optBoolean("overwrite", false);
			String noticeId = msgJson.optString("notice_id", "");
			String pushId = msgJson.optString("push_id", "");
			String frontendParams = msgJson.optString("frontend_params", "");
			String imgName = msgJson.optString("icon_img", "");  //展示图标
			String soundName = msgJson.optString("soundName", ""); //展示声音
			// An empty soundName falls back to the raw resource named "2". On Android O and above
			// the chosen name is also the channel ID, so each sound gets its own channel.
			if (TextUtils.isEmpty(soundName)) {
				soundName = "2";
			}
			// getIdentifier returns 0 when the app has no such raw resource; sound then stays null
			// and the defaults below switch to the system sound.
			int soundId = context.getResources().getIdentifier(soundName, "raw", root);
			Uri sound = null;
			if (soundId > 0) {
				sound = Uri.parse("android.resource://" + root + "/" + soundId);				
			}
			// Assumes the launch activity is the class MainActivity directly under the package
			// name; the extras carry the payload IDs to it when the user taps.
			String mainActivity = root + ".MainActivity";
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			// 打开应用
			Intent mainIntent = new Intent(Intent.ACTION_MAIN);
			mainIntent.setComponent(new ComponentName(root, mainActivity));
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			mainIntent.putExtra("notice_id", noticeId);
			mainIntent.putExtra("push_id", pushId);
			mainIntent.putExtra("frontend_params", frontendParams);
			mainIntent.putExtra("xinyd_notification_count", notificationCount);
			// Incremented after being stored, so the first payload carries count 0 in its extras
			// but request code 1 below.
			notificationCount++;
			
			// 填充自定义PendingIntent数据的挂起意图，使该数据这是要执行操作。
			// The count as request code gives each notification its own intent and extras.
			PendingIntent contentIntent = PendingIntent.getActivity(context, notificationCount,
					mainIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);			

			Notification.Builder builder = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// Creating a channel whose ID already exists does not reapply its sound or light
				// settings, so these take effect only the first time a soundName is used.
				NotificationChannel channel = new NotificationChannel(soundName, "channel_" + soundName, NotificationManager.IMPORTANCE_HIGH);
				channel.enableLights(true); //设置提示灯亮灭
				channel.setLightColor(Color.GREEN); //设置提示灯颜色
				channel.setShowBadge(true); //应用图标上显示消息角标
				channel.setBypassDnd(true); //是否绕过请勿打扰模式
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				if (sound != null) {		
					channel.setSound(sound, Notification.AUDIO_ATTRIBUTES_DEFAULT);		
				}				
				nm.createNotificationChannel(channel);
				builder = new Notification.Builder(context, soundName); 				
			}else{
				builder = new Notification.Builder(context); 				
			}
			
			// Small-icon lookup order is ic_stat_name in drawable, then mipmap, then platform in
			// drawable, then mipmap; the first nonzero ID wins.
			int iconid = context.getResources().getIdentifier("ic_stat_name", "drawable", root);
			if (iconid == 0){
				iconid = context.getResources().getIdentifier("ic_stat_name", "mipmap", root);
			} 	
			if (iconid == 0){
				iconid = context.getResources().getIdentifier("platform", "drawable", root);
			}
			if (iconid == 0){
				iconid = context.getResources().getIdentifier("platform", "mipmap", root);
			}
			if (iconid > 0){
				builder.setSmallIcon(iconid);  //设置状态栏通知图标
			}			
			
			Bitmap icon = null;
			// The large icon tries icon_img in drawable, then mipmap, then ic_launcher in
			// drawable, then mipmap; each null bitmap moves the search to the next step.
			if (!TextUtils.isEmpty(imgName)) {
				icon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName, "drawable", root));
				if (icon == null) {
					icon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(imgName, "mipmap", root));
				}	
			}
			
			if (icon == null) {
				icon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "drawable", root));
			}
			
			if (icon == null) {
				icon = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier("ic_launcher", "mipmap", root));
			}
			
			if (icon != null) {				
				builder.setLargeIcon(icon); //设置下拉列表中的图标
			}
			
			// HTML payload: title, text and ticker are rendered from markup, and with a subtitle
			// the expanded view shows the subtitle and the text on separate lines.
			if (needBigText) {
				builder.setContentText(Html.fromHtml(text)) // 设置消息内容
		     	 .setContentTitle(Html.fromHtml(title))  // 设置消息标题
		     	 .setTicker(Html.fromHtml(text));   //通知首次出现在通知栏，带上升动画效果的
				if (!TextUtils.isEmpty(subtitle)) {//设置大通知栏
					String res = subtitle + "<br>" + text;
					Spanned bigResult = Html.fromHtml(res);
					builder.setStyle(new Notification.BigTextStyle().bigText(bigResult));
				}
			}else{
				// Plain payload: the text is shown as is, but the expanded view still goes through
				// Html.fromHtml, with the subtitle in bold above the text.
				builder.setContentText(text) // 设置消息内容
		     	 .setContentTitle(title)  // 设置消息标题
		     	 .setTicker(text);   //通知首次出现在通知栏，带上升动画效果的	
				if (!TextUtils.isEmpty(subtitle)) {//设置大通知栏
					String res = "<b>"+ subtitle +"</b>" + "<br>" + text;
					Spanned bigResult = Html.fromHtml(res);
					builder.setStyle(new Notification.BigTextStyle().bigText(bigResult));
				}				
			}					
			
			int defaults;
			// With no custom sound, the system default sound and vibration are used; with one,
			// only default vibration is kept and the custom sound is set on the builder.
			if (sound == null) {					
				defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			}else{
				defaults = Notification.DEFAULT_VIBRATE;
				builder.setSound(sound);  //推送声音
			}
			Notification notification = null;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				notification = builder.setPriority(Notification.PRIORITY_HIGH) //设定通知的优先级
						.setContentIntent(contentIntent) //设置消息的Intent
						.setAutoCancel(true)	//点击自动消失
						.setDefaults(defaults) 
						.setChannelId(soundName)
						.build();						
			}else{
				notification = builder.setPriority(Notification.PRIORITY_HIGH) //设定通知的优先级
						.setContentIntent(contentIntent) //设置消息的Intent
						.setAutoCancel(true)	//点击自动消失
						.setDefaults(defaults) 
						.build();				
			}
			
			// Reported with action 1 before posting, so the event is sent even if notify then
			// fails.
			sendNotificationToPubSub(pushId, noticeId, 1, frontendParams);
			
			// With overwrite, the fixed tag makes each payload with the same notify_id replace the
			// last one. Otherwise the text is the tag, so only payloads with the same id and the
			// same text replace each other.
			if (overwrite) {
				XinydUtils.logE("111111111111111");
				nm.notify("SDK notification", notificationId, notification);
			}else{
				XinydUtils.logE("222222222222222");
				nm.notify(text, notificationId, notification);//通知notification，打开该Notification
			}			
			
			reportNotification(noticeId, "receive");
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/** 
	 * 发送游戏定义好的事件和数据上报到大数据  
	 *   
	 * @param pushId 消息唯一标识
	 * @param noticeId 消息类型唯一标识
	 * @param action 事件动作标识
	 * @param frontendParams 前端所需配置，为空时不上报
	 */
	public static void sendNotificationToPubSub(String pushId, String noticeId, int action, String frontendParams){
		// Builds a flat JSON event and passes its string to BigDataTrack. Constant.currentUser is
		// read before the try, so it must be set; Constant.deviceID supplies value_5.
		XinydUtils.logE("sendNotificationToPubSub action: "+ action);
		String userId =  Constant.currentUser.getUserID();
		try {
			JSONObject json = new JSONObject();
			json.put("event_type", 4);
			json.put("action", action);			
			json.put("position", noticeId);
			json.put("timestamp_mills", System.currentTimeMillis());
			json.put("type", 510);
			json.put("value_1", pushId);
			json.put("value_2", userId);
			// value_3 is left out entirely, not sent empty, when there are no frontend parameters.
			if (!TextUtils.isEmpty(frontendParams)) {
				json.put("value_3", frontendParams);
			}
			json.put("value_4", "android");
			json.put("value_5", Constant.deviceID);
			String data = json.toString();
			XinydUtils.logE("sendNotificationToPubSub data: "+ data);		

			BigDataTrack.sendDataToPubSub(data);
		}catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/** 
	 * 通知上报（空实现）
	 * 
	 * @param noticeId 消息的唯一标识
	 * @param action 消息推送来之后相关操作；receive:收到，click:点击
	 * */
	public static void reportNotification(String noticeId, String action){		
	}

	/** 
	 * 清除所有的消息
	 * */
	public static void clearAllNotify() {
		// Uses Constant.activity rather than a passed context, and the getSystemService call sits
		// outside the try, so only failures in cancelAll are caught.
		NotificationManager notificationManager = (NotificationManager) Constant.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			notificationManager.cancelAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
