/*
 * A menu fragment that inflates a content details layout and, once a ContentData is set, binds it
 * into the layout and passes it to the content-info log. contentData must be assigned before
 * onCreateView to be shown. With none, the view stays empty and the screen name falls back to the
 * hosting activity's class name.
 */
package app.tv.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.tv.cards.ContentDetailsHolder;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.summitbroadband.tv.platform.R;

import views.ContentDetailsBinder;

/**
 * Overlay fragment shows content info on top of content.
 */
public class ContentInfoOverlayFragment extends BaseMenuFragment {

    // Current content
    public ContentData contentData;

    @Override
    public final String getScreenName() {
        String screenName;
        if (contentData == null) {
            screenName = getActivity().getClass().getSimpleName();
        } else {
            // Every type other than MOVIE is named "Full Series Description".
            screenName = contentData.contentType == ContentData.ContentType.MOVIE ? "Movie Info Overlay" : "Full Series Description";
        }
        return screenName;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent,  Bundle savedInstanceState) {
        // Inflates with an inflater built from getContext() rather than the one passed in, so the
        // fragment context's theme applies.
        LayoutInflater inflaterThemed = LayoutInflater.from(getContext());
        View view = inflaterThemed.inflate(R.layout.tv_content_info_fragment, parent, false);
        ContentDetailsHolder holder = new ContentDetailsHolder(view);
        if (contentData != null) {
            ContentDetailsBinder.bind(holder, contentData);
            // The content info for logging is updated only when a menu navigator is set; binding
            // happens either way.
            if (menuNavigator != null)
                Logger2.getInstance().contentInfo.updateContentData(contentData);
        }
        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The viewed-screen event uses the fixed name "Info Overlay", not getScreenName().
        Logger2.getInstance().logEvent(new ViewedScreenEvent("Info Overlay"));
    }
}
