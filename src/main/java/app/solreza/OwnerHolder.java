/*
 * Wraps a BaseFragment as a SolrezaPageChangeListener, adding no behavior of its own.
 */
package app.solreza;
import app.ui.BaseFragment;

public final class OwnerHolder implements SolrezaPageChangeListener {
    public final BaseFragment owner;

    public OwnerHolder(BaseFragment base) {
        owner = base;
    }
}
