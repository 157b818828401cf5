/*
 * Background service that receives push messages over MQTT and shows each one as a notification.
 * onStartCommand reads the device id saved in the DemoPushService preferences. If there is one and
 * no client is stored yet, it connects on its own thread and subscribes to icoupon/ plus that id;
 * the client is stored only after that. Messages arrive through the MqttCallback methods, and
 * onDestroy disconnects the stored client. The broker address comes from the icoupon.push system
 * property.
 */
package com.quavora.pushutils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quavora.icoupon.ui.MainActivity;
import com.quavora.icoupon.ui.R;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 后台推送服务：以设备ID连接推送服务器(MQTT)，订阅本设备的主题，把收到的每条消息显示为通知
 */
public class PushService extends Service implements MqttCallback {
	private static final String TAG = "PushService";
	private MqttClient mClient;
	private int mNotifyId = 0;

	// 启动推送服务
	public static void actionStart(Context ctx) {
		ctx.startService(new Intent(ctx, PushService.class));
	}

	// 推送服务器地址，默认为本机
	public static String getBrokerUrl() {
		return System.getProperty("icoupon.push", "tcp://127.0.0.1:1883");
	}

	// 每台设备订阅自己的主题
	public static String getTopic(String deviceID) {
		return "icoupon/" + deviceID;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Without a saved device id nothing connects; the service stays sticky and checks again on
		// the next start command.
		final String deviceID = getSharedPreferences("DemoPushService", MODE_PRIVATE).getString("deviceID", null);
		if (deviceID != null && mClient == null) {
			// Connecting is network I/O, so it runs off the main thread. mClient is set only after
			// subscribe succeeds, so a failed attempt leaves it null and a later start command
			// tries again.
			new Thread() {
				public void run() {
					try {
						MqttClient client = new MqttClient(getBrokerUrl(), deviceID, new MemoryPersistence());
						client.setCallback(PushService.this);
						client.connect();
						// QoS 1 asks the broker to deliver each message at least once.
						client.subscribe(getTopic(deviceID), 1);
						mClient = client;
					} catch (MqttException e) {
						Log.e(TAG, "连接推送服务器失败", e);
					}
				}
			}.start();
		}
		return START_STICKY;
	}

	@Override
	public void messageArrived(String topic, MqttMessage message) throws Exception {
		// 点击通知打开程序
		PendingIntent pi = PendingIntent.getActivity(this, 0,
				new Intent(this, MainActivity.class), PendingIntent.FLAG_UPDATE_CURRENT);
		// Each notification gets the next id, e.g. 1, 2, 3, so a new message adds a notification
		// instead of replacing the previous one.
		Notification n = new Notification.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(new String(message.getPayload(), "UTF-8"))
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(++mNotifyId, n);
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Only logs the cause; nothing here reconnects.
		Log.e(TAG, "推送连接断开", cause);
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}

	@Override
	public void onDestroy() {
		try {
			if (mClient != null) {
				mClient.disconnect();
			}
		} catch (MqttException e) {
			Log.e(TAG, "断开推送连接失败", e);
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
