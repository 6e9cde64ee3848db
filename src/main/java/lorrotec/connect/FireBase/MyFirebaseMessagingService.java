/*
 * Handles incoming push messages: each one is logged, then either relayed inside the app as a
 * local broadcast or shown as a system notification. If the data field pageType equals TicTacToe,
 * ignoring case, the four player fields are broadcast with the action game. Any other message goes
 * to sendNotification, which saves the page and web link in TinyDB, may download an image and
 * posts a notification that opens SplashActivity. drawableToBitmap and getBitmapFromURL supply the
 * icon and picture bitmaps for that notification.
 */
package lorrotec.connect.FireBase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.text.Html;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import lorrotec.connect.R;
import lorrotec.connect.ui.SplashActivity;
import lorrotec.connect.utilities.TinyDB;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    /**
     * Recreated for every message in onMessageReceived; sendNotification relies on it having been
     * set there first.
     */
    TinyDB database;

    /**
     * Returns the drawable's own bitmap when it has one; otherwise it draws the drawable onto a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // A drawable with no intrinsic size reports -1, the Drawable default, so it gets a 1x1
        // bitmap and createBitmap never receives a zero or negative dimension.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Bounds must be set before draw; with the default empty bounds the drawable would paint
        // nothing into the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "Remote: " + remoteMessage.describeContents());
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        Log.d(TAG, "data: " + remoteMessage.getData());
        Log.d(TAG, "data: " + remoteMessage.getNotification());
        database = new TinyDB(getApplicationContext());

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            Log.d(TAG, "Message Body: " + remoteMessage.getData().get("page"));
        }


        // Calling equalsIgnoreCase on the literal means a message without pageType cannot throw
        // here and takes the notification path instead.
        if ("TicTacToe".equalsIgnoreCase(remoteMessage.getData().get("pageType"))) {
            Log.e("*****", "log");
            Log.d("sender", "Broadcasting message");
            // Only receivers registered through LocalBroadcastManager for the action game get
            // these fields; a key missing from the data is sent as a null extra.
            Intent intent = new Intent("game");
            intent.putExtra("playerFrstId", remoteMessage.getData().get("playerFrstId"));
            intent.putExtra("playerSecndId", remoteMessage.getData().get("playerSecndId"));
            intent.putExtra("hostName", remoteMessage.getData().get("hostName"));
            intent.putExtra("clientName", remoteMessage.getData().get("clientName"));

            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else
            sendNotification(remoteMessage.getData().get("messageBody"), remoteMessage.getData().get("page"),
                    remoteMessage.getData().get("imageUrl"), remoteMessage.getData().get("title"), remoteMessage.getData().get("webLink"));
    }

    /**
     * A message with no messageBody key is shown with empty body text.
     */
    private void sendNotification(String messageBody, String page, String imageUrl, String titleBody, String WebLink) {
        if (messageBody == null) {
            messageBody = "";
        }

        // setLargeIcon needs a Bitmap, so the launcher drawable is converted here, and the same
        // bitmap is reused as the expanded large icon below.
        Bitmap largeIcon = drawableToBitmap(getResources().getDrawable(R.drawable.app_icon_launcher));
        Bitmap bitMapImage = null;

        // The download runs synchronously in this call; if it fails or imageUrl is absent,
        // bitMapImage stays null and the text style is used.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            bitMapImage = getBitmapFromURL(imageUrl);
        }

        Intent intent = new Intent(this, SplashActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page", page);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(SplashActivity.class);

        // LINK is written for every notification, even when page is null, while WEBLINK is written
        // only for a non-empty link, so an older web link survives messages that carry none.
        database.putString("LINK", page);
        if (WebLink != null && !WebLink.equalsIgnoreCase("")) {
            database.putString("WEBLINK", WebLink);
        }

        stackBuilder.addNextIntent(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras, so tapping an older notification opens the newest page.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String channelId = getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(getNotificationIcon())
                .setColor(getResources().getColor(R.color.golden))
                .setAutoCancel(true)
                .setChannelId(channelId)
                .setLargeIcon(largeIcon)
                .setContentIntent(resultPendingIntent)
                .setContentTitle("Connect BroadBand")
                .setContentText(messageBody);

        if (bitMapImage != null) {
            // "" + titleBody shows the text "null" when the message has no title key;
            // Html.fromHtml drops markup so tags in messageBody appear as plain text.
            notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigLargeIcon(largeIcon).bigPicture(bitMapImage)
                    .setBigContentTitle("" + titleBody)
                    .setSummaryText(Html.fromHtml(messageBody).toString()));
        } else {
            notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                    .setBigContentTitle("" + titleBody)
                    .bigText(Html.fromHtml(messageBody).toString()));
        }


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Create Notification Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;

            NotificationChannel mChannel = new NotificationChannel(
                    channelId, "Connect Broadband", importance);

            // Channels exist only from API 26. Creating an existing id again on later messages
            // does not reset that channel's importance.
            notificationManager.createNotificationChannel(mChannel);
        }
        // The fixed id 0 makes each new notification replace the one already showing instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());
    }

    private int getNotificationIcon() {
        // From Lollipop onward the small icon is notification_icon_new; older versions use
        // notification_icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.notification_icon_new : R.drawable.notification_icon;
    }

    //This Method is used to retrieve the downloadable image from URL
    private Bitmap getBitmapFromURL(String strURL) {
        // Any failure, such as a malformed URL, a network error or an HTTP error status that makes
        // getInputStream throw, returns null so the caller uses the text-only style. decodeStream
        // also returns null for data that is not an image.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
