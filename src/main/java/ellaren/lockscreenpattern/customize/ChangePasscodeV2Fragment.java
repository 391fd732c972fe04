/*
 * Shows the passcode change flow on the ver2 layout with a ThumbController, which the base class
 * creates through createController during onViewCreated. Afterwards the pattern view's stealth
 * mode is turned off and a banner ad is loaded into the ad_view frame.
 */
package ellaren.lockscreenpattern.customize;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bsoft.core.BannerAdLoader;
import com.ezlockscreen.droplets.lockscreen.pattern.R;
import com.google.android.gms.ads.AdSize;

import locker.android.lockpattern.widget.LockPatternView;
import ellaren.lockscreenpattern.controller.PatternController;
import ellaren.lockscreenpattern.controller.thumb.ThumbController;

public class ChangePasscodeV2Fragment extends AbstractPasscodeFragment {

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// Runs first, so the controller and the first step exist before the pattern view and the
		// ad are set up.
		super.onViewCreated(view, savedInstanceState);

		LockPatternView patternView = (LockPatternView) view.findViewById(R.id.pattern_view);
		patternView.setInStealthMode(false);

		setupAd();
	}

	private void setupAd() {
		FrameLayout adViewLayout = (FrameLayout) getView().findViewById(R.id.ad_view);
		new BannerAdLoader(context, adViewLayout)
				.setAdSize(AdSize.BANNER).setAdUnitId(getString(R.string.banner_ad_unit_id)).load();
	}

	@Override
	protected PatternController createController() {
		// getView() is the inflated ver2 layout at this point.
		return new ThumbController(getView());
	}
}
