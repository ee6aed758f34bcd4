/*
 * Re-anchors a SongDetailFragment's key-setting layout when an animation ends. Position 0 places
 * it below the key button and any other position places it below the key setting bar. Both paths
 * then reset the layout's vertical translation to 0, so a layout rule replaces the offset the
 * animation had applied. The start, cancel and repeat callbacks reach handlers that take no action
 * for any position.
 */
package app.ui;

import android.animation.Animator;
import android.widget.RelativeLayout;

import jp.co.renbezo.spnavi.R;

public final class KeyBarAnimationListener implements Animator.AnimatorListener
{
	/**
	 * Chooses the anchor used when the animation ends: 0 means the key button and any other value
	 * means the key setting bar.
	 */
	public final int position;
	public final SongDetailFragment target;

	public KeyBarAnimationListener(final SongDetailFragment target, final int position)
	{
		super();
		this.position = position;
		this.target = target;
	}
	
	private final void handleAnimationStart(final Animator animation)
	{
		switch (position)
		{
			case 0:
			case 1:
				break;
			default:
				break;
		}
	}
	
	/**
	 * Called from onAnimationEnd. RelativeLayout keeps one anchor per rule verb, so addRule(BELOW,
	 * ...) replaces any earlier BELOW anchor instead of adding a second one.
	 */
	private final void handleAnimationEnd(final Animator animation)
	{
		switch (position)
		{
			case 0:
				final SongDetailFragment target1 = target;
				final RelativeLayout.LayoutParams layoutParams0 = (RelativeLayout.LayoutParams)target1.keySettingLayout.getLayoutParams();
				layoutParams0.addRule(RelativeLayout.BELOW, R.id.layout_key_button);
				// setLayoutParams is called again after the rule is changed so that the view
				// re-runs its layout with the new anchor.
				target1.keySettingLayout.setLayoutParams(layoutParams0);

				// The translation is cleared only after the new anchor is set, so the layout does
				// not jump back to its old place between the two steps.
				target1.keySettingLayout.setTranslationY(0);
				break;
			default:
				final SongDetailFragment target2 = target;
				final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams)target2.keySettingLayout.getLayoutParams();
				layoutParams1.addRule(RelativeLayout.BELOW, R.id.layout_key_setting_bar);
				target2.keySettingLayout.setLayoutParams(layoutParams1);

				target2.keySettingLayout.setTranslationY(0);
				break;
		}
	}
	
	private final void handleAnimationCancel(final Animator animation)
	{
		switch (position)
		{
			case 0:
			case 1:
				break;
			default:
				break;
		}
	}
	
	private final void handleAnimationRepeat(final Animator animation)
	{
		switch (position)
		{
			case 0:
			case 1:
				break;
			default:
				break;
		}
	}
	
	private final void handleAnimationUpdate(final Animator animation)
	{
		switch (position)
		{
			case 0:
			case 1:
				break;
			default:
				break;
		}
	}
	
	private final void handleAnimationStop(final Animator animation)
	{
		switch (position)
		{
			case 0:
			case 1:
				break;
			default:
				break;
		}
	}
	
	@Override
	public final void onAnimationCancel(final Animator animation)
	{
		this.handleAnimationCancel(animation);
	}

	@Override
	public final void onAnimationEnd(final Animator animation)
	{
		this.handleAnimationEnd(animation);
	}

	@Override
	public final void onAnimationRepeat(final Animator animation)
	{
		this.handleAnimationRepeat(animation);
	}

	@Override
	public final void onAnimationStart(final Animator animation)
	{
		this.handleAnimationStart(animation);
	}
}
