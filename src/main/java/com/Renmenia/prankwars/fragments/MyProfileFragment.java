/*
 * Shows the signed-in user's profile and a paged list of their calls, with a slide-up menu to
 * delete or report one call. When the view is created, bindViews looks up the views and starts the
 * profile request, and loadMyCalls fetches the first 15 calls and prepares pageLoader for later
 * pages. showCallResult builds the adapter and scroll listener, which calls loadPage as the user
 * nears the end of the list. An item's menu click stores selectedCall and opens the panel, and the
 * panel buttons then act on that stored call.
 */
package com.Renmenia.prankwars.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.SettingActivity;
import com.Renmenia.prankwars.adapter.PrankCallListAdapter;
import com.Renmenia.prankwars.api.DefaultApi;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import d.a.a.ui.BaseFragment;
import app.data.model.ApiResult;
import app.data.model.PrankPack;
import app.data.model.Prank;
import app.data.model.UserAccount;
import app.dialog.CountdownRunnable;
import app.dialog.DeviceUtils;
import app.dialog.DialogHelper2;
import app.model.request.IdTokenRequest;
import app.analytics.AnalyticsFlags;
import app.ui.listeners.EndlessRecyclerScrollListener;
import d.a.a.model.FilterRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyProfileFragment extends BaseFragment {

	/**
	 * Built by loadMyCalls and reused by loadPage, which sets its elapsed and duration fields to
	 * the offset and count of the next page request; null until loadMyCalls has run.
	 */
	public CountdownRunnable pageLoader;
	public int selectedPosition;
	/**
	 * Set by the item menu listener in setupCallList; onDelete and onReport read it, so they run
	 * only after a menu click.
	 */
	public Prank selectedCall;
	public PrankCallListAdapter adapter;

	/**
	 * Filled in by ButterKnife.bind in onCreateView, not by bindViews; shown when the call list is
	 * empty.
	 */
	@BindView(R.id.empty_layout)
	public View emptyLayout;
	/**
	 * Read once from DeviceUtils each time the view is created.
	 */
	public boolean isSubscribed = false;
	public FragmentManager fragmentManager;
	public View settingsLayout;
	public TextView profileName;
	public ImageView profilePicture;
	public TextView profileLevel;
	public Unbinder unbinder;
	public SlidingUpPanelLayout slidingPanel;
	public DialogHelper2 loadingHelper;
	public RelativeLayout plusLayout;
	public RecyclerView pranksRecycler;
	/**
	 * Assigned in onCreateView before loadMyCalls, which uses it at once; bindViews runs earlier
	 * and so builds its own service.
	 */
	public DefaultApi api;

	@OnClick(R.id.bottom_menu_cancel)
	public void onCancelClick() {
		slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
							 Bundle savedInstanceState) {
		// The order matters: bindViews must set settingsLayout before setupSettingsButton, and api
		// must be set before loadMyCalls.
		View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
		loadingHelper = new DialogHelper2();
		isSubscribed = DeviceUtils.isSubscribed(getActivity());
		fragmentManager = getActivity().getSupportFragmentManager();

		bindViews(view);

		unbinder = ButterKnife.bind(this, view);

		setupSettingsButton();

		// The progress dialog opened here is closed by loadMyCalls on a list reply or failure, or
		// by the profile request on failure.
		DialogHelper2.showProgress(getContext());
		DialogHelper2.setupToolbar(view, getActivity(), false, true, R.string.profile_title, false);

		api = App.getInstance().getApiClient().createService(DefaultApi.class);
		loadMyCalls(true);

		return view;
	}

	@OnClick(R.id.bottom_menu_delete)
	public void onDelete() {
		slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
		// This acts on selectedCall as set by the last item menu click; the reply removes that
		// call's row even if another row's menu was opened meanwhile.
		final Prank deleted = selectedCall;
		api.deleteCall(new IdTokenRequest(selectedCall.getId(), App.getInstance().getAppState().getUserId(getContext()))).enqueue(new Callback<ApiResult>() {
			@Override
			public void onResponse(Call<ApiResult> call, Response<ApiResult> response) {
				// Stops the toast or adapter change once the fragment has left its activity while
				// the request was in flight.
				if (!isAdded() || getContext() == null) return;
				if (DialogHelper2.handleError(response, getContext())) return;
				if (response.isSuccessful() && response.body() != null && response.body().getSuccess() != null && response.body().getSuccess()) {
					adapter.removeItem(adapter.items.indexOf(deleted));
				} else if (response.body() != null && response.body().getMessage() != null) {
					Toast.makeText(getContext(), response.body().getMessage(), Toast.LENGTH_SHORT).show();
				} else {
					// A reply with no success flag and no message falls through to the same toast
					// as a network failure.
					onFailure(call, null);
				}
			}

			@Override
			public void onFailure(Call<ApiResult> call, Throwable t) {
				Toast.makeText(getContext(), R.string.delete_item_fail, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the ButterKnife bindings made in onCreateView, such as emptyLayout and the button
		// listeners.
		if (unbinder != null) unbinder.unbind();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (adapter != null) adapter.stopPlaying();
	}

	@OnClick(R.id.bottom_menu_report)
	public void onReport() {
		// ACTION_SENDTO with a mailto: URI limits the chooser to email apps; the subject carries
		// the selected call's id.
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setType("message/rfc822");
		intent.setData(Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.support_email)});
		intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.report_format), selectedCall.getId()));
		intent.putExtra(Intent.EXTRA_TEXT, "");

		try {
			startActivity(Intent.createChooser(intent, "Send email via..."));
		} catch (android.content.ActivityNotFoundException ex) {
			Toast.makeText(getContext(), R.string.no_email_client, Toast.LENGTH_SHORT).show();
		}
	}

	@OnClick(R.id.send_prank)
	public void onSendPrank() {
		((HomeActivity) getActivity()).showCallingTab();
	}

	public final void loadMyCalls(boolean isSuccessful) {
		final String userId = App.getInstance().getAppState().getUserId(getContext());
		// First page: offset 0, 15 items, filtered by the isSuccessful flag, which also picks the
		// list title below.
		api.getMyCalls(new FilterRequest(userId, 0, 15, isSuccessful)).enqueue(new Callback<List<Prank>>() {
			@Override
			public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
				if (getActivity() == null || getActivity().isFinishing())
					return;
				if (DialogHelper2.handleError(response, getActivity())) return;
				
				DialogHelper2.dismissProgress();
				List<Prank> calls = response.body();
				PrankPack pack = new PrankPack();
				pack.setTitle(isSuccessful ? getString(R.string.successful_calls) : getString(R.string.unsuccessful_calls));
				// A null body becomes an empty list, so showCallResult can call size() and show
				// the empty layout.
				pack.setCalls(calls == null ? new ArrayList<Prank>() : calls);
				showCallResult(pack, false);
			}

			@Override
			public void onFailure(Call<List<Prank>> call, Throwable t) {
				DialogHelper2.dismissProgress();
			}
		});

		// Starts at offset 0 with 15 items; loadPage overwrites both before each run, so these
		// values only set the initial state.
		pageLoader = new CountdownRunnable(0, 15) {
			@Override
			public void run() {
				api.getMyCalls(new FilterRequest(userId, elapsed, duration, isSuccessful))
						.enqueue(new Callback<List<Prank>>() {
							@Override
							public void onResponse(Call<List<Prank>> call, Response<List<Prank>> response) {
								if (DialogHelper2.handleError(response, getActivity()))
									return;
								List<Prank> calls = response.body();
								// Each page is appended to the adapter built by setupCallList,
								// which must exist before a page reply comes in.
								adapter.addItems(calls);
							}

							@Override
							public void onFailure(Call<List<Prank>> call, Throwable t) {
							}
						});
			}
		};
	}

	public final void showCallResult(PrankPack pack, Boolean showIcons) {
		// Zero calls shows the empty layout over the list; any calls hide it.
		if (pack.getCalls().size() == 0)
			emptyLayout.setVisibility(View.VISIBLE);
		else
			emptyLayout.setVisibility(View.GONE);

		setupCallList(pack, showIcons);
	}

	private void setupCallList(PrankPack pack, Boolean showIcons) {
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		pranksRecycler.setLayoutManager(layoutManager);
		// Each call makes a new adapter and a new layout manager, replacing the earlier ones.
		adapter = new PrankCallListAdapter(getActivity(), getActivity(), pack.getCalls(),
				showIcons, PrankCallListAdapter.FeedType.SUCCESSFUL_CALLS, pranksRecycler,
				PrankCallListAdapter.HeaderType.NONE, null);
		adapter.setItemClickListener(new PrankCallListAdapter.ItemClickListener() {
			@Override
			public void onItemMenuClick(Prank call, int position) {
				// Remembers which call the slide-up menu acts on until another item's menu is
				// clicked.
				selectedCall = call;
				selectedPosition = position;
				slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});

		pranksRecycler.setAdapter(adapter);
		adapter.setCollectionHeader(pack);

		EndlessRecyclerScrollListener scrollListener = new EndlessRecyclerScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page) {
				if (AnalyticsFlags.enabled) {
					String message = "onLoadMore: " + page;
				}

				loadPage(page);
			}
		};

		// The listener tracks scroll position through layoutManager and asks for a page number
		// when the list nears its end.
		pranksRecycler.addOnScrollListener(scrollListener);
	}

	public final void loadPage(int page) {
		if (pageLoader == null) return;
		// Pages are 1-based and hold 15 calls each
		pageLoader.setDuration(15);
		// For example, page 3 gives elapsed (3 - 1) * 15 = 30, so the request skips the first 30
		// calls and fetches the next 15.
		pageLoader.setElapsed((page - 1) * 15);
		pageLoader.run();
	}

	public final void setupSettingsButton() {
		settingsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(getActivity(), SettingActivity.class);
				startActivity(intent);
			}
		});
	}

	public final void bindViews(View view) {
		settingsLayout = view.findViewById(R.id.layoutSettings);
		plusLayout = view.findViewById(R.id.layoutPlus);
		pranksRecycler = view.findViewById(R.id.pranks_recyclerview);
		slidingPanel = view.findViewById(R.id.sliding_layout);

		profilePicture = view.findViewById(R.id.profile_picture);
		profileName = view.findViewById(R.id.profile_name);
		profileLevel = view.findViewById(R.id.profile_level);


		final Context ctx = getContext();

		DialogHelper2.setupToolbar(view, ctx, false, true, null, false);

		final String userId = App.getInstance().getAppState().getUserId(getContext());

		// A separate request fills the name, level and picture, independent of the call list
		// loaded later.
		App.getInstance().getApiClient().createService(DefaultApi.class)
				.validateUser(userId)
				.enqueue(new Callback<UserAccount>() {
					@Override
					public void onResponse(Call<UserAccount> call, Response<UserAccount> response) {
						if (!isAdded()) {
							return;
						}
						
						if (response.isSuccessful()) {
							final UserAccount user = response.body();

							if (user.getName() != null) {
								// A missing first or last name becomes an empty string; trim then
								// drops the extra space, so a first name alone is shown without a
								// trailing blank.
								String name = (user.getName().getFirst() == null ? "" : user.getName().getFirst()) + " "
										+ (user.getName().getLast() == null ? "" : user.getName().getLast());
								profileName.setText(name.trim());
							}

							final String level = user.getLevel() == null ? "" : user.getLevel();

							profileLevel.setText(level);

							int radiusDp = 8;
							// dpToPx turns the 8 dp radius into pixels for this screen; it is cast
							// to int because RoundedCorners takes whole pixels.
							float radiusPixels = DialogHelper2.dpToPx(radiusDp, ctx);
							// CenterCrop runs first so the image fills the view, and then the
							// crop's corners are rounded.
							RequestOptions options = new RequestOptions().transform(
									new CenterCrop(),
									new RoundedCorners((int) radiusPixels));

							Glide.with(getActivity())
									.load(user.getImage())
									.apply(options)
									.into(profilePicture);
						}
					}

					@Override
					public void onFailure(Call<UserAccount> call, Throwable t) {
						DialogHelper2.dismissProgress();
					}
				});
	}
}
