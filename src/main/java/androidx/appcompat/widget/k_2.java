package androidx.appcompat.widget;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgChannel;

import app.playback.checks.NetworkCheck;
import app.playback.checks.PlaybackCheck;
import io.reactivex.rxjava3.core.Observable;

/**
 * Shrinker-made class used by the app (not part of appcompat's API). As an instance it is the
 * network step of the playback checks, run on the application context; R0 describes a channel for
 * the logs.
 */
public final class k_2 implements PlaybackCheck, presenters.PresenterSelector {
    private final NetworkCheck networkCheck = new NetworkCheck(AppManager.getContext());

    /**
     * Fills each "%s" of the template with the next argument (String.valueOf); arguments left
     * over are appended in square brackets. A null template reads "null".
     */
    public static String y0(String template, Object... args) {
        String text = String.valueOf(template);
        if (args == null) {
            args = new Object[] {"(Object[])null"};
        }
        StringBuilder builder = new StringBuilder(text.length() + 16 * args.length);
        int start = 0;
        int i = 0;
        while (i < args.length) {
            int placeholder = text.indexOf("%s", start);
            if (placeholder == -1) {
                break;
            }
            builder.append(text, start, placeholder);
            builder.append(String.valueOf(args[i++]));
            start = placeholder + 2;
        }
        builder.append(text, start, text.length());
        if (i < args.length) {
            builder.append(" [");
            builder.append(String.valueOf(args[i++]));
            while (i < args.length) {
                builder.append(", ");
                builder.append(String.valueOf(args[i++]));
            }
            builder.append(']');
        }
        return builder.toString();
    }

    /**
     * Lets the view take focus and gives it focus: a screen's empty-state text when it is the only
     * thing shown, so focus has somewhere to land.
     */
    /** The presenter of the content cards of a module list with this card template. */
    public static app.modules.ModulePresenter M(String templateId) {
        return new app.modules.ContentCardModulePresenter(templateId);
    }

    public static void I0(android.view.View view) {
        view.setFocusable(true);
        view.requestFocus();
    }

    public static String R0(EpgChannel channel) {
        return "[" + channel.getChannelNumber() + " " + channel.getDisplayName() + ", ID:" + channel.getChannelId() + "]";
    }

    @Override
    public int getPriority() {
        return networkCheck.getPriority();
    }

    @Override
    public Observable<Boolean> check() {
        return networkCheck.check();
    }

    @Override
    public Observable<Boolean> checkStrict() {
        return networkCheck.checkStrict();
    }

    @Override
    public boolean isRequired() {
        return networkCheck.isRequired();
    }

    /**
     * As the presenter selector of a module list (ModuleListAdapter): each item is a
     * ModuleWrapper that carries its own presenter.
     */
    @Override
    public app.modules.ModulePresenter getPresenter(Object item) {
        return ((app.modules.ModuleWrapper) item).presenter;
    }
}
