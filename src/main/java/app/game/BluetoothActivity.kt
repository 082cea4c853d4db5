/*
 * Guards the create and join flows behind the Bluetooth runtime permissions. Each flow goes
 * through runWithPermissions. If every permission is granted, it configures the shared connection
 * with this subclass's name, UUID and read size and then shows the flow's dialog. Otherwise it
 * requests the missing permissions, and onRequestPermissionsResult restarts the same flow once all
 * are granted. The create dialog shown last is kept so that an accepted discoverable request can
 * start its discoverable phase. releaseResources detaches the handler and stops the connection.
 */
package app.game

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import bluetooth.connection.BluetoothConnection
import bluetooth.dialog.BluetoothCreateGameDialog
import bluetooth.dialog.BluetoothJoinGameDialog

/**
 * Two players over Bluetooth: hands the service name, UUID and read size to BluetoothConnection,
 * shows the create and join dialogs (after the runtime permissions), and asks for discoverability.
 */
abstract class BluetoothActivity : GamesBaseActivity(),
    BluetoothCreateGameDialog.CreateGameDialogListener,
    BluetoothJoinGameDialog.JoinGameDialogListener {

    /**
     * These request codes tell onRequestPermissionsResult which flow to restart.
     */
    companion object {
        private const val RC_CREATE_GAME = 7101
        private const val RC_JOIN_GAME = 7102
    }

    /** Service name of the RFCOMM record. */
    protected abstract val serviceName: String
    /** Service UUID string. */
    protected abstract val serviceUuid: String
    protected abstract val readBufferSize: Int
    /** A new host dialog on every read. */
    protected abstract val createGameDialog: BluetoothCreateGameDialog
    /** Bit 1 of the permission-info rows: nearby devices (Bluetooth). */
    protected open val defaultPermissionFlags: Int get() = 1
    protected open val isExtraFeatureEnabled: Boolean get() = false

    private var currentCreateDialog: BluetoothCreateGameDialog? = null

    /**
     * Runs on the UI thread so callers on other threads can use it. From API 31 the three
     * nearby-device permissions are checked; on earlier versions, fine location is checked. Only
     * the missing permissions are requested, and in that case the action does not run here.
     */
    private fun runWithPermissions(requestCode: Int, action: () -> Unit) {
        runOnUiThread {
            val needed = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_ADVERTISE)
            else arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            val missing = needed.filter {
                ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
            }
            if (missing.isEmpty()) {
                // Configures the connection before each action, so the dialog that follows finds
                // it set up with this subclass's values.
                BluetoothConnection.getInstance(this).configure(serviceName, serviceUuid, readBufferSize)
                action()
            } else {
                ActivityCompat.requestPermissions(this, missing.toTypedArray(), requestCode)
            }
        }
    }

    protected fun scheduleCreateGame() {
        runWithPermissions(RC_CREATE_GAME) {
            // Reads the getter once, since it builds a new dialog on each read. That same instance
            // is shown and remembered for onActivityResult.
            val dialog = createGameDialog
            currentCreateDialog = dialog
            showDialog(dialog)
        }
    }

    protected fun scheduleJoinGame() {
        runWithPermissions(RC_JOIN_GAME) {
            showDialog(BluetoothJoinGameDialog(this, getDialogTheme(), this))
        }
    }

    fun requestDiscoverable() {
        BluetoothConnection.getInstance(this).startDiscoverableActivity(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any denial, or an empty result from an interrupted request, ends the flow silently. A
        // full grant reruns the flow, which checks the permissions again before acting.
        if (grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) return
        when (requestCode) {
            RC_CREATE_GAME -> scheduleCreateGame()
            RC_JOIN_GAME -> scheduleJoinGame()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The discoverable request answers with its duration, or RESULT_CANCELED when refused.
        if (requestCode == BluetoothConnection.REQUEST_DISCOVERABLE && resultCode != RESULT_CANCELED) {
            currentCreateDialog?.startDiscoverable()
        }
    }

    override fun releaseResources() {
        val connection = BluetoothConnection.getInstance(this)
        // Clears the handler before stopping, so this activity is no longer the handler the shared
        // connection reports to.
        connection.setHandler(null)
        connection.stop()
    }
}
