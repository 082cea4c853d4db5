/*
 * Wraps the Play Games sign-in, achievement and leaderboard calls for game screens so that each
 * request either runs at once or waits until sign-in completes. When the player is signed out, a
 * request stores its kind in pendingAction together with pendingId and pendingScore, then starts
 * sign-in. A successful sign-in sets isSignedIn and replays the stored request, while a failed one
 * drops it. Only one request is held at a time, so a newer request replaces an older one before
 * sign-in finishes.
 */
package app.game

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.quavatia.babara.ataxx.R
import app.appinfo.GameInstance
import app.dialog.LoadingDialog
import com.google.android.gms.games.PlayGames
import java.util.ArrayList

abstract class GamesBaseActivity : BaseGameActivity() {

    companion object {
        private const val RC_LEADERBOARDS_UI = 5001
        private const val RC_ACHIEVEMENTS_UI = 5002
    }

    interface SignInListener {
        fun onSignInSucceeded()
        fun onSignInFailed()
    }

    /**
     * Notified once per sign-in attempt and then cleared, so a listener sees only a single
     * outcome.
     */
    private var signInListener: SignInListener? = null
    private var progressDialog: LoadingDialog? = null

    // Action to run once signed in: 0 none, 1 achievements, 2 leaderboard(s), 3 score submission
    private var pendingAction: Int = 0
    private var pendingId: String? = null
    private var pendingScore: Long = 0L
    private var pendingExtra: String? = null

    /**
     * Set only by onSignInSucceeded and cleared by onSignedInFailed, and every WhenReady method
     * branches on it.
     */
    private var isSignedIn: Boolean = false

    private fun dismissProgressDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    /**
     * Returns true when the unlock has been sent, which does not confirm that it succeeded. With
     * optimistic set to false, a signed-out player gets false and no sign-in prompt. A null id
     * becomes empty and is rejected.
     */
    protected fun unlockAchievement(id: String?, optimistic: Boolean = true): Boolean {
        val realId = id ?: ""
        if (realId.isEmpty()) return false
        if (isSignedIn) {
            runOnUiThread { PlayGames.getAchievementsClient(this).unlock(realId) }
            return true
        }
        if (optimistic) {
            startSignIn()
        }
        return false
    }

    protected fun incrementUnlockAchievement(id: String?, optimistic: Boolean = true): Boolean {
        val realId = id ?: ""
        if (realId.isEmpty()) return false
        if (isSignedIn) {
            // Adds 1 step per call. Three calls while signed in send three separate increments.
            runOnUiThread { PlayGames.getAchievementsClient(this).increment(realId, 1) }
            return true
        }
        if (optimistic) {
            startSignIn()
        }
        return false
    }

    /**
     * A null or empty list returns false before sign-in is checked. When signed in, each id is
     * unlocked in list order on the UI thread.
     */
    protected fun unlockAchievements(ids: ArrayList<String>?, optimistic: Boolean = true) : Boolean{
        val realIds = ids ?: return false
        if (realIds.isEmpty()) return false
        if (isSignedIn) {
            runOnUiThread {
                realIds.forEach { currentId ->
                    PlayGames.getAchievementsClient(this).unlock(currentId)
                }
            }
            return true
        }
        if (optimistic) {
            startSignIn()
        }
        return false
    }

    /**
     * Clears any stored request so it cannot run after a later, unrelated sign-in.
     */
    protected open fun onSignedInFailed() {
        isSignedIn = false
        signInListener?.onSignInFailed()
        signInListener = null
        if (pendingAction != 0) {
            pendingAction = 0
            pendingId = null
            pendingScore = 0L
            pendingExtra = null
        }
    }

    /**
     * isSignedIn must be set before the dispatch below. Otherwise the replayed WhenReady call
     * would see a signed-out state, store the action again and restart sign-in. For example, a
     * stored request of 2 with "lb" calls showLeaderboardWhenReady("lb"), which then opens that
     * board.
     */
    protected open fun onSignInSucceeded() {
        isSignedIn = true
        if (pendingAction != 0) {
            when (pendingAction) {
                1 -> showAchievementsWhenReady()
                2 -> {
                    val leaderboardId = pendingId
                    if (leaderboardId != null) {
                        showLeaderboardWhenReady(leaderboardId)
                    } else {
                        showLeaderboardsWhenReady()
                    }
                }
                3 -> submitScoreWhenReady(pendingScore, pendingId)
                else -> onOtherPendingAction()
            }
            pendingAction = 0
            pendingId = null
            pendingScore = 0L
            pendingExtra = null
        }
    }

    protected open fun onOtherPendingAction() {}

    fun isSignedIn(): Boolean {
        return isSignedIn
    }

    protected fun showAchievementsWhenReady() {
        if (isSignedIn) {
            getGameInstance()?.run(Runnable {
                val client = PlayGames.getAchievementsClient(this)
                client.getAchievementsIntent()
                    .addOnSuccessListener { intent ->
                        startActivityForResult(intent, RC_ACHIEVEMENTS_UI)
                    }
            })
        } else {
            pendingAction = 1
            startSignIn()
        }
    }

    protected fun showLeaderboardWhenReady(id: String?) {
        // A null or empty id is ignored and not stored, so it can never trigger sign-in.
        if (id.isNullOrEmpty()) return
        if (isSignedIn) {
            getGameInstance()?.run(Runnable {
                PlayGames.getLeaderboardsClient(this)
                    .getLeaderboardIntent(id)
                    .addOnSuccessListener { i -> startActivityForResult(i, RC_LEADERBOARDS_UI) }
            })
        } else {
            pendingAction = 2
            pendingId = id
            startSignIn()
        }
    }

    protected fun showLeaderboardsWhenReady() {
        if (isSignedIn) {
            getGameInstance()?.run(Runnable {
                PlayGames.getLeaderboardsClient(this).getAllLeaderboardsIntent()
                    .addOnSuccessListener { i -> startActivityForResult(i, RC_LEADERBOARDS_UI) }
            })
        } else {
            // Clearing pendingId is what makes the replay choose the all-leaderboards view over a
            // single board.
            pendingAction = 2
            pendingId = null
            startSignIn()
        }
    }

    protected fun startSignIn() {
        // Returns without starting sign-in when already signed in, when there is no GameInstance,
        // or when isRunning reports true. A request that was stored before this point stays
        // stored.
        if (isSignedIn) return
        val instance = GameInstance.getInstance()
        if (instance == null || instance.isRunning()) return
        instance.run(Runnable {
            PlayGames.getGamesSignInClient(this).signIn()
                .addOnCompleteListener { result ->
                    var authenticated = false
                    if (result.isSuccessful) {
                        val authResult = result.result
                        if (authResult.isAuthenticated) {
                            authenticated = true
                        }
                    }
                    if (authenticated) {
                        // Calls the overridable handlers first, so a stored request is replayed or
                        // dropped before the listener is told.
                        onSignInSucceeded()
                        signInListener?.onSignInSucceeded()
                    } else {
                        onSignedInFailed()
                        signInListener?.onSignInFailed()
                    }
                    signInListener = null
                }
        })
    }

    protected fun submitScoreWhenReady(score: Long, id: String?) {
        if (id.isNullOrEmpty()) return
        if (isSignedIn) {
            getGameInstance()?.run(Runnable {
                // The loading dialog covers the time until the submission completes.
                showProgressDialog()
                PlayGames.getLeaderboardsClient(this)
                    .submitScoreImmediate(id, score)
                    .addOnCompleteListener { task ->
                        dismissProgressDialog()
                        // The leaderboard opens and onLateSetup is called only when the
                        // submission succeeded.
                        if (task.isSuccessful) {
                            PlayGames.getLeaderboardsClient(this)
                                .getLeaderboardIntent(id)
                                .addOnSuccessListener { i -> startActivityForResult(i, RC_LEADERBOARDS_UI) }
                            onLateSetup()
                        }
                    }
                    .addOnFailureListener {
                        if (!isFinishing) {
                            dismissProgressDialog()
                            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                            builder.setTitle(R.string.submit_score_error_title)
                            builder.setMessage(R.string.submit_score_error_message)
                            builder.setNeutralButton(android.R.string.ok, null)
                            builder.show()
                        }
                    }
            })
        } else {
            // The score is kept together with its id, so the replay submits exactly these values.
            pendingAction = 3
            pendingId = id
            pendingScore = score
            startSignIn()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checks for an existing sign-in without prompting the player. Success also replays any
        // stored request, while a failed check leaves isSignedIn false and shows nothing.
        PlayGames.getGamesSignInClient(this).isAuthenticated()
            .addOnCompleteListener { task ->
                if (task.isSuccessful && task.result.isAuthenticated) {
                    onSignInSucceeded()
                }
            }
    }

    private fun showProgressDialog() {
        if (!isFinishing) {
            // Reuses a single dialog and avoids calling show twice on one that is already visible.
            if (progressDialog == null) {
                progressDialog = LoadingDialog(this)
            }
            if (progressDialog?.isShowing == false) {
                progressDialog?.show()
            }
        }
    }

}
