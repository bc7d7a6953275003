/*
 * Overrides six InputActivity callbacks with empty bodies, so appending, enter, clear, update and
 * show/hide events do nothing in this activity.
 */
package zenvadex.com.bombkit;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class OldConfigActivity extends InputActivity {

	@Override
	protected void inputWillDissappear() {
	}

	@Override
	protected void inputWillAppear() {
	}

	@Override
	protected void update() {
	}

	@Override
	protected void append(int value) {
	}

	@Override
	protected void enter() {
	}

	@Override
	protected void clear() {
	}
}
