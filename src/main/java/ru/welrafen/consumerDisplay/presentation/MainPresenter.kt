/*
 * Drives the main screen. It asks the view for permissions and the saved app version, and on each
 * resume picks which screen to show from the permission state, the chosen device and the
 * parameters provider's state. While resumed it listens to provider callbacks, so a failed refresh
 * shows an error stub and a finished one shows the tabs. Bluetooth failures carry a status code
 * that two lookup tables turn into a message and an icon.
 */
package ru.welrafen.consumerDisplay.presentation

import kotlinx.coroutines.TimeoutCancellationException
import ru.welrafen.consumerDisplay.R
import ru.welrafen.consumerDisplay.model.devices.abstractions.IDevicesStorage
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProvider
import ru.welrafen.consumerDisplay.model.parametersProvider.abstractions.IParametersProviderCallback
import ru.welrafen.consumerDisplay.model.polling.channels.bluetoothChannel.abstractions.BluetoothException
import ru.welrafen.consumerDisplay.presentation.abstractions.IPresenter
import ru.welrafen.consumerDisplay.view.abstractions.IMainView

class MainPresenter(
  private val parametersProvider: IParametersProvider,
  private val devicesStorage: IDevicesStorage
) : IPresenter<IMainView>, IParametersProviderCallback {
  private var view: IMainView? = null
  /**
   * Starts false, so every resume shows the permissions stub until onPermissionsGranted has been
   * called.
   */
  private var isPermissionsGranted = false
  private var applicationVersionCode = 0
  override fun onViewCreated(view: IMainView) {
    this.view = view
    // The demo check below reads applicationVersionCode right after these calls. It sees a saved
    // code only if the view reports it through onApplicationVersionCodeRead during
    // requestSavedApplicationVersion; otherwise the field is still 0 and the demo starts.
    view.requestSavedApplicationVersion()
    view.saveApplicationVersion(10)
    startDemoActivity()
    requestPermissions()
  }

  override fun onDestroy() {
    view = null
  }

  override fun onResume() {
    super.onResume()
    parametersProvider.addCallbackListener(this)
    if (!isPermissionsGranted) {
      view?.showStatusStubFragment(
        R.string.permissions_denied,
        R.attr.errorMessageColor,
        R.drawable.ic_rule
      )
    } else {
      // Branch order matters here. A device change is checked before isRefreshRunning, so
      // switching from device B to device A cancels B's refresh, points the provider at A and
      // restarts polling instead of showing the old refresh as loading.
      when {
        devicesStorage.currentDevice == null -> view?.showHelloFragment()
        parametersProvider.deviceId != devicesStorage.currentDevice?.id -> {
          parametersProvider.cancelRefresh()
          parametersProvider.deviceId = devicesStorage.currentDevice?.id ?: ""
          view?.startPollingService()
          view?.showStatusStubFragment(
            R.string.loading,
            R.attr.colorPrimary,
            R.drawable.ll_mir_progress_bar_indicator
          )
        }
        parametersProvider.isRefreshRunning -> view?.showStatusStubFragment(
          R.string.loading,
          R.attr.colorPrimary,
          R.drawable.ll_mir_progress_bar_indicator
        )
        parametersProvider.lastException != null -> {
          val lastException = parametersProvider.lastException
          if (lastException is BluetoothException) {
            view?.showStatusStubFragment(
              getExceptionMessageCode(lastException.statusCode),
              R.attr.errorMessageColor,
              getExceptionDrawableCode(lastException.statusCode)
            )
          }
          else{
            view?.showStatusStubFragment(
              R.string.no_bluetooth_device_connect,
              R.attr.errorMessageColor,
              R.drawable.ic_error_outline
            )
          }
        }
        else -> view?.showTabsFragment()
      }
    }
  }

  override fun onPause() {
    super.onPause()
    // Unregistering here means refresh results arriving while paused do not touch the view;
    // onResume re-derives the screen from the provider's state instead.
    parametersProvider.removeCallbackListener(this)
    view?.finishUpdateIndication()
  }

  fun onPermissionsGranted() {
    isPermissionsGranted = true
  }

  fun onPermissionsGrantFail() {
    isPermissionsGranted = false
    view?.showStatusStubFragment(
      R.string.permissions_denied,
      R.attr.errorMessageColor,
      R.drawable.ic_rule
    )
  }

  override fun onRefreshFailed(throwable: Throwable) {
    super.onRefreshFailed(throwable)
    // Status code 5, for example, gives the remote-disconnect message with the disconnect icon. A
    // timeout gets its own message, and any other throwable gets the generic no-connection stub.
    if (throwable is BluetoothException) {
      view?.showStatusStubFragment(
        getExceptionMessageCode(throwable.statusCode),
        R.attr.errorMessageColor,
        getExceptionDrawableCode(throwable.statusCode)
      )
    } else if (throwable is TimeoutCancellationException) view?.showStatusStubFragment(
      R.string.response_timeout_exit,
      R.attr.errorMessageColor,
      R.drawable.ic_timer
    ) else view?.showStatusStubFragment(
      R.string.no_bluetooth_device_connect,
      R.attr.errorMessageColor,
      R.drawable.ic_error_outline
    )
    view?.finishUpdateIndication()
  }

  override fun onRefreshFinish() {
    super.onRefreshFinish()
    view?.showTabsFragment()
    view?.finishUpdateIndication()
  }

  fun onRefresh() {
    // Without permission or a chosen device no polling is started, but the update indication is
    // still finished so it does not stay on.
    if (!isPermissionsGranted || devicesStorage.currentDevice == null) {
      view?.finishUpdateIndication()
      return
    }
    view?.startPollingService()
  }

  fun onApplicationVersionCodeRead(appVersionCode: Int) {
    applicationVersionCode = appVersionCode
  }

  private fun startDemoActivity() {
    if (applicationVersionCode == 0) view?.startDemoActivity()
  }

  private fun requestPermissions() {
    // From S up, the Bluetooth scan and connect permissions are requested. From Q up to below S,
    // fine location is requested with the legacy Bluetooth permissions, and older releases get
    // coarse location instead.
    val permissions = when {
      android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S -> NEEDED_PERMISSIONS_API_31
      android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q -> NEEDED_PERMISSIONS_API_30
      else -> NEEDED_PERMISSIONS_LOWER
    }
    view?.requestPermissions(permissions)
  }

  // Maps a BluetoothException status code to an icon resource
  private fun getExceptionDrawableCode(bluetoothExceptionStatusCode: Int) = when (bluetoothExceptionStatusCode) {
    0,
    6 -> R.drawable.ic_bluetooth_disabled
    1,
    7 -> R.drawable.ic_location_off
    2,
    3,
    4,
    5 -> R.drawable.ic_bluetooth_disconnect
    else -> R.drawable.ic_error_outline
  }

  // Maps a BluetoothException status code to a message resource
  private fun getExceptionMessageCode(bluetoothExceptionStatusCode: Int) = when (bluetoothExceptionStatusCode) {
    7 -> R.string.device_not_support_location_provider
    6 -> R.string.device_not_support_bluetooth
    1 -> R.string.check_location_enabled
    4 -> R.string.device_data_exchange_fail
    3 -> R.string.device_connect_fail
    2 -> R.string.device_not_available
    0 -> R.string.check_bluetooth_enabled
    5 -> R.string.device_disconnected_by_remote_side
    else -> R.string.no_bluetooth_device_connect
  }

  companion object {
    private val NEEDED_PERMISSIONS_LOWER = arrayOf(
      android.Manifest.permission.BLUETOOTH,
      android.Manifest.permission.BLUETOOTH_ADMIN,
      android.Manifest.permission.ACCESS_COARSE_LOCATION
    )
    private val NEEDED_PERMISSIONS_API_30 = arrayOf(
      android.Manifest.permission.BLUETOOTH,
      android.Manifest.permission.BLUETOOTH_ADMIN,
      android.Manifest.permission.ACCESS_FINE_LOCATION
    )
    private val NEEDED_PERMISSIONS_API_31 = arrayOf(
      android.Manifest.permission.BLUETOOTH_SCAN,
      android.Manifest.permission.BLUETOOTH_CONNECT
    )
  }
}
