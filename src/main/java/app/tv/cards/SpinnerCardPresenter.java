/*
 * Sizes a lazy-loading spinner card. onCreateViewHolder inflates the spinner layout, and
 * onBindViewHolder sets the spinner view's height and adds layout rules, but only for
 * rows.SpinnerItem items when spinnerHeight is positive. Unbinding does nothing.
 */
package app.tv.cards;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.leanback.widget.Presenter;

import com.summitbroadband.tv.platform.R;

/**
 * The type Spinner card presenter.
 */
public final class SpinnerCardPresenter extends Presenter
{
	/**
	 * The Spinner height.
	 */
	public final int spinnerHeight;

	/**
	 * Instantiates a new Spinner card presenter.
	 *
	 * @param spinnerHeight the spinner height
	 */
	public SpinnerCardPresenter(int spinnerHeight) {
		this.spinnerHeight = spinnerHeight;
	}

	@Override
	public final void onBindViewHolder(Presenter.ViewHolder vh, Object item) {
		// A spinnerHeight of zero or less, or any other item type, leaves the spinner at its
		// layout size.
		if (spinnerHeight > 0 && item instanceof rows.SpinnerItem) {
			vh.view.findViewById(R.id.spinner_lazy).
					getLayoutParams().height =
					(spinnerHeight);
			RelativeLayout.LayoutParams layoutParams =
					(RelativeLayout.LayoutParams) vh.view.findViewById(
							R.id.spinner_lazy).
							getLayoutParams();
			layoutParams.addRule(13, -1);
			layoutParams.addRule(17);

			vh.view.findViewById(R.id.spinner_lazy).
					setLayoutParams(layoutParams);
		}
	}

	@Override
	public final void onUnbindViewHolder(Presenter.ViewHolder vh) {
	}

	@Override
	public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent)
	{
		View root = androidx.appcompat.widget.j_2.d(parent, R.layout.tv_lazy_spinner,
				parent, false);
		return new Presenter.ViewHolder(root);
	}
}
