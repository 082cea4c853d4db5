/*
 * Runs the app's scene flow for Ataxx and, when SceneFactory's isAtaxx is false, a variant whose
 * Bluetooth messages go through the reversi codec. Callbacks from the menu, game, options, help,
 * about and Bluetooth dialogs switch the running scene with runScene, and SceneFactory builds most
 * scenes for the current game type. Menu scenes are cached in nullable fields and reused until a
 * game starts or the game type changes; removeAllFreshChildren then cleans them up and clears the
 * fields. sceneState records which screen is showing and drives the menu key and touch toggling.
 * Bluetooth setup is a handshake: the creator sends first player and board type, the joiner echoes
 * them back, and each side then starts the game from its own seat.
 */
package com.quavatia.babara.ataxx

import app.about.AboutGameScene
import app.background.BackgroundLayer
import app.baseabout.AboutScene
import app.bluetooth.BluetoothScene
import reversi.MessageCodec
import app.device.ScreenMetrics
import app.factory.SceneFactory
import app.game.BluetoothActivity
import app.game2.GameSettings
import app.game2.MessageBuilder
import app.game2.SoundManager
import app.help2.HelpScene
import app.main.MainScene
import app.node.Node
import app.ui2.OptionsScene
import app.scene.BaseLayer
import app.scene.SceneContainer
import app.scene3.ArcadeGameScene
import app.scene3.AtaxxGameScene
import app.singleplay.SinglePlayScene
import bluetooth.dialog.BluetoothCreateGameDialog
import bluetooth.dialog.BluetoothJoinGameDialog

class MainActivity : BluetoothActivity(),
    MainScene.MainSceneListener,
    AtaxxGameScene.GameExitListener,
    SinglePlayScene.SinglePlaySceneListener,
    ArcadeGameScene.ArcadeListener,
    AboutScene.AboutSceneListener,
    BluetoothScene.BluetoothSceneListener,
    OptionsScene.OptionsSceneListener,
    HelpScene.HelpSceneListener {
    /**
     * Screen code: 0 for the main, help or options screens, 1 for the single-player menu, 2 for
     * the Bluetooth menu, and 3 while a game scene runs.
     */
    private var sceneState = 0
    private var background: BackgroundLayer? = null
    /**
     * Cached menu scene, built lazily on first visit and reused until removeAllFreshChildren
     * clears it.
     */
    private var mainScene: BaseLayer? = null
    private var singlePlayerScene: SinglePlayScene? = null
    private var bluetoothScene: BaseLayer? = null
    private var optionScene: BaseLayer? = null
    /**
     * Set only when arcade play starts and cleared when a game scene exits; removeAllFreshChildren
     * leaves it alone.
     */
    private var arcadeScene: BaseLayer? = null
    /**
     * The Bluetooth service name, UUID and read buffer size come from the factory singleton, so
     * every one of them follows the current game type.
     */
    override val serviceName get() = SceneFactory.Holder.getInstance().bluetoothServiceName
    override val serviceUuid get() =  SceneFactory.Holder.getInstance().bluetoothServiceUuid
    override fun getBasisWidth() =  2.0f
    override fun getBasisHeight() =  1280.0f
    override fun getDialogIconRes() =  R.mipmap.ic_launcher
    override val readBufferSize get() =  SceneFactory.Holder.getInstance().bluetoothBufferSize
    override fun getPermissionFlags() =  (super.defaultPermissionFlags or 4)
    override fun getResourceRoot() = "images"
    override fun getResourceFiles(): Array<String> {
        return arrayOf("/en/title_main.png",  "ko/title_main.png",  "bg.png",  "bg_reversi.png", "bg_ground.png", "bg_planet_large.png", "number_64x64.png", "number_64x64_blue.png",
            "/en/title_main_reversi.png", "/ko/title_main_reversi.png", "bg_planet_large_reversi.png", "bg_planet_small.png",)
    }
    override fun getBannerAdUnitId(): String
            = if(ScreenMetrics.isTinyScreen()) "" else  "YOUR_BANNER_AD_UNIT_ID"
    override fun getInterstitialAdUnitId(): String
            = "YOUR_INTERSTITIAL_AD_UNIT_ID"
    override fun getAppOpenAdUnitId(): String
            = "YOUR_APP_OPEN_AD_UNIT_ID"

    /**
     * The menu key is handled only while a game scene runs (state 3).
     */
    override fun isMenuKeyEnabled(): Boolean = sceneState == 3

    override val isExtraFeatureEnabled: Boolean get() = false

    override fun onGamePause() {
        SoundManager.getInstance().pauseBgm()
    }

    override fun onSceneStart() {
        SoundManager.getInstance().playPauseBgm()
    }

    /**
     * Cleans up and detaches the cached main, single-player, Bluetooth and option scenes, then
     * nulls each field so the next visit rebuilds it through the factory.
     */
    private fun removeAllFreshChildren() {
        removeFreshChild(mainScene)
        mainScene = null
        removeFreshChild(singlePlayerScene)
        singlePlayerScene = null
        removeFreshChild(bluetoothScene)
        bluetoothScene = null
        removeFreshChild(optionScene)
        optionScene = null
    }

    /**
     * A null scene is skipped, so calling this on scenes that were never built is harmless.
     */
    private fun removeFreshChild(scene: Node?) {
        if (scene != null) {
            scene.cleanup()
            scene.parent = null
        }
    }

    /**
     * Shared end of both Bluetooth handshakes: it starts the game scene with the negotiated seat
     * and board, then drops the cached menus after the new scene is running.
     */
    private fun startBluetoothGame(firstPlayer: Int, boardType: Int) {
        bannerAdManager?.showBottom()
        sceneState = 3
        runScene(SceneFactory.Holder.getInstance().getBluetoothGameScene(this, firstPlayer, boardType))
        removeAllFreshChildren()
    }

    override val createGameDialog get()
        = SceneFactory.Holder.getInstance().getBluetoothCreateGameDialog(this, getDialogTheme(), this)

    /**
     * Initialises the settings and sound singletons with this activity as context.
     */
    override fun prepareGame() {
        GameSettings.getInstance().init(this)
        SoundManager.getInstance().init(this)
    }

    /**
     * The superclass releases first; then every singleton used here is purged, including both
     * GameSettings classes, so the next start builds fresh instances.
     */
    override fun releaseResources() {
        super.releaseResources()
        SceneFactory.Holder.purgeInstance()
        SoundManager.purgeInstance()
        GameSettings.purgeInstance()
        reversi.GameSettings.purgeInstance()
    }

    /**
     * The background layer goes into the root container once and is kept so onMainSwitchGame can
     * swap its look.
     */
    override fun initSceneContainer(rootContainer: SceneContainer) {
        val layer = BackgroundLayer()
        background = layer
        rootContainer.addChild(layer)
    }

    /**
     * Passes arcadeScene as it stands, which is null unless arcade play has started and not yet
     * exited.
     */
    override fun onLateSetup() {
        SceneFactory.Holder.getInstance().hideSubmitScoreButton(arcadeScene)
    }

    /**
     * Return point for every back and close callback: it reuses the cached main scene when there
     * is one, otherwise asks the factory for a new one.
     */
    override fun onSceneSetup() {
        bannerAdManager?.showBottom()
        if (mainScene == null) mainScene = SceneFactory.Holder.getInstance().getMainScene(this)
        sceneState = 0
        runScene(mainScene)
    }

    override fun onMainSceneSinglePlayer() {
        bannerAdManager?.showBottom()
        if (singlePlayerScene == null) singlePlayerScene = SinglePlayScene(this)
        sceneState = 1
        runScene(singlePlayerScene)
    }

    override fun onSinglePlaySceneSignIn() {
        if (!isSignedIn()) startSignIn()
    }

    /**
     * Each game launch sets state 3 before runScene and clears the cached menus afterwards, so
     * returning from a game rebuilds them.
     */
    override fun onSinglePlaySceneClassicMode() {
        bannerAdManager?.showBottom()
        sceneState = 3
        runScene(SceneFactory.Holder.getInstance().getSinglePlayerGameScene(this))
        removeAllFreshChildren()
    }

    override fun onSinglePlaySceneArcadeMode() {
        bannerAdManager?.showBottom()
        sceneState = 3
        // The activity passes itself twice, once as context and once as the arcade listener that
        // receives achievements and scores.
        arcadeScene = SceneFactory.Holder.getInstance().getGameSceneArcadePlay(this, this)
        runScene(arcadeScene)
        removeAllFreshChildren()
    }

    override fun onSinglePlaySceneShowArcadeRanking() {
        showLeaderboardWhenReady(SceneFactory.Holder.getInstance().getLeaderboard(this))
    }

    override fun onSinglePlaySceneBack() {
        onSceneSetup()
    }

    override fun onMainSceneTwoPlayersGame() {
        bannerAdManager?.showBottom()
        sceneState = 3
        runScene(SceneFactory.Holder.getInstance().getTwoPlayerGameScene(this))
        removeAllFreshChildren()
    }

    override fun onMainSceneBluetoothTwoPlayers() {
        bannerAdManager?.showBottom()
        if (bluetoothScene == null) bluetoothScene = SceneFactory.Holder.getInstance().getBluetoothScene(this)
        sceneState = 2
        runScene(bluetoothScene)
    }

    override fun onBluetoothCreateGameDialogMessageSent(dialog: BluetoothCreateGameDialog, params: HashMap<String, Any>) {}

    /**
     * Creator side, step one: once a device connects, it sends the chosen first player and board
     * type taken from the dialog parameters.
     */
    override fun onBluetoothCreateGameDialogDeviceConnected(dialog: BluetoothCreateGameDialog, params: HashMap<String, Any>) {
        if (SceneFactory.Holder.getInstance().isAtaxx) {
            val fist_player = params["fist_player"] as Int?
            val board_type = params["board_type"] as Int
            // Both values go into one 8-byte buffer in sequence, because the indexer advances
            // after each write.
            val dataBytes = ByteArray(8)
            val indexer = MessageBuilder.createIndexer()
            // A missing fist_player entry is sent as 0; board_type has no default, so it must be
            // present in params.
            MessageBuilder.writeIntToBytes(dataBytes, fist_player ?: 0, indexer)
            MessageBuilder.writeIntToBytes(dataBytes, board_type, indexer)
            dialog.sendMessage(dataBytes)
        } else {
            val player_side = params["fist_player"] as Int?
            val board_type = params["board_type"] as Int
            val dataBytes = ByteArray(8)
            val indexer = MessageBuilder.createIndexer()
            MessageCodec.writeIntToBytes(dataBytes, player_side ?: 0, indexer)
            MessageCodec.writeIntToBytes(dataBytes, board_type, indexer)
            dialog.sendMessage(dataBytes)
        }
    }

    /**
     * Shows the dialog provided by the superclass once it is ready.
     */
    override fun onMainSceneAppList() {
        showDialogWhenReady()
    }

    override fun onMainSceneShare() {
        val subject = getString(R.string.app_name)
        val text = getString(R.string.share_content)
        shareAppText(subject, text)
    }

    override fun onMainSceneHelp() {
        bannerAdManager?.showBottom()
        sceneState = 0
        runScene(SceneFactory.Holder.getInstance().getHelpScene(this))
    }

    override fun onMainSceneOptions() {
        bannerAdManager?.showBottom()
        if (optionScene == null) optionScene = SceneFactory.Holder.getInstance().getOptionScene(this)
        sceneState = 0
        runScene(optionScene)
    }

    override fun onMainSceneAbout() {
        runScene(AboutGameScene(this, holyBibleMessage))
    }

    /**
     * Changing the game type also restyles the background and discards the cached menus, so
     * onSceneSetup builds the main scene for the new type.
     */
    override fun onMainSwitchGame(gameType: Int) {
        SceneFactory.Holder.getInstance().setGameType(gameType)
        background?.change(gameType)
        removeAllFreshChildren()
        onSceneSetup()
    }

    override fun onHelpSceneClose() {
        onSceneSetup()
    }

    override fun onBaseAboutSceneClose() {
        onSceneSetup()
    }

    override fun onOptionSceneBack() {
        onSceneSetup()
    }

    /**
     * Creator side, step two: the joiner's echo arrives, it is read back in the same order it was
     * written, and the game starts with the echoed values unchanged.
     */
    override fun onBluetoothCreateGameDialogMessageReceived(dialog: BluetoothCreateGameDialog, dataBytes: ByteArray) {
        var fist_player: Int
        var board_type: Int
        if (SceneFactory.Holder.getInstance().isAtaxx)    {
            val indexer = MessageBuilder.createIndexer()
            fist_player = MessageBuilder.readBytesToInt(dataBytes, indexer)
            board_type = MessageBuilder.readBytesToInt(dataBytes, indexer)
        } else {
            val indexer = MessageBuilder.createIndexer()
            fist_player = MessageCodec.readBytesToInt(dataBytes, indexer)
            board_type = MessageCodec.readBytesToInt(dataBytes, indexer)
        }
        // The dialog is dismissed before the game scene replaces the Bluetooth menu.
        dialog.dismiss(true)
        startBluetoothGame(fist_player, board_type)
    }

    override fun onBluetoothSceneJoinGame() {
        scheduleJoinGame()
    }

    override fun isLandscape(): Boolean = false

    override fun onBluetoothSceneCreateGame() {
        scheduleCreateGame()
    }

    /**
     * Shows or hides the scene that matches sceneState; states 0 and 3 both fall to mainScene,
     * which is null once a game has started, so only the banner changes then.
     */
    override fun setTouchEnabled(enabled: Boolean) {
        var scene: Node? = null
        when (sceneState) {
            1 -> scene = singlePlayerScene
            2 -> scene = bluetoothScene
            else -> scene = mainScene
        }
        scene?.visible = enabled
        if (enabled) bannerAdManager?.showBottom() else bannerAdManager?.hide()
    }

    /**
     * Exit type 1 goes back to the single-player menu, 2 to the Bluetooth menu, and anything else
     * to the main scene.
     */
    override fun onGameSceneExitGame(type: Int) {
        arcadeScene = null
        when (type) {
            1 -> onMainSceneSinglePlayer()
            2 -> onMainSceneBluetoothTwoPlayers()
            else -> onSceneSetup()
        }
    }

    override fun onSignInSucceeded() {
        super.onSignInSucceeded()
        singlePlayerScene?.onSignedIn()
    }

    /**
     * levelIndex is used directly as a string resource id, and the string it names is the
     * achievement id.
     */
    override fun onGameSceneArcadeUnlockAchievement(levelIndex: Int) {
        unlockAchievement(getString(levelIndex), false)
    }

    /**
     * Scores go to the leaderboard the factory gives for the current game type.
     */
    override fun onGameSceneArcadePlaySubmitScores(score: Long) {
        submitScoreWhenReady(score, SceneFactory.Holder.getInstance().getLeaderboard(this))
    }

    override fun onBluetoothSceneClose() {
        onSceneSetup()
    }

    override fun onBluetoothJoinGameDialogDeviceConnected(dialog: BluetoothJoinGameDialog, params: HashMap<String, Any>) {
    }

    /**
     * Joiner side, step one: it reads the creator's two values, stores them as dialog parameters
     * for the message-sent callback, and echoes them back.
     */
    override fun onBluetoothJoinGameDialogMessageReceived(dialog: BluetoothJoinGameDialog, dataBytes: ByteArray) {
        var fist_player: Int
        var board_type: Int
        if (SceneFactory.Holder.getInstance().isAtaxx)    {
            val indexer = MessageBuilder.createIndexer()
            fist_player = MessageBuilder.readBytesToInt(dataBytes, indexer)
            board_type = MessageBuilder.readBytesToInt(dataBytes, indexer)
            dialog.addParameter("fist_player", fist_player)
            dialog.addParameter("board_type", board_type)

            // write bytes for sending...
            indexer.reset()
            // The indexer was reset just above, so the echo is written from the start of a fresh
            // 8-byte buffer in the same order.
            var sendBytes = ByteArray(8)
            MessageBuilder.writeIntToBytes(sendBytes, fist_player, indexer)
            MessageBuilder.writeIntToBytes(sendBytes, board_type, indexer)
            dialog.sendMessage(sendBytes)
        } else {
            val indexer = MessageBuilder.createIndexer()
            fist_player = MessageCodec.readBytesToInt(dataBytes, indexer)
            board_type = MessageCodec.readBytesToInt(dataBytes, indexer)
            dialog.addParameter("fist_player", fist_player)
            dialog.addParameter("board_type", board_type)

            // write bytes for sending...
            indexer.reset()
            var sendBytes = ByteArray(8)
            MessageCodec.writeIntToBytes(sendBytes, fist_player, indexer)
            MessageCodec.writeIntToBytes(sendBytes, board_type, indexer)
            dialog.sendMessage(sendBytes)
        }
    }

    /**
     * Joiner side, step two: after the echo is sent, it takes the opposite seat from the one the
     * creator sent.
     */
    override fun onBluetoothJoinGameDialogMessageSent(dialog: BluetoothJoinGameDialog, params: HashMap<String, Any>) {
        if (SceneFactory.Holder.getInstance().isAtaxx)    {
            val fist_player = params["fist_player"] as Int
            val board_type = params["board_type"] as Int
            dialog.dismiss(true)
            // Ataxx seats are flipped as 1 minus the value, e.g. a sent 0 gives the joiner 1, and
            // a sent 1 gives 0.
            startBluetoothGame(1 - fist_player, board_type)
        } else  {
            val player_side = params["fist_player"] as Int
            val board_type = params["board_type"] as Int
            dialog.dismiss(true)
            // In the other mode the side is negated instead, e.g. a sent 1 gives the joiner -1.
            startBluetoothGame(player_side * -1, board_type)
        }
    }

    companion object
}
