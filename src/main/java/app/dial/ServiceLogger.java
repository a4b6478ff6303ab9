/*
 * Promotes a service to the foreground, doing all its work in the constructor. It registers a
 * notification channel from the given id, name and description. It then builds an ongoing
 * notification on that channel with a bell icon, a title string and either the given text or a
 * default description, and calls startForeground. The four final fields only record the
 * constructor arguments.
 */
package app.dial;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;

import pro.nap.R;

/**
 * Creates the notification channel and puts the service in the foreground.
 */
public final class ServiceLogger {
   public ServiceLogger(final Service service, final String channelID, final String channelName, final String channelDesc, SpannableStringBuilder text) {
       // Fields are assigned first because the channel and notification calls below read them.
       this.service = service;
       this.channelId = channelID;
       this.channelName = channelName;
       this.channelDescription = channelDesc;
       if (text == null) {
           text = new SpannableStringBuilder();
           text.append(this.service.getString(R.string.notification_serv_desc));
       }

       final NotificationChannel mChannel = new NotificationChannel(this.channelId, this.channelName, 3);
       mChannel.setDescription(this.channelDescription);
       final NotificationManager systemService = this.service.getSystemService(NotificationManager.class);
       systemService.createNotificationChannel(mChannel);
       final Bitmap decodeResource = BitmapFactory.decodeResource(this.service.getResources(), R.drawable.ic_bell_ring_white_18dp);
       // The large icon is the small-icon resource decoded and scaled to 128 by 128 pixels.
       final Notification object = new Notification.Builder(this.service, this.channelId).setOngoing(true).setSmallIcon(R.drawable.ic_bell_ring_white_18dp).setLargeIcon(Bitmap.createScaledBitmap(decodeResource, 128, 128, false)).setContentTitle(this.service.getString(R.string.notification_serv_title)).setColor(this.service.getColor(R.color.BLUE)).setContentText(text).build();
       // A fixed notification id is used, so every instance posts under the same id.
       this.service.startForeground(643, object);
   }
    public final String channelDescription;
    public final String channelId;
    public final String channelName;
    public final Service service;
}
