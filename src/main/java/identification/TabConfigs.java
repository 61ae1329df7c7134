package identification;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tab labels of the identification pages.
 */
public final class TabConfigs {

	/** Each tab shows its page number, counted from 1. */
	public static final TabLayoutMediator.TabConfigurationStrategy AUTO = new TabLayoutMediator.TabConfigurationStrategy() {
		@Override
		public void onConfigureTab(TabLayout.Tab tab, int position) {
			tab.setText(String.valueOf(position + 1));
		}
	};

	private TabConfigs() {
	}
}
