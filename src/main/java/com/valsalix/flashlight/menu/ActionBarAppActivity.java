/*
 * Builds the popup menu shared by the app's screens and routes its three handled entries: the
 * settings screen, a rating flow through Utility.rateApp, and the more-apps page opened as a view
 * intent on GlobalVariables.strMoreAppsURL.
 */
package com.valsalix.flashlight.menu;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.valsalix.flashlight.R;
import com.valsalix.flashlight.ui.SettingsActivity;
import com.valsalix.flashlight.utility.GlobalVariables;
import com.valsalix.flashlight.utility.Utility;

/**
 * Base of the app's screens; its popup menu opens from the title's settings icon and the menu key.
 */
public class ActionBarAppActivity extends AppCompatActivity {

	/**
	 * Anchors the popup to the view passed in and inflates a fresh menu on every call, so each
	 * opening creates a new PopupMenu.
	 */
	public void onClickTitleOpenPopMenu(View view) {
		PopupMenu popup = new PopupMenu(this, view);
		popup.getMenuInflater().inflate(R.menu.popup_menu, popup.getMenu());
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
					case R.id.menu_settings:
						startActivity(new Intent(ActionBarAppActivity.this, SettingsActivity.class));
						return true;
					case R.id.menu_rate:
						Utility.rateApp(ActionBarAppActivity.this);
						return true;
					case R.id.menu_moreapps:
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GlobalVariables.strMoreAppsURL)));
						return true;
				}
				// Any other item id reports the click as unhandled.
				return false;
			}
		});
		popup.show();
	}
}
