/*
 * Unit tests under Robolectric for four helpers. They check that DrawableDecoder wraps a drawable
 * in a resource with its byte size, that TargetTracker passes lifecycle calls only to targets
 * still tracked, that closeFinally closes and, given a pending cause, attaches the close failure
 * to it instead of throwing, and that StateVerifier throws only while marked recycled.
 * RecordingTarget logs each lifecycle call as name:event in a shared list so call order can be
 * checked.
 */
package util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.drawable.DrawableDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The library fragments: drawable resources, target tracker, closeFinally, state verifier. */
@RunWith(RobolectricTestRunner.class)
public class LibraryFragmentsTest {

    @Test
    public void drawableDecoderHandsBackTheDrawableAndItsSize() {
        Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        BitmapDrawable drawable = new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        DrawableDecoder decoder = new DrawableDecoder();

        // Width and height of 0 are passed; the resource still holds the original bitmap.
        Resource<Drawable> resource = decoder.decode(drawable, 0, 0, new Options());
        assertTrue(decoder.handles(drawable, new Options()));
        assertSame(bitmap, ((BitmapDrawable) resource.get()).getBitmap());
        assertEquals(BitmapDrawable.class, resource.getResourceClass());
        // ARGB_8888 takes 4 bytes per pixel, so 100 x 50 x 4 = 20000 bytes.
        assertEquals(100 * 50 * 4, resource.getSize());
        // A null drawable decodes to a null resource rather than throwing.
        assertNull(decoder.decode(null, 0, 0, new Options()));
    }

    @Test
    public void targetTrackerForwardsLifecycleToTrackedTargetsOnly() {
        List<String> calls = new ArrayList<>();
        RecordingTarget a = new RecordingTarget("a", calls);
        RecordingTarget b = new RecordingTarget("b", calls);
        w1.TargetTracker tracker = new w1.TargetTracker();
        tracker.track(a);
        tracker.track(b);
        tracker.onStart();
        // b is untracked after start and before stop, so b gets only start.
        tracker.untrack(b);
        tracker.onStop();
        tracker.onDestroy();

        assertEquals(4, calls.size());
        // The order of the two start calls is not fixed, so only membership is checked; stop and
        // destroy then reach a alone, in order.
        assertTrue(calls.containsAll(List.of("a:start", "b:start")));
        assertEquals(List.of("a:stop", "a:destroy"), calls.subList(2, 4));
        // Lifecycle calls do not untrack, so a remains after onDestroy.
        assertEquals(List.of(a), tracker.getAll());
    }

    @Test
    public void closeFinallyClosesAndKeepsThePendingCause() throws IOException {
        // A one-slot array lets the lambda record the close.
        boolean[] closed = new boolean[1];
        c4.CloseableKt.closeFinally(() -> closed[0] = true, null);
        assertTrue(closed[0]);

        IOException closeFailure = new IOException("close");
        Closeable failing = () -> { throw closeFailure; };
        RuntimeException cause = new RuntimeException("cause");
        // With a pending cause, the close failure is added to the cause's suppressed list, and the
        // call returns normally.
        c4.CloseableKt.closeFinally(failing, cause);
        assertSame(closeFailure, cause.getSuppressed()[0]);
        // With no cause, the same IOException instance is rethrown.
        assertSame(closeFailure, assertThrows(IOException.class, () -> c4.CloseableKt.closeFinally(failing, null)));
    }

    @Test
    public void stateVerifierThrowsOnceRecycled() {
        StateVerifier verifier = StateVerifier.newInstance();
        verifier.throwIfRecycled();
        verifier.setRecycled(true);
        assertThrows(IllegalStateException.class, verifier::throwIfRecycled);
        // Clearing the flag makes the check pass again.
        verifier.setRecycled(false);
        verifier.throwIfRecycled();
    }

    /**
     * Records only lifecycle calls; the resource callbacks do nothing.
     */
    private static final class RecordingTarget extends CustomTarget<Object> {
        private final String name;
        private final List<String> calls;

        RecordingTarget(String name, List<String> calls) {
            this.name = name;
            this.calls = calls;
        }

        @Override public void onStart() { calls.add(name + ":start"); }
        @Override public void onStop() { calls.add(name + ":stop"); }
        @Override public void onDestroy() { calls.add(name + ":destroy"); }
        @Override public void onResourceReady(@NonNull Object resource, @Nullable Transition<? super Object> transition) { }
        @Override public void onLoadCleared(@Nullable Drawable placeholder) { }
    }
}
