/*
 * Connects MyProfileFragment's layout to its fields and click handlers. The constructor finds
 * emptyLayout and the four button views, which must all be in the layout, and gives each button a
 * debounced listener that calls the matching fragment method. unbind reverses this once: it drops
 * the target, clears emptyLayout and every listener, and throws if called a second time.
 */
package com.Renmenia.prankwars.fragments;

import android.view.View;

import butterknife.Unbinder;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.Renmenia.prankwars.R;

public class MyProfileFragment_ViewBinding implements Unbinder {

	/**
	 * Null after unbind; this is how a second unbind call is detected.
	 */
	public MyProfileFragment target;

	public View sendPrankButton;
	public View cancelButton;
	public View deleteButton;
	public View reportButton;

	public MyProfileFragment_ViewBinding(final MyProfileFragment target, View source) {
		this.target = target;

		target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");

		View view;
		view = Utils.findRequiredView(source, R.id.send_prank, "method 'onSendPrank'");
		sendPrankButton = view;
		// DebouncingOnClickListener lets one click through and ignores rapid repeats, so one tap
		// calls onSendPrank once.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onSendPrank();
			}
		});
		view = Utils.findRequiredView(source, R.id.bottom_menu_cancel, "method 'onCancelClick'");
		cancelButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCancelClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.bottom_menu_delete, "method 'onDelete'");
		deleteButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onDelete();
			}
		});
		view = Utils.findRequiredView(source, R.id.bottom_menu_report, "method 'onReport'");
		reportButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onReport();
			}
		});
	}

	@Override
	public void unbind() {
		MyProfileFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");

		// The target is cleared first, so any later unbind call hits the exception above.
		this.target = null;

		target.emptyLayout = null;

		sendPrankButton.setOnClickListener(null);
		sendPrankButton = null;
		cancelButton.setOnClickListener(null);
		cancelButton = null;
		deleteButton.setOnClickListener(null);
		deleteButton = null;
		reportButton.setOnClickListener(null);
		reportButton = null;
	}
}
