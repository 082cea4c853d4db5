/*
 * Base activity that runs a game's startup and lifecycle, with subclasses supplying sizes,
 * resources, ad unit ids and scene hooks. onCreate loads screen metrics and fades the splash logo,
 * and the end of that fade calls startGame, which builds the GL surface, configures the shared
 * Director and loads layers. When loading completes, an app-open ad is shown if one is ready;
 * otherwise, or once that ad closes or fails, startMainScene creates the SceneContainer, starts
 * the scene and posts the permission, update and review check. The pause and resume callbacks
 * drive the Director, the scene container and the banner, and resuming the scene waits for unlock
 * while the keyguard is up. Ads are gated by randomRoll, and _dialogShowing links showDialog to
 * the banner handling in onRestart.
 */
package app.game

import android.animation.Animator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog

import com.quavatia.babara.ataxx.R
import app.ads.AppOpenAd
import app.ads.BannerAdManager
import app.ads.InterstitialAd
import app.appinfo.AppInfo
import app.appinfo.GameInstance
import app.appinfo.ReviewPrompter
import app.appinfo.SavedDataStore
import app.appinfo.TextureCache
import app.device.AppUtils
import app.device.ScreenMetrics
import app.dialog.GameDialog
import app.engine.Director
import app.loader.LayerLoadTask
import app.loader.LayerLoader
import app.opengl.GameSurfaceView
import app.scene.BaseLayer
import app.scene.SceneContainer
import app.scene2.AnimationCache

import com.quavatia.babara.manager.InAppUpdateManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.play.core.install.model.AppUpdateType

import kotlin.random.Random

abstract class BaseGameActivity : ImmersiveActivity(), LayerLoadTask.LayerLoadListener {
  
  companion object

  /**
   * Created on the first startMainScene and reused afterwards; until then, handleBack,
   * resumeScene, runScene and onPause leave the scene untouched.
   */
  private var _sceneContainer: SceneContainer? = null
  private var _exitDialog: Dialog? = null
  /**
   * True while a dialog opened through showDialog is up; the ad callback in onRestart reads it so
   * a dismissed ad does not bring the banner back over that dialog.
   */
  private var _dialogShowing = false
  /**
   * Built in every onCreate; it is fetched there only on even rolls, and onRestart may fetch it
   * again.
   */
  private var _appOpenAd: AppOpenAd? = null
  private var _interstitialAd: InterstitialAd? = null
  private var _bannerAdManager: BannerAdManager? = null
  /**
   * Non-null only from registration in onResume until its first delivery or the next onPause, so
   * it gets unregistered exactly once.
   */
  private var _userPresentReceiver: UserPresentReceiver? = null
  
  var holyBibleMessage: String? = null


  protected abstract fun getBasisWidth(): Float
  protected abstract fun getBasisHeight(): Float
  protected abstract fun isLandscape(): Boolean
  
  protected abstract fun getResourceRoot(): String
  protected abstract fun getResourceFiles(): Array<String>

  protected abstract fun setTouchEnabled(enabled: Boolean)
  protected abstract fun prepareGame()
  protected abstract fun initSceneContainer(rootContainer: SceneContainer)
  protected abstract fun onSceneSetup()
  protected abstract fun onSceneStart()
  protected abstract fun isMenuKeyEnabled(): Boolean
  /**
   * The dialog is built once and cached in _exitDialog, and the isShowing check stops a repeated
   * back press from stacking it. The positive button finishes the activity and the negative button
   * only dismisses.
   */
  protected open fun showExitDialog() {
    if (_exitDialog == null) {
      val resId = getDialogIconRes()
      val builder = AlertDialog.Builder(this, R.style.DialogTheme)
      if (resId > 0) {
        builder.setIcon(resId)
      }
      builder.setTitle(R.string.exit_title)
      builder.setMessage(R.string.exit_message)
      builder.setPositiveButton(
        R.string.exit_ok
      ) { dialog: DialogInterface, which: Int -> this.confirmExit(dialog) }
      builder.setNegativeButton(
        R.string.exit_cancel
      ) { dialog: DialogInterface, which: Int -> this.dismissDialog(dialog) }
      _exitDialog = builder.create()
    }
    val dialog: Dialog? = _exitDialog
    if (dialog != null && !dialog.isShowing) {
      dialog.show()
    }
  }
  protected abstract fun getInterstitialAdUnitId(): String
  protected abstract fun getBannerAdUnitId(): String
  protected abstract fun getAppOpenAdUnitId(): String
  protected abstract fun getPermissionFlags(): Int
  protected abstract fun onGamePause()
  protected abstract fun releaseResources()


  /**
   * Runs in onCreate after screen metrics are loaded and before the splash fade starts.
   */
  protected open fun onCreateHook() {
    // pass
  }

  /**
   * A value of zero or below means no icon, because both dialog builders set an icon only when it
   * is greater than 0.
   */
  protected open fun getDialogIconRes(): Int {
    return -1
  }

  protected fun getFrequencyLimit(): Int {
    return 3
  }

  val bannerAdManager: BannerAdManager?
    get() = _bannerAdManager

  /**
   * Picks the fullscreen translucent theme when immersive mode is on; GameDialog instances are
   * created with this theme.
   */
  protected fun getDialogTheme(): Int {
    return if (super.useImmersiveMode()) android.R.style.Theme_Translucent_NoTitleBar_Fullscreen else android.R.style.Theme_Translucent_NoTitleBar
  }

  val sceneContainer: SceneContainer?
    get() = _sceneContainer

  /**
   * Returns false when no interstitial has been created yet, that is, before a successful roll in
   * loadInterstitialAd.
   */
  fun isInterstitialAdLoaded(): Boolean {
    val interstitialAd = _interstitialAd
    if (interstitialAd != null) {
      if (interstitialAd.isInterstitialAdLoaded()) {
        return true
      }
    }
    return false
  }

  /**
   * Adds GameSurfaceView to R.id.surfaceContainer, sets up the Director
   * and starts loading the layers.
   * Called when the splash logo has faded out.
   */
  internal fun startGame() {
    // The subclass's preparation runs before the banner manager, the surface and the Director are
    // set up.
    prepareGame()
    
    holyBibleMessage = getString(R.string.holy_bible_message)
    
    _bannerAdManager = BannerAdManager(
      this,
      getBannerAdUnitId(),
      R.id.bannerAdContainer,
      R.id.bannerAdPlaceholder
    )

    val gameSurface = GameSurfaceView(this)
    gameSurface.setPreserveEGLContextOnPause(true)
    val surfaceContainer = findViewById<ViewGroup>(R.id.surfaceContainer)
    // If the layout has no surfaceContainer, the surface is not added, yet the Director is still
    // attached to it below.
    surfaceContainer?.addView(gameSurface)

    val director: Director = Director.sharedDirector()
    director.setLandscape(isLandscape())
    director.setDisplayFPS(false)
    director.setAnimationInterval(0.008333333767950535)
    director.attachInView(gameSurface)

    // Passing this as the listener means onLayerLoadingCompleted decides whether an ad or the main
    // scene comes next.
    val loader: LayerLoader = LayerLoader(getResourceRoot(), getResourceFiles(), this)
    loader.run()
  }

  /**
   * When an app-open ad can show, starting the scene is left to the callbacks in showSplashAd;
   * otherwise the scene starts right away.
   */
  public override fun onLayerLoadingCompleted() {
    if (!tryShowSplashAd()) {
      startMainScene()
    }
  }

  /**
   * The exit dialog appears only when the container exists and returns false. With no container,
   * null == false is false, so back does nothing before the scene starts.
   */
  override fun handleBack() {
    if (_sceneContainer?.onBackPressed() == false) {
      showExitDialog()
    }
  }

  override fun getLayoutId(): Int {
    return R.layout.activity_game
  }

  /**
   * The logo fade ends after about 1500 + 800 = 2300 ms and then triggers startGame. Loading the
   * app-open ad starts at once, so it can be ready by the time layer loading completes.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setupDisplay()

    onCreateHook()

    fadeOutSplashLogo()

    loadAppOpenAd()
  }

  override fun onPause() {
    super.onPause()
    // A receiver still waiting for the unlock goes; onResume registers a new one if still locked.
    _userPresentReceiver?.let { unregisterReceiver(it) }
    _userPresentReceiver = null
    _sceneContainer?.onPause()
    Director.sharedDirector().onPause()
    onGamePause()
    _bannerAdManager?.pause()
  }

  /**
   * randomRoll returns 1 to 10, so this passes for 1, 2 and 3, which is 3 rolls in 10. The
   * callback hides the banner while the ad is on screen and restores it afterwards, unless a
   * showDialog dialog is still open.
   */
  override fun onRestart() {
    super.onRestart()

    // Ad가 뜰 수 있는 상태인 경우 split ad를 보여줌.
    if (randomRoll() <= 3) {
      if (_appOpenAd != null) {
        _appOpenAd!!.showOrFetchAd(this, object : FullScreenContentCallback() {
          override fun onAdDismissedFullScreenContent() {
            if (!_dialogShowing) bannerAdManager?.show()
          }

          override fun onAdShowedFullScreenContent() {
            bannerAdManager?.hide()
          }
        })
      }
    }
  }

  override fun onResume() {
    super.onResume()

    val director: Director = Director.sharedDirector()
    // The Director is bound to this activity only if it has none; an existing binding is left as
    // it is.
    if (director.getActivity() == null) {
      Director.currentActivity = this
    }
    director.onResume()

    // While the keyguard blocks input, resuming the scene waits for ACTION_USER_PRESENT. The
    // receiver unregisters itself on its first delivery, or at onPause.
    if (AppUtils.isInKeyguardRestrictedInputMode(this)) {
      val intentFilter = IntentFilter()
      intentFilter.addAction(Intent.ACTION_USER_PRESENT)
      _userPresentReceiver = UserPresentReceiver()
      registerReceiver(_userPresentReceiver, intentFilter)
    } else {
      resumeScene()
    }
    _bannerAdManager?.resume()
  }

  /**
   * When the subclass enables it, the Menu key behaves like Back; in all other cases the default
   * key handling applies.
   */
  public override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
    if (keyCode == KeyEvent.KEYCODE_MENU) {
      if (isMenuKeyEnabled()) {
        handleBack()
        return true
      }
    }

    return super.onKeyUp(keyCode, event)
  }

  protected abstract fun onLateSetup()


  /**
   * Shared caches and singletons are purged first, then subclass resources are released, and then
   * the Director instance is destroyed.
   */
  public override fun onDestroy() {
    super.onDestroy()
    TextureCache.purgeInstance()
    AnimationCache.purgeInstance()
    AppInfo.purgeInstance()
    SavedDataStore.purgeInstance()
    GameInstance.purgeInstance()

    releaseResources()
    Director.destroyInstance()
    if (_bannerAdManager != null) {
      _bannerAdManager!!.destroy()
    }
  }

  /**
   * Creates and runs the SceneContainer if there is none yet,
   * then sets up and starts the scene.
   * Called after the app open ad or when no app open ad is available.
   */
  internal fun startMainScene() {
    // Later calls skip creating the container but still run onSceneSetup and onSceneStart each
    // time.
    if (_sceneContainer == null) {
      val container = SceneContainer()
      _sceneContainer = container
      initSceneContainer(container)
      container.run()
    }
    onSceneSetup()
    onSceneStart()

    postCheckUpdates()
  }

  /**
   * Does nothing until startMainScene has created the container; otherwise it resumes the
   * container and calls onSceneStart again.
   */
  protected fun resumeScene() {
    val container = _sceneContainer
    if (container != null) {
      container.onResume()
      onSceneStart()
    }
  }

  /**
   * A null scene is ignored, and so is any call made before the container exists.
   */
  protected fun runScene(newScene: BaseLayer?) {
    if (newScene != null) _sceneContainer?.runScene(newScene)
  }

  @SuppressLint("InflateParams") 
  protected fun showPermissionInfoIfNeeded(): Boolean {
    val prefs = getSharedPreferences("Permission", Context.MODE_PRIVATE)
    if (prefs != null && !prefs.getBoolean("is_informed", false)) {
      val flags = getPermissionFlags()
      if (flags > 0) {
        val view = LayoutInflater.from(this).inflate(R.layout.permission_info, null)
        
        // each bit of the flags shows one permission item
        var visibility = (flags and 1) == 1
        setViewVisibleById(view, R.id.permission1Title, visibility)
        setViewVisibleById(view, R.id.permission1Text, visibility)
        
        visibility = (flags and 2) == 2
        setViewVisibleById(view, R.id.permission2Title, visibility)
        setViewVisibleById(view, R.id.permission2Text, visibility)
        
        visibility = (flags and 4) == 4
        setViewVisibleById(view, R.id.permission3Title, visibility)
        setViewVisibleById(view, R.id.permission3Text, visibility)
        
        visibility = (flags and 8) == 8
        setViewVisibleById(view, R.id.permission4Title, visibility)
        setViewVisibleById(view, R.id.permission4Text, visibility)
        
        visibility = (flags and 0x10) == 0x10
        setViewVisibleById(view, R.id.permission5Title, visibility)
        setViewVisibleById(view, R.id.permission5Text, visibility)
        
        visibility = (flags and 0x20) == 0x20
        setViewVisibleById(view, R.id.permission6Title, visibility)
        setViewVisibleById(view, R.id.permission6Text, visibility)
        
        val iconRes = getDialogIconRes()
        val dialog = AlertDialog.Builder(this, R.style.DialogTheme)
        if (iconRes > 0) {
          dialog.setIcon(iconRes)
        }
        dialog.setTitle(R.string.permission_info_title)
        dialog.setView(view)
          .setCancelable(false)
          .setPositiveButton(R.string.permission_accept) { di, _ -> dismissAndMarkInformed(prefs, di)}
          .setNegativeButton(R.string.permission_deny) { di, _ -> exitOnPermissionDenied(this, di)}
          .show()
        return true
      } else {
        prefs.edit().putBoolean("is_informed", true).apply()
      }
    }
    return false
  }

  private fun setupDisplay() {
    // The basis size must be set before load, since load receives only the orientation.
    ScreenMetrics.setBasisDisplay(getBasisWidth(), getBasisHeight())
    ScreenMetrics.load(this, isLandscape())
  }

  /**
   * Only the end of this animation calls startGame. If splashLogo is absent, nothing here starts
   * the game.
   */
  private fun fadeOutSplashLogo() {
    val logo = findViewById<ImageView>(R.id.splashLogo)
    if (logo != null) {
      val animation = ObjectAnimator.ofFloat(logo, "alpha", 1f, 0f)
      animation.repeatCount = 0
      animation.startDelay = 1500L
      animation.duration = 800L
      animation.addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
          // pass
        }
        override fun onAnimationCancel(animation: Animator) {
          // pass
        }
        // Animator also calls onAnimationEnd after a cancel, so startGame still runs if the fade
        // is cancelled.
        override fun onAnimationEnd(animation: Animator) {
          logo.visibility = View.GONE
          startGame()
        }
        override fun onAnimationRepeat(animation: Animator) {
          // pass
        }
      })
      animation.start()
    }
  }

  protected fun showDialogWhenReady() {
    // A dialog is shown only when getGameInstance returns an instance. showDialog then blocks
    // touch until the dialog is dismissed.
    val game = getGameInstance()
    game?.run {
      showDialog(GameDialog(this@BaseGameActivity, getDialogTheme()))
    }
  }

  @JvmOverloads
  fun loadInterstitialAd(threshold: Int = 9) {
    if (randomRoll() >= threshold) {
      if (_interstitialAd == null) {
        _interstitialAd = InterstitialAd(getInterstitialAdUnitId())
      }
      runOnUiThread {
        loadInterstitialOnUiThread(this)
      }
    }
  }

  fun showInterstitialAd() {
    val interstitialAd = _interstitialAd
    // Does nothing unless an interstitial exists and has finished loading.
    if (interstitialAd != null && interstitialAd.isInterstitialAdLoaded()) {
      runOnUiThread {
        showInterstitialOnUiThread(interstitialAd, this)
      }
    }
  }

  private fun randomRoll(): Int {
    // Each call seeds a new Random from the current time and returns a value from 1 to 10, because
    // the upper bound is exclusive. Calls made in the same millisecond return the same value.
    return Random(System.currentTimeMillis()).nextInt(1, 11)
  }

  protected fun shareAppText(appName: String, text: String) {
    val game = getGameInstance()
    game?.run {
      launchShareIntent(this@BaseGameActivity, appName, text)
    }
  }

  protected fun getGameInstance(): GameInstance? {
    val game = GameInstance.getInstance()
    // Returns the instance only when isRunning() is not true. When no instance exists, the result
    // is null as well.
    return if (game?.isRunning() != true) game else null
  }


  private fun loadAppOpenAd() {
    val application = getApplication()
    val unitId = getAppOpenAdUnitId()
    // The ad is always built with portrait orientation, and it is fetched here only when the roll
    // is even (2, 4, 6, 8 or 10), which is half of all rolls.
    _appOpenAd = AppOpenAd.Builder(application, unitId).setOrientation(Configuration.ORIENTATION_PORTRAIT).build()
    if ((randomRoll() % 2) == 0) _appOpenAd?.fetchAd()
  }

  private fun tryShowSplashAd(): Boolean {
    val appOpenAd = _appOpenAd
    if (appOpenAd != null) {
      // Returning true hands starting the scene over to showSplashAd's callbacks.
      if (appOpenAd.isAdAvailableToShow()) {
        runOnUiThread {
          showSplashAd(appOpenAd, this@BaseGameActivity)
        }
        return true
      }
    }
    return false
  }

  protected inner class UserPresentReceiver: BroadcastReceiver() {

    /**
     * Unregisters itself and clears the field before resuming, so a later onPause does not
     * unregister it a second time.
     */
    override fun onReceive(context: Context, intent: Intent) {
      if (intent.action == Intent.ACTION_USER_PRESENT) {
        unregisterReceiver(this)
        _userPresentReceiver = null
        resumeScene()
      }
    }
  }

  /**
   * Touch stays disabled until the dialog is dismissed. Setting the dismiss listener here replaces
   * any listener the dialog already had.
   */
  protected fun showDialog(dialog: AppCompatDialog) {
    setTouchEnabled(false)
    _dialogShowing = true
    dialog.setOnDismissListener { di: DialogInterface? ->
      _dialogShowing = false
      setTouchEnabled(true)
    }
    dialog.show()
  }

  private fun dismissAndMarkInformed(prefs: SharedPreferences, di: DialogInterface) {
    di.dismiss()
    // The informed flag is saved with apply, which writes it asynchronously.
    prefs.edit().putBoolean("is_informed", true).apply()
  }

  private fun exitOnPermissionDenied(game: BaseGameActivity, di: DialogInterface) {
    di.dismiss()
    // The flag is not saved here, so the permission dialog is shown again on the next launch.
    game.finish()
  }

  private fun setViewVisibleById(view: View, viewId: Int, visible: Boolean) {
    val targetView = view.findViewById<View>(viewId)
    targetView?.visibility = if (visible) View.VISIBLE else View.GONE
  }

  private fun postCheckUpdates() {
    // The permission, update and review check is posted to the UI thread, whichever thread
    // startMainScene was called on.
    runOnUiThread {
      checkUpdates(this)
    }
  }

  private fun confirmExit(dialog: DialogInterface) {
    dialog.dismiss()
    finish()
  }

  private fun dismissDialog(dialog: DialogInterface) {
    dialog.dismiss()
  }

  private fun checkUpdates(game: BaseGameActivity) {
    // app update/review is only requested when the permission info dialog is not shown
    if (!game.showPermissionInfoIfNeeded()) {
      // Asks for a flexible update using request code 501, and only when the permission dialog was
      // not shown.
      InAppUpdateManager().updateIfAvailable(game, AppUpdateType.FLEXIBLE, 501)
      ReviewPrompter().showIfAvailable(game)
    }
  }

  private fun launchShareIntent(activity: Activity, appName: String, text: String) {
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.addCategory(Intent.CATEGORY_DEFAULT)
    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, appName)
    val playLink = AppUtils.getGooglePlayWebUrl(activity)
    // The text and the store URL are joined with a single space, and the chooser title is
    // formatted with appName.
    sharingIntent.putExtra(Intent.EXTRA_TEXT, "$text $playLink")
    sharingIntent.setType("text/plain")
    activity.startActivity(Intent.createChooser(sharingIntent, activity.getString(R.string.share_chooser_title, appName)))
  }

  private fun loadInterstitialOnUiThread(game: BaseGameActivity) {
    _interstitialAd?.run {
      loadInterstitialAd(game)
    }
  }

  private fun showInterstitialOnUiThread(interstitialAd: InterstitialAd, game: BaseGameActivity) {
    interstitialAd.showInterstitialAd(game)
  }

  private fun showSplashAd(appOpenAd: AppOpenAd, activity: BaseGameActivity) {
    // Both dismissal and a failure to show start the main scene, so the game always moves past the
    // splash ad.
    appOpenAd.show(activity, object : FullScreenContentCallback() {
      override fun onAdDismissedFullScreenContent() {
        activity.startMainScene()
      }

      override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        activity.startMainScene()
      }

      override fun onAdShowedFullScreenContent() {
        // pass
      }
    }
    )
  }

}
