/*
 * Runs a started, unbound service that drives the shared parameters provider's refresh while
 * showing a foreground progress notification. An int extra picks the command: a positive value
 * starts a refresh, and any other value, a missing extra or a null intent stops it. The service
 * registers itself as a provider callback in onCreate and unregisters in onDestroy. Both finish
 * and failure callbacks remove the notification and stop the service, and the notification's
 * cancel action sends the stop command back here.
 */
package ru.welrafen.consumerDisplay.view.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.IBinder

import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.di.App
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProviderCallback
import ru.welrafen.consumerDisplay.view.MainActivity

class DevicePollingService : Service(), IParametersProviderCallback {
    companion object {
        const val COMMAND_VALUE_START_SERVICE = 1;
        const val COMMAND_VALUE_STOP_SERVICE = 0;

        private const val NOTIFICATION_CHANNEL_ID = "DevicePollingServiceChannel"
        private const val NOTIFICATION_ID = 1
        private const val NOTIFICATION_CHANNEL_NAME = "DevicePollingServiceChannel"

        const val SERVICE_CONTROL_PARAMETER_NAME = "SERVICE_CONTROL_PARAMETER_NAME"
    }

    /**
     * Stays 0 until the first start command arrives.
     */
    private var runningStartId: Int = 0

    /**
     * Провайдер параметров
     */
    private val parametersProvider: IParametersProvider = App.core.parametersProvider

    override fun onCreate() {
        super.onCreate()
        // Registered once per service instance, so repeated start commands do not add the listener
        // again.
        parametersProvider.addCallbackListener(this)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // get action type from received intent
        val value = intent?.getIntExtra(SERVICE_CONTROL_PARAMETER_NAME, COMMAND_VALUE_STOP_SERVICE) ?: COMMAND_VALUE_STOP_SERVICE

        if (value > 0) {
            // start
            // Remembered so that the refresh callbacks stop the service with the startId of the
            // latest start command, which stopSelf needs to take effect.
            runningStartId = startId
            // A start while a refresh is already running only updates runningStartId, so neither
            // the notification nor the refresh is started twice.
            if (!parametersProvider.isRefreshRunning) {
                // Enters the foreground before the refresh begins, so the notification is shown
                // while the work runs.
                createNotification()

                parametersProvider.refresh()
            }
        } else {
            // stop
            if (parametersProvider.isRefreshRunning) {
                parametersProvider.cancelRefresh()
            }
            // Runs even when no refresh was active. For example, an intent without the extra
            // defaults to 0 and stops the service at once.
            stopForeground(STOP_FOREGROUND_REMOVE);
            stopSelf(startId);
        }

        // If the process is killed, the system does not recreate the service, so an interrupted
        // refresh is not resumed.
        return START_NOT_STICKY;
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels without checking isRefreshRunning, so destroying the service mid-refresh also
        // ends the refresh.
        parametersProvider.cancelRefresh()
        parametersProvider.removeCallbackListener(this)
    }

    override fun onRefreshFailed(throwable: Throwable) {
        super.onRefreshFailed(throwable)
        stopForeground(STOP_FOREGROUND_REMOVE);
        // A failed refresh ends the service exactly as a finished one does.
        stopSelf(runningStartId);
    }

    override fun onRefreshFinish() {
        super.onRefreshFinish()
        stopForeground(STOP_FOREGROUND_REMOVE);
        stopSelf(runningStartId);
    }

    /**
     * Создает и запускает канал и нотификацию сервиса
     */
    private fun createNotification() {
        createChannel()
        startForeground(NOTIFICATION_ID, buildNotification())
    }

    /**
     * Создает нотификацию сервиса
     */
    private fun buildNotification(): Notification {
        val notificationIntent = Intent(this, MainActivity::class.java);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)

        val pendingIntent = PendingIntent.getActivity(
            this, 0, notificationIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // cancel button
        val cancelButton = Notification.Action.Builder(
            null, getString(R.string.cancel), PendingIntent.getService(
                this,
                1,
                Intent(this.applicationContext, DevicePollingService::class.java).apply {
                    // Value 0 sends onStartCommand into the stop branch. Request code 1 keeps this
                    // PendingIntent distinct from the activity one, which uses 0.
                    putExtra(SERVICE_CONTROL_PARAMETER_NAME, COMMAND_VALUE_STOP_SERVICE)
                },
                PendingIntent.FLAG_IMMUTABLE
            )
        ).build()

        // setProgress(0, 0, true) shows an indeterminate bar, since no progress amount is
        // reported.
        return Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getString(R.string.sync_device_data))
            .setSmallIcon(R.drawable.ic_small_notification)
            .setLargeIcon(Icon.createWithResource(this, R.drawable.ic_launcher_foreground))
            .setContentIntent(pendingIntent)
            .setActions(cancelButton)
            .setProgress(0, 0, true)
            .build()
    }

    /**
     * Создание канала
     */
    private fun createChannel() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Called on every start. Creating a channel whose id already exists does not change the
        // importance it already has.
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        notificationManager.createNotificationChannel(channel)
    }
}
