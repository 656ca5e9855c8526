/*
 * Bare Activity that only inflates the activity_title_bar_test2 layout in onCreate and holds no
 * other logic or state.
 */
package net.ralrivel.wepass.function.community.topicdetail;

import android.app.Activity;
import android.os.Bundle;

import net.ralrivel.wepass.R;

public class TitilebarTestActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_title_bar_test2);

	}



}
