/*
 * Decides when to ask the Play in-app review API for a review prompt, using a timestamp kept in
 * private shared preferences. showIfAvailable compares the current time with the stored one,
 * starts an asynchronous review request when enough days have passed, and then overwrites the
 * stored time with now. Because the timestamp is refreshed on every call, a prompt needs a gap of
 * at least five days between two consecutive calls, and the first call only records the time.
 */
package app.appinfo;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Date;

/**
 * A class that manage in-app review prompt.
 */
public final class ReviewPrompter {

        /**
         * Asks for review info asynchronously and hands the finished task to
         * onReviewRequestComplete; any exception while creating the request is swallowed so the
         * caller carries on.
         */
        private final void requestReview(final AppCompatActivity activity) {
                try {
                        ReviewManager manager = ReviewManagerFactory.create(activity);
                        Task<ReviewInfo> request = manager.requestReviewFlow();
                        request.addOnCompleteListener(task -> onReviewRequestComplete(manager, activity, task));
                } catch (Exception ignore) {
                }
        }

        private static final void onReviewRequestComplete(ReviewManager manager,
            final AppCompatActivity activity,
            final Task<ReviewInfo> task) {
                // A failed request launches nothing.
                if (task.isSuccessful()) {
                        ReviewInfo reviewInfo = task.getResult();
                        manager.launchReviewFlow(activity, reviewInfo);
                }
        }

        /**
         * Shows review dialog if it's available.
         *
         * @param activity The current activity.
         */
        public final void showIfAvailable(final AppCompatActivity activity) {
                SharedPreferences prefs = activity.getSharedPreferences("in_app_review", Context.MODE_PRIVATE);
                if (prefs != null) {
                        long curr = (new Date()).getTime();
                        long ref = prefs.getLong("date", 0);
                        // A stored value of 0, the default when the key is absent, means there was
                        // no earlier call, so no request is made.
                        if (ref > 0) {
                                // Integer division truncates: 4.9 days (423,360,000 ms) gives 4,
                                // below the threshold of 5.
                                int days = (int)((curr - ref) / (1000 * 60 * 60 * 24));
                                if (days >= 5) {
                                        requestReview(activity);
                                }
                        }

                        SharedPreferences.Editor edit = prefs.edit();
                        if (edit != null) {
                                SharedPreferences.Editor put_edit = edit.putLong("date", curr);
                                if (put_edit != null) {
                                        put_edit.apply();
                                }
                        }
                }
        }
}
