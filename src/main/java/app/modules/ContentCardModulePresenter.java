/*
 * Presents content cards for a grid module list. The poster flag is derived once from the template
 * in the constructor. It then sets the image aspect both when holders are built and when images
 * load, and picks the column-count resource. Cards are built in code, with no layout file. Attach,
 * detach and state saving do nothing.
 */
package app.modules;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.summitbroadband.tv.platform.R;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.util.FrescoImage;

import navigation.ContentNavigator;
import selection.PlaybackListener;

/**
 * The content cards of a module list, laid out as the module's template says: poster templates
 * show tall poster images in three columns, any other template landscape images in two. A card
 * shows its content's image and title; a tap opens the content.
 */
public class ContentCardModulePresenter implements CardModulePresenter {

    /** The template of the module ("poster", "landscape_brief", ...). */
    public final String templateId;
    /**
     * True when the template id contains "poster" in any case: "Poster_Tall" gives true,
     * "landscape_brief" false, and null false.
     */
    public final boolean poster;

    public ContentCardModulePresenter(String templateId) {
        this.templateId = templateId;
        // Locale.ROOT keeps the lowercasing the same on every device locale, so the match does not
        // shift with the user's language.
        this.poster = templateId != null && templateId.toLowerCase(java.util.Locale.ROOT).contains("poster");
    }

    /** A card: its image over its title. */
    public static final class CardHolder extends RecyclerView.ViewHolder {
        public final SimpleDraweeView image;
        public final TextView title;

        public CardHolder(LinearLayout view, SimpleDraweeView image, TextView title) {
            super(view);
            this.image = image;
            this.title = title;
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        LinearLayout card = new LinearLayout(parent.getContext());
        card.setOrientation(LinearLayout.VERTICAL);
        // RecyclerView.LayoutParams is used because the card is a direct child of the
        // RecyclerView.
        card.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SimpleDraweeView image = new SimpleDraweeView(parent.getContext());
        // Posters are 2:3, landscape images 16:9.
        image.setAspectRatio(poster ? 2f / 3f : 16f / 9f);
        card.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(parent.getContext());
        // Long titles are cut at two lines.
        title.setMaxLines(2);
        card.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new CardHolder(card, image, title);
    }

    @Override
    public void bind(ContentData item, RecyclerView.ViewHolder holder, final Activity activity, PlaybackListener clickListener) {
        // This cast holds only for holders made by this presenter's createViewHolder; any other
        // holder throws ClassCastException.
        CardHolder card = (CardHolder) holder;
        final ContentData content = item;
        card.title.setText(content.getTitle());
        FrescoImage.ImageRequestBuilder builder = new FrescoImage.ImageRequestBuilder(card.image);
        // The same poster flag picks the requested image aspect, so the loaded image matches the
        // view's 2:3 or 16:9 ratio.
        builder.aspect = poster ? FrescoImage.ImageAspect.POSTER : FrescoImage.ImageAspect.LANDSCAPE;
        builder.setContentData(content);
        builder.centerCrop = true;
        builder.load();
        // The listener is replaced on every bind, so a recycled card opens the content bound last,
        // not the content it showed before.
        card.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContentNavigator.openContent(activity, content, null);
            }
        });
    }

    @Override
    public void onAttach(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onDetach(RecyclerView.ViewHolder holder) {
    }

    @Override
    public int getColumnsResId() {
        // This returns a resource id, not a count; the caller resolves it to three poster columns
        // or two landscape columns.
        return poster ? R.integer.module_grid_columns_poster : R.integer.module_grid_columns_landscape;
    }

    @Override
    public boolean shouldSaveState() {
        return false;
    }
}
