package app.chat;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.util.EasyUtils;
import com.cyvavo.lozlife.LozLifeApplication;
import com.cyvavo.lozlife.MainActivity;
import com.cyvavo.lozlife.R;

import java.util.Random;

/**
 * 新消息通知
 */
public class MessageNotifier {

	protected Ringtone ringtone = null;

	protected NotificationManager notificationManager = null;

	private NotificationChannel channel = null;

	protected AudioManager audioManager = null;

	protected Vibrator vibrator = null;

	protected Context context = null;

	protected int badgeCount = 0;

	private String channelName = "loz_channel_name";

	private String channelId = "loz_channel_id";

	private String channelDescription = "loz_channel_description";

	protected long lastNotifyTime;

	public MessageNotifier() {

	}


	public static String getMessageSummary(EMMessage message) {
		String content = "";
		switch (message.getType()) {
			case LOCATION:
				content = LozLifeApplication.getInstance().getString(R.string.location);
				break;
			case IMAGE:
				content = LozLifeApplication.getInstance().getString(R.string.image);
				break;
			case VOICE:
				content = LozLifeApplication.getInstance().getString(R.string.voice);
				break;
			case VIDEO:
				content = LozLifeApplication.getInstance().getString(R.string.video);
				break;
			case TXT:
				content = ((TextMessageBody)message.getBody()).getMessage();
				int type = 0;
				try {
					type = ConversationItem.getIntAttribute(message, "attr1", 0);
				}catch(Exception e){}
				switch(type) {
					case 4:
						content = LozLifeApplication.getInstance().getString(R.string.redbag);
						break;
				}
				break;
			case FILE:
				content = LozLifeApplication.getInstance().getString(R.string.file);
				break;
		}
		return content;
	}

	@SuppressLint("WrongConstant")
	protected void createChannel() {
		if(channel == null){
			channel = new NotificationChannel(channelId, channelName, android.app.NotificationManager.IMPORTANCE_HIGH);
			channel.setDescription(channelDescription);
			channel.enableVibration(true);
			long[] vibrationPattern = {0, 300, 300, 300};
			channel.setVibrationPattern(vibrationPattern);
			notificationManager.createNotificationChannel(channel);
		}
	}

	public Notification.Builder buildOreoNotification(){

		Intent intent = new Intent(context, MainActivity.class);

		final int ON_NOTIFICATION_ID = new Random(666).nextInt(9999) + 1;
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				ON_NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Notification.Builder builder = new Notification.Builder(context, channelId)
				.setTicker("")
				.setContentTitle("您有一条新的消息")
				.setSmallIcon(R.drawable.launch_logo)
				.setContentText("")
				.setDefaults(Notification.DEFAULT_ALL)
				.setVibrate(new long[]{0,300,300,300})
				.setPriority(Notification.PRIORITY_HIGH)
				//点击是否删除
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		return builder;
	}


	protected androidx.core.app.NotificationCompat.Builder buildCompatNotification(boolean fromBackground){
		androidx.core.app.NotificationCompat.Builder mBuilder = new androidx.core.app.NotificationCompat.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setWhen(System.currentTimeMillis())
				.setAutoCancel(true);

		Intent mIntent = context.getPackageManager().getLaunchIntentForPackage(
				context.getApplicationInfo().packageName);
		final int ON_NOTIFICATION_ID = 754;
		int requestCode = ON_NOTIFICATION_ID;

		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				requestCode, mIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		mBuilder.setContentTitle("您有一条新的消息");
		mBuilder.setTicker("");
		mBuilder.setContentText("");
		mBuilder.setContentIntent(pendingIntent);
		mBuilder.setNumber(badgeCount);
		return mBuilder;
	}

	public MessageNotifier attach(Context actContext) {
		context = actContext;
		notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		audioManager = ((AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE));
		vibrator = (Vibrator) context
				.getSystemService(Context.VIBRATOR_SERVICE);

		return this;
	}

	public synchronized void onMessageReceived(EMMessage message, String fromUsername) {
		if(EMChatManager.getInstance().isSlientMessage(message)){

			return;
		}
		
		// 判断app是否在后台
		if (!EasyUtils.isAppRunningForeground(context)) {
			notifyMessage(message,fromUsername,false);
		}else{
			notifyMessage(message,fromUsername,true);
		}
		playAlert(message);
	}

	protected void notifyMessage(EMMessage message, String fromUsername,boolean fromBackground) {

		showNotification(message,fromUsername,fromBackground,true );
	}

	protected void showNotification(EMMessage message, String fromUsername,boolean fromBackground,boolean isBeep){
		try {
			final int ON_NOTIFICATION_ID = 754;
			final int ON_NOTIFICATION_IN_BACKGROUND = 758;
			Notification notification;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createChannel();
				notification = buildOreoNotification().build();

			} else {
				notification = buildCompatNotification(fromBackground).build();
			}

			if (fromBackground) {
				notificationManager.notify(ON_NOTIFICATION_IN_BACKGROUND, notification);
				notificationManager.cancel(ON_NOTIFICATION_IN_BACKGROUND);
			} else {
				notificationManager.notify(ON_NOTIFICATION_ID, notification);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	
	public void playAlert(EMMessage emMessage) {
		if(emMessage != null && EMChatManager.getInstance().isSlientMessage(emMessage)){
			return;
		}
		if ((System.currentTimeMillis() - lastNotifyTime) < 1000) {
			// received new messages within 1 second, skip play ringtone
			return;
		}
		
		try {
			lastNotifyTime = System.currentTimeMillis();
			// 判断是否处于静音模式
			if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {

				return;
			}

			long[] pattern = new long[]{0, 180, 80,  120 };
			vibrator.vibrate(pattern, -1);

			if (ringtone == null) {
				Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				ringtone = RingtoneManager.getRingtone(context, ringtoneUri);
				if (ringtone == null) {

					return;
				}
			}
			if (!ringtone.isPlaying()) {
				String vendor = Build.MANUFACTURER;

				ringtone.play();
				// on samsung devices, stop the ringtone after 3s if it is still playing
				if (vendor != null && vendor.toLowerCase().contains("samsung")) {
					Thread ctlThread = new Thread() {
						public void run() {
							try {
								Thread.sleep(3000);
								if (ringtone.isPlaying()) {
									ringtone.stop();
								}
							} catch (Exception e) {
							}
						}
					};
					ctlThread.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
