package com.qualedex.netflix.sleep.timer.receiver

import android.app.admin.DeviceAdminReceiver

/**
 * Device admin with the force-lock policy, so the screen can be locked when the timer ends.
 */
class ReceiverAdmin : DeviceAdminReceiver()
