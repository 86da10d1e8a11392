package app.modules;

import android.app.Activity;

import androidx.appcompat.widget.k_2;

import java.util.List;

/**
 * Adapter for wrapped module items whose presenter selector is set after construction.
 */
public final class ModuleListAdapter<MODULE extends ModuleWrapper> extends PresenterAdapter {

  public ModuleListAdapter(List<MODULE> modules, Activity activity) {
    // Passes a null selector so the setPresenterSelector call below does not throw.
    super(modules, activity, null);
    setPresenterSelector(new k_2());
  }
}
