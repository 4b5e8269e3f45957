/*
 * Sets up the shared container layout with an overlaid action bar and the screen kept on, and
 * creates a recommendation preview fragment only on a fresh start. The fragment is kept in a
 * field, and the controller field stays null.
 */
package com.prisatro.music;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.prisatro.music.controller.SlideCreationController;
import com.prisatro.music.fragment.AutoPreviewFragment;

public class EditSlideActivity extends BaseActivity {

	AutoPreviewFragment m_preview = null;
	SlideCreationController m_controller = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// action bar overlays the content
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_container);

		// A null bundle means a fresh start rather than a restore, so only then is a new preview
		// fragment built.
		if (savedInstanceState == null) {
			m_preview = AutoPreviewFragment.newInstance(null, null);
		}

	}

}
