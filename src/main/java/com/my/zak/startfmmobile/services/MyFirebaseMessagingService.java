/*
 * Turns each incoming data message into a notification that opens MainActivity on the post named
 * by the "postid" key. The title, body and postId fields are overwritten by every message. The
 * "image_url" picture is downloaded synchronously inside onMessageReceived, and the big-picture
 * style is used only if that download decodes to a bitmap. Each message is posted with
 * notification id 0, so a new message replaces the one already shown. onNewToken does nothing with
 * the token beyond its own calls.
 */
package com.my.zak.startfmmobile.services;

import ae.admedia.zak.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import app.log.AppUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.my.zak.startfmmobile.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public String title, body;
    public String postId;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        AppUtils.prepare();
        String.valueOf(remoteMessage);
        String.valueOf(remoteMessage.getData());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String,String> values = remoteMessage.getData();
            postId = values.get("postid");
            title = values.get("title");
            body = values.get("body");
            String imageUrl = values.get("image_url");
            Bitmap bm = null;
            // These extras match the ones SplashActivity builds for a "postid" launch, so both
            // paths open the same post screen in MainActivity.
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("media_id", "posts/" + postId);
            intent.putExtra("req_frag", 8);
            intent.putExtra("data_type", 7);
            intent.putExtra("from_notification", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT means this pending intent can be sent only once. FLAG_UPDATE_CURRENT
            // gives an unused one this message's extras, so the notification opens this post.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = getString(R.string.default_notification_channel_id);
            Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            NotificationCompat.BigPictureStyle bps=null;
            AppUtils.prepare();
            try{
                // If "image_url" is missing, new URL(null) throws MalformedURLException. That is
                // an IOException, so the catch handles it and the notification is built without a
                // picture.
                URL url = new URL(imageUrl);
                HttpURLConnection con = (HttpURLConnection)url.openConnection();
                con.setDoInput(true);
                con.connect();
                InputStream is = con.getInputStream();
                // decodeStream returns null for data that is not an image, which also leaves the
                // plain notification style in place.
                bm = BitmapFactory.decodeStream(is);
                is.close();
                con.disconnect();

            } catch(IOException e) {
                e.printStackTrace();
                AppUtils.prepare();
            }
            // notification with image
            if(bm!=null){
                bps=new NotificationCompat.BigPictureStyle();
                bps.setBigContentTitle(title);
                // Html.fromHtml strips markup from the body for the expanded summary, while
                // setContentText below uses the body as received.
                bps.setSummaryText(Html.fromHtml(body).toString());
                bps.bigPicture(bm);
            }

            NotificationCompat.Builder builder=new NotificationCompat.Builder(this, channelId);
            builder.setSmallIcon(R.drawable.ic_notification_icon);
            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setAutoCancel(true);
            builder.setSound(defaultSoundUri);
            builder.setContentIntent(pendingIntent);
            if(bps!=null){
                builder.setStyle(bps);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel is created on every message. Creating a channel that already exists
                // with the same id does not add a second one.
                NotificationChannel channel = new NotificationChannel(channelId,
                        getString(R.string.app_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 makes each notification replace the previous one rather than
            // stacking.
            notificationManager.notify(0, builder.build());
        }
    }

    @Override
    public void onNewToken(String token) {
        String.valueOf(token);
        AppUtils.prepare();
    }
}
