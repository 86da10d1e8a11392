package app.support;

import android.view.View;

import androidx.customview.poolingcontainer.PoolingContainer;

/**
 * Calls the pooling container release of androidx customview-poolingcontainer from Java, where
 * its file facade class is visible (its top-level Kotlin functions are not resolvable from the
 * merged library classes).
 */
public final class PoolingContainerRelease {

    private PoolingContainerRelease() {
    }

    /** Tells the pooling container listeners of {@code view} and of all its descendants. */
    public static void release(View view) {
        PoolingContainer.callPoolingContainerOnRelease(view);
    }
}
