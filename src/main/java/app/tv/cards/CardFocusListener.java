package app.tv.cards;

import android.view.View;
import android.view.animation.Animation;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import tasks.CardResetRunnable;

/**
 * The type Card focus listener.
 */
public final class CardFocusListener implements View.OnFocusChangeListener
{
	/**
	 * The Presenter.
	 */
	public final ContentCardPresenter presenter;
	/**
	 * The Animation listener.
	 */
	public final Animation.AnimationListener animationListener;
	/**
	 * The Holder.
	 */
	public final ContentCardPresenter.CardViewHolder holder;
	/**
	 * The Card.
	 */
	public final DraweeCardView card;
	/**
	 * The Content.
	 */
	public final ContentData content;

	/**
	 * Instantiates a new Card focus listener.
	 *
	 * @param presenter         the presenter
	 * @param animationListener the animation listener
	 * @param holder            the holder
	 * @param card              the card
	 * @param content           the content
	 */
	public CardFocusListener(ContentCardPresenter presenter,
			Animation.AnimationListener animationListener, ContentCardPresenter.CardViewHolder holder,
			DraweeCardView card, ContentData content)
	{
		this.presenter = presenter;
		this.animationListener = animationListener;
		this.holder = holder;
		this.card = card;
		this.content = content;
	}

	@Override
	public final void onFocusChange(View view, boolean hasFocus)
	{
		// Any other view type throws here, so attach this listener only to DraweeCardView.
		final DraweeCardView cardView = (DraweeCardView) view;
		Animation anim;
		// Cancels a half-finished size animation before the opposite one starts.
		cardView.clearAnimation();
		final DraweeCardView thisCard = card;
		if (hasFocus) {
			anim = new EpgLoader(cardView, presenter.focusedCardWidth, presenter.focusedCardHeight);
			anim.setAnimationListener(animationListener);
			cardView.getMainImageView().startAnimation(anim);
			// Channel cards rebind their text on each focus gain to refresh what is on now. Other
			// types keep the text set at bind.
			if (holder != null && thisCard != null && content != null
					&& content.type == ContentData.Type.CHANNEL) {
				ContentCardPresenter.CardViewHolder holderFromList = holder;
				presenter.bindCardText(holderFromList, thisCard, content);
			}
		} else {
			anim = new EpgLoader(cardView, presenter.cardWidth, presenter.cardHeight);
			anim.setAnimationListener(animationListener);
			cardView.getMainImageView().startAnimation(anim);
			// The reset is posted so it runs after the shrink animation has been started.
			cardView.post(new CardResetRunnable(presenter, anim, thisCard, cardView, 2));
		}
	}
}
