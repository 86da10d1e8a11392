package androidx.media3.exoplayer;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.tv.modules.ModuleContainerFragment;

/**
 * Merged-lambda runnable: {@code kind} picks the lambda of the class that {@code target} is.
 * Kind 2 (target ModuleContainerFragment): after a section row was inserted, selects row
 * {@code position} again and hides the info module when it shows the current item of {@code row}.
 */
public final class c1_2 implements Runnable {
    private final Object target;
    private final int position;
    private final ArrayObjectAdapter row;
    private final int kind;

    public c1_2(Object target, int position, ArrayObjectAdapter row, int kind) {
        this.target = target;
        this.position = position;
        this.row = row;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 2) {
            ((ModuleContainerFragment) target).restoreSelection(position, row);
        } else {
            throw new IllegalStateException("c1_2: unknown kind " + kind);
        }
    }
}
