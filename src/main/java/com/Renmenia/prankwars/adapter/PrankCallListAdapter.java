/*
 * Feeds a RecyclerView with prank rows plus optional header rows, and owns audio playback for
 * those rows. getItemViewType and getItemCount derive the row layout from headerType and newPrank,
 * and each prank-row path subtracts the resulting header count from an adapter position to find
 * the item. A listen tap either calls playCall directly or stores pendingAction, pendingPrank and
 * pendingHolder and shows an interstitial, whose listener later runs applyPendingAction. playItem
 * prepares the shared MediaPlayer asynchronously, then a Timer-driven ProgressTask refreshes the
 * selected row; completion or resetPlayback clears selectedPosition and progress. The player is
 * created on attach and released on detach.
 */
package com.Renmenia.prankwars.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.HomeActivity;
import com.Renmenia.prankwars.activity.SendPrankActivity;
import com.Renmenia.prankwars.activity.TopPrankersActivity;
import com.Renmenia.prankwars.activity.WeeklyTournamentActivity;
import com.Renmenia.prankwars.api.DefaultApi;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.sdk.AppLovinSdkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.internal.LinkedTreeMap;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

import app.shared.core.adapter.SliderAdapter;
import app.data.model.PrankPack;
import app.data.model.Prank;
import app.data.model.UploadResponse2;
import app.model.request.CallStatusRequest;
import app.analytics.AnalyticsTracker;
import app.dialog.DialogHelper2;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import me.grantland.widget.AutofitHelper;
import me.relex.circleindicator.CircleIndicator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for a list of pranks or placed calls. The list can start with one header row (slider,
 * collection header or feed buttons) and a "new prank" row built from newPrank. Prank rows follow.
 * One shared MediaPlayer plays one row at a time, and selectedPosition marks that row.
 */
public class PrankCallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public Activity activity;
    public List<Prank> items;
    public DefaultApi api;
    /**
     * Runs a ProgressTask every 100 ms while a clip plays. playItem replaces it for each clip, and
     * it is cancelled on stop and on detach.
     */
    public Timer progressTimer;
    // action to run once the interstitial is gone: 0 plays the pending call, 1 shares it
    public int pendingAction = -1;
    public Toast toast;
    /**
     * Set as soon as prepareAsync is called and cleared by resetPlayback; resetPlayback touches
     * the timer and the player only while this is true.
     */
    public boolean playing = false;
    /**
     * Percent of the current clip from 0 to 100, written by ProgressTask; null when nothing plays.
     * Example: position 30000 ms of a 120000 ms clip gives 30000 * 100 / 120000 = 25.
     */
    public Integer progress;
    /**
     * Adapter position of the row that is playing, or null. The row bound at this position shows
     * the stop icon and progress, and the screen is kept on while it is non-null.
     */
    public Integer selectedPosition;
    public HeaderType headerType;
    public PrankPack collectionHeader;
    public boolean enabledFlag = false;
    public ItemClickListener itemClickListener;
    /**
     * View type ids returned by getItemViewType and matched again in onCreateViewHolder; the five
     * values must stay distinct.
     */
    public int prankViewType = 1;
    public int sliderViewType = 2;
    public int collectionHeaderViewType = 3;
    public int feedButtonsViewType = 4;
    public int newPrankViewType = 5;
    /**
     * When true, the send action sends the row's prank itself; otherwise it sends the prank held
     * by the row's voice.
     */
    public boolean showOwnCalls;
    /**
     * Adapter positions whose clip played to the end; rows at these positions draw a full seek bar
     * when they are not selected.
     */
    public List<Integer> finishedPositions = new ArrayList<>();
    /**
     * When true, like counts go through DialogHelper2.formatCount; when false the plain number is
     * shown.
     */
    public boolean abbreviateCounts = true;
    public FeedType feedType;
    public AppEventsLogger analyticsLogger;
    /**
     * May be null; scroll handling, keep-screen-on and scrolling to the top are skipped then.
     */
    public final RecyclerView recyclerView;
    public MediaPlayer mediaPlayer;
    /**
     * Hidden whenever the list scrolls, when set.
     */
    public MediaController mediaController;
    /**
     * Assigned by the owner; while it is null the slider row binds nothing.
     */
    public SliderAdapter sliderAdapter;
    /**
     * The prank used by the deferred action that pendingAction names. applyPendingAction clears
     * it.
     */
    public Prank pendingPrank = null;
    /**
     * Only the deferred play action (pendingAction 0) uses this. Without it, that action is
     * dropped.
     */
    public PrankViewHolder pendingHolder = null;
    public boolean shareEnabled = false;
    public FirebaseRemoteConfig remoteConfig;
    /**
     * When non-null, one extra row shows this prank; getItemViewType decides whether it sits at
     * position 0 or 1.
     */
    public Prank newPrank = null;
    /**
     * Visibility of both buttons in the feed-buttons row; applied on the next bind of that row.
     */
    public boolean feedButtonsVisible = false;
    /**
     * Counts listen taps on non-search rows, starting at 1; on the home feed the taps where the
     * count is 3, 6, 9 and so on may defer the play to an interstitial.
     */
    public int listenTapCount = 1;

    public interface ItemClickListener {
        void onItemMenuClick(Prank item, int position);
    }

    public interface AdapterListener {
    }

    /**
     * A null items list becomes an empty one. A single Toast is made here and reused for like
     * results, which is why the ShowToast lint check, raised for a toast that is not shown at
     * once, is suppressed.
     */
    @SuppressLint("ShowToast")
    public PrankCallListAdapter(Context context, Activity activity, List<Prank> items, Boolean showOwnCalls, FeedType feedType, RecyclerView recyclerView, HeaderType headerType, Prank newPrank) {
        this.context = context;
        this.activity = activity; //For onActivityResult()
        this.items = items;
        this.headerType = headerType;
        this.newPrank = newPrank;
        analyticsLogger = AppEventsLogger.newLogger(context);

        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        this.feedType = feedType;

        // Retrofit service used for likes and view records.
        api = App.getInstance().getApiClient().createService(DefaultApi.class);

        this.showOwnCalls = showOwnCalls;

        this.recyclerView = recyclerView;
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    if (mediaController != null) {
                        mediaController.hide();
                    }
                }
            });

            // With no item animator, the frequent notifyItemChanged calls from the progress ticks
            // redraw rows without change animations.
            recyclerView.setItemAnimator(null);
        }

        remoteConfig = FirebaseRemoteConfig.getInstance();

        // Deferring play and share to interstitialListener is allowed only for users who are not
        // new.
        shareEnabled = !App.getInstance().getAppState().isFirstRun(context);
    }

    /**
     * Builds the two-line subtitle of a successful-call row: the creation time in d/MM/yyyy HH:mm
     * form and the recipient. The recipient is the contact name if DialogHelper2 finds one, else
     * the formatted number, else the raw number; a missing time or number shows as '?'.
     */
    String calledText(Prank item) {
        SimpleDateFormat format = new SimpleDateFormat("d/MM/yyyy HH:mm");
        String date = "?";
        if (item.getCreatedAt() != null) {
            date = format.format(item.getCreatedAt());
        }
        String formattedNumber = "?";
        String toNumber = "?";
        String name = null;
        if (item.getToNumber() != null) {
            toNumber = item.getToNumber();
            name = DialogHelper2.getContactName(context, toNumber);
            formattedNumber = DialogHelper2.formatPhoneNumber(toNumber);
            if (name != null) {
                toNumber = name;
            } else if (formattedNumber != null) {
                toNumber = formattedNumber;
            }
        }
        return "On: " + date + "\nTo: " + toNumber;
    }

    /**
     * Timer task that runs on the Timer thread and only posts a message; the Handler, bound to the
     * Looper of the thread that builds the task, then updates progress and redraws the row there.
     */
    public class ProgressTask extends TimerTask {
        public Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                try {
                    // Integer percent of the clip played; a zero duration gives 0 and avoids
                    // dividing by zero. Example: 45000 ms of 90000 ms gives 50.
                    progress = (mediaPlayer.getDuration() == 0 ? 0 : (mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration()));
                    notifyItemChanged(selectedPosition);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        };

        @Override
        public void run() {
            handler.sendEmptyMessage(0);
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void clearListeners() {
    }

    public void addAdapterListener(AdapterListener listener) {
    }

    public void setAbbreviateCounts(boolean abbreviateCounts) {
        this.abbreviateCounts = abbreviateCounts;
    }

    /**
     * Only when row 0 is the feed-buttons row does this redraw it and scroll to the top; for other
     * header types only the flag changes.
     */
    public void setFeedButtonsVisible(boolean visible) {
        feedButtonsVisible = visible;

        if (headerType == HeaderType.FEED_BUTTONS) {
            notifyItemChanged(0);
            if (recyclerView != null) {
                recyclerView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Redraws row 0, which holds this header only when headerType is COLLECTION_HEADER.
     */
    public void setCollectionHeader(PrankPack collectionHeader) {
        this.collectionHeader = collectionHeader;
        notifyItemChanged(0);
    }

    /**
     * One prank row. ButterKnife fills the annotated fields first, then the constructor looks up
     * the rest, looking up root a second time. Lookups whose id is absent from the inflated layout
     * leave their field null.
     */
    public class PrankViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundImage;
        public TextView titleText, subtitleText;
        public ImageView listenIcon;

        public PrankViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            backgroundImage = itemView.findViewById(R.id.audio_imgBackground);
            titleText = itemView.findViewById(R.id.audio_txtTitle);
            subtitleText = itemView.findViewById(R.id.audio_txtTitleBelow);
            listenIcon = itemView.findViewById(R.id.audio_txtListen);
            root = itemView.findViewById(R.id.root);
            likesText = itemView.findViewById(R.id.likesTextView);
            menuIcon = itemView.findViewById(R.id.audio_imgMenu);
            arrowView = itemView.findViewById(R.id.audio_imgArrow);
            seekBar = itemView.findViewById(R.id.audio_seekbar);
            // The listener is attached only when the inflated layout has a seek bar.
            if (seekBar != null) {
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        try {
                            if (fromUser) {
                                if (mediaPlayer != null) {
                                    // Only user drags seek. The 0 to 100 bar maps onto the clip:
                                    // 40 on a 50000 ms clip seeks to 20000 ms. Any exception from
                                    // the player is swallowed.
                                    mediaPlayer.seekTo((int) (progress / 100.0 * mediaPlayer.getDuration()));
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });
            }

            shareBackButton = itemView.findViewById(R.id.share_back_btn);
        }

        public ImageView menuIcon;
        @BindView(R.id.root)
        public View root;
        @BindView(R.id.send_call_text)
        public TextView sendCallText;
        public TextView likesText;
        public View arrowView;
        public SeekBar seekBar;
        @BindView(R.id.likesViewsLayout)
        public ViewGroup likesViewsLayout;
        public View shareBackButton;
    }

    public class SliderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.viewPager)
        public ViewPager viewPager;
        @BindView(R.id.indicator)
        public CircleIndicator indicator;

        public SliderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class NewPrankViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        public TextView title;
        @BindView(R.id.prankImage)
        public ImageView prankImage;
        @BindView(R.id.sendFeedHeader)
        public Button sendFeedHeader;

        public NewPrankViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public class CallCollectionHeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.collection_picture)
        public ImageView picture;
        @BindView(R.id.collection_title)
        public TextView title;
        @BindView(R.id.collection_subtitle)
        public TextView subtitle;

        public CallCollectionHeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Makes the title and subtitle text shrink to fit their views.
            AutofitHelper.create(title);
            AutofitHelper.create(subtitle);
        }
    }

    public class FeedButtonsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.top_prankers_button)
        public View topPrankersButton;
        @BindView(R.id.weekly_contest_button)
        public View weeklyContestButton;

        public FeedButtonsViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Chooses the header row, if any, at position 0. NEW_PRANK adds no header of its own, and
     * getItemCount throws for it.
     */
    public enum HeaderType {NONE, SLIDER, COLLECTION_HEADER, FEED_BUTTONS, NEW_PRANK}

    /**
     * Selects the prank row layout and icon size (SEARCH uses the compact ones), which click
     * handlers are wired in onBindViewHolder, and the screen name sendShare logs.
     */
    public enum FeedType {HOME_FEED, SUCCESSFUL_CALLS, UNSUCCESSFUL_CALLS, SLIDER_PAGE, CATEGORY, SEARCH, FAVORITES, TAG_PAGE}

    /**
     * Row layout by header type. FEED_BUTTONS with a newPrank gives 0 buttons, 1 new prank, then
     * pranks; SLIDER likewise with the slider at 0. COLLECTION_HEADER gives 0 header, then pranks.
     * For the other types only newPrank decides whether row 0 is the new prank row.
     */
    @Override
    public int getItemViewType(int position) {
        if (headerType == HeaderType.NONE) {
            return prankViewType;
        }

        // This type never produces the new prank row.
        if (headerType == HeaderType.COLLECTION_HEADER) {
            return position == 0 ? collectionHeaderViewType : prankViewType;
        }

        if (headerType == HeaderType.FEED_BUTTONS) {
            if (newPrank == null)
                return position == 0 ? feedButtonsViewType : prankViewType;
            else
                return position == 0 ? feedButtonsViewType : position == 1 ? newPrankViewType : prankViewType;
        }

        if (headerType == HeaderType.SLIDER) {
            // Row 1 shows the new prank only when newPrank is set; otherwise it is already a prank
            // row.
            return position == 0 ? sliderViewType : position == 1 && newPrank != null ? newPrankViewType : prankViewType;
        }

        // Reached for NEW_PRANK.
        if (newPrank == null)
            return prankViewType;
        else

            return position == 0 ? newPrankViewType : prankViewType;
    }

    /**
     * Makes the shared player once; onDetachedFromRecyclerView releases it and sets it to null, so
     * the next attach creates a fresh one here.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * Dispatches on the holder's class. Header rows are filled from adapter fields. Prank rows map
     * the position to an item, fill image, title and subtitle, draw the play or stop state, and
     * wire click listeners that depend on feedType. Holders are recycled, so listeners and
     * visibility are set again on each bind.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder typedHolder, final int position) {

        if (typedHolder instanceof FeedButtonsViewHolder) {
            FeedButtonsViewHolder holder = (FeedButtonsViewHolder) typedHolder;
            // Both buttons follow feedButtonsVisible; hidden buttons take no space.
            holder.topPrankersButton.setVisibility(feedButtonsVisible ? View.VISIBLE : View.GONE);
            holder.topPrankersButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TopPrankersActivity.launch(context);
                }
            });

            holder.weeklyContestButton.setVisibility(feedButtonsVisible ? View.VISIBLE : View.GONE);
            holder.weeklyContestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    WeeklyTournamentActivity.start(context);
                }
            });
        } else if (typedHolder instanceof NewPrankViewHolder) {
            NewPrankViewHolder holder = (NewPrankViewHolder) typedHolder;
            // newPrank is non-null here, because this row type is produced only when newPrank is
            // set.
            holder.title.setText(newPrank.getTitle());

            // Here the image is read as a Gson map and its url entry loaded; prank rows below also
            // accept a plain URL string.
            Map<String, String> imageMap = (LinkedTreeMap<String, String>) newPrank.getImage();
            String imageUrl = imageMap.get("url");

            // Center-crops and rounds the image corners with a radius of 16 pixels.
            RequestOptions roundCenter = new RequestOptions()
                    .transform(new CenterCrop(),
                            new RoundedCorners(16));
            Glide.with(context).load(imageUrl)
                    .apply(roundCenter)
                    .into(holder.prankImage);

            holder.sendFeedHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, SendPrankActivity.class);
                    intent.putExtra("prankId", PrankCallListAdapter.this.newPrank.getId());
                    context.startActivity(intent);
                }
            });
        } else if (typedHolder instanceof SliderViewHolder) {
            // Without a slider adapter the pager and indicator are left as they were.
            if (sliderAdapter != null) {
                SliderViewHolder holder = (SliderViewHolder) typedHolder;
                holder.viewPager.setAdapter(sliderAdapter);

                holder.indicator.setViewPager(holder.viewPager);
            }
        } else if (typedHolder instanceof CallCollectionHeaderViewHolder) {
            if (collectionHeader != null) {
                CallCollectionHeaderViewHolder holder = (CallCollectionHeaderViewHolder) typedHolder;
                holder.title.setText(collectionHeader.getTitle());
                // With no subtitle the subtitle view is hidden.
                if (collectionHeader.getSubtitle() != null) {
                    holder.subtitle.setText(collectionHeader.getSubtitle());
                } else {
                    holder.subtitle.setVisibility(View.GONE);
                }
                if (collectionHeader.getImage() != null) {
                    Glide.with(context).load(collectionHeader.getImage().getUrl()).into(holder.picture);
                } else {
                    // With no image the picture is hidden, and the title gets 57 dp of top padding
                    // in its place.
                    holder.title.setPadding(0, (int) DialogHelper2.dpToPx(57, context), 0, 0);
                    holder.picture.setVisibility(View.GONE);
                }
            }
        } else if (typedHolder instanceof PrankViewHolder) {
            // rowsBeforeItems is the number of rows before the first prank. For example,
            // FEED_BUTTONS with a newPrank and 10 pranks gives 12 - 10 = 2, so position 5 maps to
            // items.get(3).
            final int rowsBeforeItems = getItemCount() - items.size();

            Prank prank = items.get(position - rowsBeforeItems);

            final PrankViewHolder holder = (PrankViewHolder) typedHolder;

            final View.OnClickListener sendPrankListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SendPrankActivity.class);
                    // Own-call lists send the row's prank; other lists send the prank held by its
                    // voice.
                    Prank prankToSend = showOwnCalls ? prank : prank.getVoice().getPrank();

                    intent.putExtra("prankId", prankToSend.getId());

                    context.startActivity(intent);
                }
            };

            final View.OnClickListener shareBackListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When allowed, the share is deferred: pendingAction 1 and pendingPrank are
                    // set, and applyPendingAction shares once interstitialListener reports back.
                    // Otherwise it shares at once.
                    if (shareEnabled && remoteConfig.getBoolean("showVideoCallShareAndroid")) {
                        pendingAction = 1;
                        pendingPrank = prank;

                        IronSource.setInterstitialListener(interstitialListener);
                        IronSource.showInterstitial();
                    } else {
                        sendShare(prank);
                    }
                }
            };

            // Only these feeds make the arrow send the prank; SUCCESSFUL_CALLS rewires the arrow
            // to share further down.
            switch (feedType) {
                case HOME_FEED:
                case SLIDER_PAGE:
                case CATEGORY:
                case FAVORITES:
                case TAG_PAGE:
                    holder.arrowView.setOnClickListener(sendPrankListener);
                    break;
            }

            Prank callOrPrank;

            // The voice's prank supplies image and title only when it has both a file URL and a
            // title; otherwise the row's own prank is used.
            if (prank.getVoice() != null && prank.getVoice().getPrank() != null && prank.getVoice().getPrank().getFileUrl() != null && prank.getVoice().getPrank().getTitle() != null) {
                callOrPrank = prank.getVoice().getPrank();
            } else {
                callOrPrank = prank;
            }
            if (callOrPrank.getImage() != null) {
                String imageUrl = null;
                // The image field arrives either as a URL string or as a Gson map with a url key.
                if (callOrPrank.getImage() instanceof String) {
                    imageUrl = (String) callOrPrank.getImage();
                } else {
                    Map<String, String> imageMap = (LinkedTreeMap<String, String>) callOrPrank.getImage();
                    imageUrl = imageMap.get("url");
                }

                // Corner radius of 8 dp converted to pixels.
                int cornerRadius = (int) (DialogHelper2.dpToPx(8, context));

                RequestOptions rounded = new RequestOptions()
                        .transform(new CenterCrop(),
                                new RoundedCorners(cornerRadius));
                Glide.with(context).load(imageUrl)
                        .apply(rounded).into(holder.backgroundImage);
            } else {
                // No image: the background is filled black.
                holder.backgroundImage.setImageDrawable(new ColorDrawable(Color.BLACK));
            }
            holder.titleText.setText(callOrPrank.getTitle());

            String body = prank.getDescription();
            if (prank.getUser() != null) {
                // The poster's first name leads the subtitle and is made bold. indexOf finds it at
                // 0, since the string starts with the name, so the bold span covers exactly the
                // name's characters.
                String name = prank.getUser().getName().getFirst();
                String subtitle = String.format("%s %s", name, body);

                SpannableStringBuilder styledSubtitle = new SpannableStringBuilder(subtitle);
                styledSubtitle.setSpan(new StyleSpan(Typeface.BOLD), subtitle.indexOf(name), subtitle.indexOf(name) + name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.subtitleText.setText(styledSubtitle);
            } else {
                holder.subtitleText.setText(body);
            }

            // The playing row shows stop and the current progress, or 0 before the first tick.
            // Other rows show play, with a full bar if their position is in finishedPositions.
            if (selectedPosition != null && position == selectedPosition) {
                if (progress != null) {
                    holder.seekBar.setProgress(progress);
                } else {
                    holder.seekBar.setProgress(0);
                }

                holder.listenIcon.setImageDrawable(context.getResources().getDrawable(feedType == FeedType.SEARCH ? R.drawable.stop_small : R.drawable.stop));
            } else {
                holder.listenIcon.setImageDrawable(context.getResources().getDrawable(feedType == FeedType.SEARCH ? R.drawable.play_small : R.drawable.play));

                holder.seekBar.setProgress(finishedPositions.contains(position) ? 100 : 0);
            }

            // Search rows: tapping the row sends the prank, and listen plays at once, with no view
            // record and no interstitial.
            if (feedType == FeedType.SEARCH) {
                holder.root.setOnClickListener(sendPrankListener);

                holder.listenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // position is the position captured at bind time; the clip itself is
                        // looked up through the holder's current adapter position.
                        if (selectedPosition != null && position == selectedPosition) {
                            stopPlayingItem();
                        } else {
                            try {
                                stopPlayingItem();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                final int rowsBeforeItems = getItemCount() - items.size();

                                Prank prank = items.get(holder.getAdapterPosition() - rowsBeforeItems);

                                final String url;

                                // Clip source: the prank's own file, else its default voice's
                                // complete track. A missing or empty URL shows a generic error and
                                // plays nothing.
                                if (prank.getFileUrl() != null && !prank.getFileUrl().equals("")) {
                                    url = prank.getFileUrl();
                                } else {
                                    if (prank.getDefaultVoice() != null && prank.getDefaultVoice().getCompleteTrack() != null) {
                                        url = prank.getDefaultVoice().getCompleteTrack().getUrl();
                                    } else {
                                        url = null;
                                    }
                                }

                                if (url == null || url.equals("")) {
                                    Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // Selected before playItem so ProgressTask redraws this row and
                                // keep-screen-on turns on.
                                selectedPosition = holder.getAdapterPosition();

                                applyKeepScreenOn();

                                playItem(url, holder);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            notifyItemChanged(position);
                        }
                    }
                });
            } else {
                if (prank.getLikes() != null) {
                    String likesString = abbreviateCounts ? DialogHelper2.formatCount(prank.getLikes()) : String.valueOf(prank.getLikes());
                    holder.likesText.setText(likesString);
                }

                // The menu is hidden unless the context is HomeActivity or the feed is
                // SUCCESSFUL_CALLS.
                if (!(context instanceof HomeActivity) && feedType != FeedType.SUCCESSFUL_CALLS) {
                    holder.menuIcon.setVisibility(View.GONE);
                }

                holder.menuIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (feedType == FeedType.SUCCESSFUL_CALLS || feedType == FeedType.UNSUCCESSFUL_CALLS) {
                            // Menu clicks act only on call lists. The reported index drops one
                            // header row unless headerType is NONE; a new prank row is not
                            // subtracted.
                            itemClickListener.onItemMenuClick(prank, headerType == HeaderType.NONE ? holder.getAdapterPosition() : holder.getAdapterPosition() - 1);
                        }
                    }
                });

                holder.listenIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedPosition != null && position == selectedPosition) {
                            stopPlayingItem();
                        } else {
                            try {
                                stopPlayingItem();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // On the home feed only the taps counted 3, 6, 9 and so on qualify;
                            // successful calls and favorites qualify on each tap. Showing the
                            // interstitial also needs shareEnabled and the remote-config flag.
                            boolean showOnceInThreeTimes = feedType == FeedType.HOME_FEED && (listenTapCount % 3) == 0;
                            boolean showAlways = feedType == FeedType.SUCCESSFUL_CALLS || feedType == FeedType.FAVORITES;
                            boolean showIfPermitted = showOnceInThreeTimes || showAlways;

                            if (shareEnabled && showIfPermitted && remoteConfig.getBoolean("showVideoPlayPrankProfileAndroid")) {
                                // 0 marks a deferred playCall. applyPendingAction runs it only if
                                // both pendingPrank and pendingHolder are set.
                                pendingAction = 0;
                                pendingPrank = prank;
                                pendingHolder = holder;

                                IronSource.setInterstitialListener(interstitialListener);
                                IronSource.showInterstitial();
                            } else {
                                playCall(holder, prank);
                            }
                            // Counted whether or not the interstitial was shown.
                            listenTapCount++;

                            notifyItemChanged(position);
                        }
                    }
                });

                // Runs on each bind so keep-screen-on follows whether a row is selected.
                applyKeepScreenOn();

                holder.shareBackButton.setOnClickListener(shareBackListener);

                int icon;
                // Filled thumb when liked, outline otherwise; a null liked counts as not liked.
                if (prank.getLiked() != null && prank.getLiked()) {
                    icon = R.drawable.ic_thumbs_hand;
                } else {
                    icon = R.drawable.ic_thumbs_up;
                }
                holder.likesText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);

                // A new listener on each bind, holding this holder and prank; its row redraw uses
                // the holder's current position.
                View.OnClickListener clickListener = new PrankCallListAdapter$LikeClickListener(this, prank, holder);

                holder.likesViewsLayout.setOnClickListener(clickListener);

                // Successful calls repurpose the row: the likes area opens the submit dialog, the
                // arrow shares, the share-back button is hidden, the subtitle shows time and
                // recipient, and the menu is shown.
                if (feedType == FeedType.SUCCESSFUL_CALLS) {
                    holder.shareBackButton.setVisibility(View.GONE);

                    int othersDrawable = R.drawable.ic_group_stats;
                    holder.likesText.setCompoundDrawablesWithIntrinsicBounds(othersDrawable, 0, 0, 0);
                    holder.likesText.setText(R.string.send_top_calls);

                    int glyph = R.drawable.ic_share;
                    holder.sendCallText.setCompoundDrawablesWithIntrinsicBounds(glyph, 0, 0, 0);
                    holder.sendCallText.setText(R.string.share_call);

                    holder.likesViewsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            DialogHelper2.showSubmitDialog(prank, activity);
                        }
                    });

                    holder.arrowView.setOnClickListener(shareBackListener);

                    holder.subtitleText.setText(calledText(prank));

                    holder.menuIcon.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Only onInterstitialAdShowFailed and onInterstitialAdClosed act. applyPendingAction resets
     * pendingAction to -1, so if both fire, the pending action runs once.
     */
    public InterstitialListener interstitialListener = new InterstitialListener() {

        @Override
        public void onInterstitialAdShowFailed(IronSourceError error) {
            applyPendingAction();
        }

        @Override
        public void onInterstitialAdClosed() {
            applyPendingAction();
            // Requests the next interstitial so one can be shown for the next deferred action.
            IronSource.loadInterstitial();
            // Reports an ad-closed event to Adjust when Adjust is enabled.
            if (Adjust.isEnabled()) {
                AdjustEvent event = new AdjustEvent("71364d");
                Adjust.trackEvent(event);
            }
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError error) {
        }

        @Override
        public void onInterstitialAdReady() {
        }

        @Override
        public void onInterstitialAdOpened() {
        }

        @Override
        public void onInterstitialAdClicked() {
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
        }
    };

    /**
     * 0 posts playCall to the UI thread, then clears the pending holder and prank. 1 shares at
     * once on the calling thread. Either way pendingAction returns to -1.
     */
    public final void applyPendingAction() {
        // Play runs only if both the prank and the holder were saved; the call is posted to the UI
        // thread.
        if (pendingAction == 0 && pendingPrank != null && pendingHolder != null) {
            AppLovinSdkUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playCall(pendingHolder, pendingPrank);
                    pendingHolder = null;
                    pendingPrank = null;
                }
            });
        }

        if (pendingAction == 1) {
            sendShare(pendingPrank);
            this.pendingPrank = null;
        }

        // This reset happens before the posted play runs, so a second callback finds -1 and does
        // nothing, while the posted runnable still reads the saved holder and prank.
        pendingAction = -1;
    }

    /**
     * Public entry point for the owner to stop playback; it delegates to stopPlayingItem.
     */
    public void stopPlaying() {
        stopPlayingItem();
    }

    /**
     * The clip to play comes from the holder's current adapter position. viewedPrank only supplies
     * the id for the view record. Exceptions are logged and the play is dropped.
     */
    public final void playCall(final PrankViewHolder holder, final Prank viewedPrank) {
        try {
            final int rowsBeforeItems = getItemCount() - items.size();

            Prank prank = items.get(holder.getAdapterPosition() - rowsBeforeItems);

            final String url;

            if (prank.getFileUrl() != null && !prank.getFileUrl().equals("")) {
                url = prank.getFileUrl();
            } else {
                if (prank.getDefaultVoice() != null && prank.getDefaultVoice().getCompleteTrack() != null) {
                    url = prank.getDefaultVoice().getCompleteTrack().getUrl();
                } else {
                    url = null;
                }
            }

            if (url == null || url.equals("")) {
                Toast.makeText(context, R.string.error_generic, Toast.LENGTH_SHORT).show();
                return;
            }

            String senderId = App.getInstance().getAppState().getUserId(context);

            // Records a view of viewedPrank; playback does not wait for the reply, and both
            // outcomes are ignored.
            api.addViewToCall(new CallStatusRequest(viewedPrank.getId(), senderId)).enqueue(new Callback<UploadResponse2>() {
                @Override
                public void onResponse(Call<UploadResponse2> call, Response<UploadResponse2> response) {
                }

                @Override
                public void onFailure(Call<UploadResponse2> call, Throwable t) {
                }
            });

            // Selected before playItem so ProgressTask redraws this row and keep-screen-on turns
            // on.
            selectedPosition = holder.getAdapterPosition();

            applyKeepScreenOn();

            playItem(url, holder);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the layout for each view type returned by getItemViewType; search feeds use the
     * compact prank layout. An unknown type returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == prankViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(feedType == FeedType.SEARCH ? R.layout.item_prank_search : R.layout.item_prank, parent, false);

            return new PrankViewHolder(view);
        } else if (viewType == sliderViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prank_list_header, parent, false);

            return new SliderViewHolder(view);
        } else if (viewType == collectionHeaderViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_call_collection_header, parent, false);

            return new CallCollectionHeaderViewHolder(view);
        } else if (viewType == feedButtonsViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_buttons, parent, false);

            return new FeedButtonsViewHolder(view);
        } else if (viewType == newPrankViewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_new_prank, parent, false);

            return new NewPrankViewHolder(view);
        }

        return null;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Stops the progress ticks before the player they read is released.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // a fresh player is created on the next attach
            mediaPlayer = null;
        }
    }

    /**
     * Example: FEED_BUTTONS with a newPrank and 10 pranks gives 1 + 10 + 1 = 12. NONE with no
     * newPrank gives 10.
     */
    @Override
    public int getItemCount() {
        final int newPrankRows;
        if (newPrank != null) {
            newPrankRows = 1;
        } else {
            newPrankRows = 0;
        }
        switch (headerType) {
            case NONE:
                return newPrankRows + items.size();
            case SLIDER:
            case COLLECTION_HEADER:
            case FEED_BUTTONS:
                return newPrankRows + items.size() + 1;
        }
        // Reached only for NEW_PRANK, the one enum value with no case above.
        throw new RuntimeException("header type must be set to a proper value");
    }

    /**
     * Appends items and reports the new range in adapter positions by adding the header count
     * getItemCount() - items.size(). Example: SLIDER with no newPrank, 10 items, 5 added: start 10
     * + 16 - 15 = 11, count 5. A null list is ignored.
     */
    public void addItems(List<Prank> prankCalls) {
        if (prankCalls == null) {
            return;
        }

        int positionStart = items.size();

        items.addAll(prankCalls);

        notifyItemRangeInserted(positionStart + getItemCount() - items.size(), prankCalls.size());
    }

    /**
     * position is an index into items, not an adapter position; the header count is added for the
     * notification. Example: FEED_BUTTONS with a newPrank, removing index 3 notifies position 5.
     */
    public void removeItem(int position) {
        items.remove(position);

        notifyItemRemoved(position + getItemCount() - items.size());
    }

    /**
     * Opens a share chooser whose text is the share prefix, a space and the prank's share URL,
     * started for a result on activity. The share is then logged to the analytics tracker, to
     * Adjust when enabled, and to the app events logger.
     */
    public final void sendShare(Prank prank) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        sendIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_prefix) + " " + prank.getShareUrl());

        Intent chooserIntent = Intent.createChooser(sendIntent, context.getString(R.string.share_via));

        activity.startActivityForResult(chooserIntent, 544);

        // Screen name for the analytics log; UNSUCCESSFUL_CALLS has no case and logs null.
        String screen = null;
        switch (feedType) {
            case HOME_FEED:
                screen = "Home";
                break;
            case SLIDER_PAGE:
                screen = "Slider page";
                break;
            case CATEGORY:
                screen = "Category";
                break;
            case FAVORITES:
                screen = "Favorites";
                break;
            case TAG_PAGE:
                screen = "Tag page";
                break;
            case SUCCESSFUL_CALLS:
                screen = "Successful calls";
                break;
            case SEARCH:
                screen = "Search";
                break;
        }
        AnalyticsTracker.logPrankShare(context, screen, "Other", prank.getTitle());

        if (Adjust.isEnabled()) {
            AdjustEvent event = new AdjustEvent("6rvkgg");
            Adjust.trackEvent(event);
        }

        analyticsLogger.logEvent("send prank");
    }

    public void stopPlayingItem() {
        resetPlayback();
    }

    /**
     * Keeps the screen on exactly while a row is selected as playing.
     */
    public final void applyKeepScreenOn() {
        if (recyclerView == null) {
            return;
        }
        if (selectedPosition != null) {
            recyclerView.setKeepScreenOn(true);
        } else {
            recyclerView.setKeepScreenOn(false);
        }
    }

    /**
     * Stops the timer and resets the player only while playing, then clears selection and progress
     * whenever a row is selected, and redraws that row. Keep-screen-on is updated either way, and
     * exceptions are printed.
     */
    public final void resetPlayback() {
        try {
            if (selectedPosition != null) {
                if (playing) {
                    progressTimer.cancel();

                    // The prepared listener is cleared before reset; playItem installs a new one
                    // for the next clip.
                    mediaPlayer.setOnPreparedListener(null);
                    mediaPlayer.reset();

                    playing = false;
                }

                // Copied before clearing so the old row can still be redrawn as not playing.
                int selection = selectedPosition;

                selectedPosition = null;
                progress = null;

                notifyItemChanged(selection);
            }

            applyKeepScreenOn();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays url on the shared player for holder's row. A clip in progress is stopped first, which
     * resets the player so a new data source can be set. Preparation is asynchronous: onPrepared
     * starts playback and the 100 ms progress ticks.
     */
    public final void playItem(final String url, PrankViewHolder holder) {
        if (playing) {
            stopPlayingItem();
        }

        holder.seekBar.setProgress(0);

        try {
            if (progressTimer != null) {
                progressTimer.cancel();
                progressTimer = null;
            }
            // A new Timer each time, since a cancelled Timer cannot schedule further tasks.
            progressTimer = new Timer();
            try {
                mediaPlayer.setDataSource(url);
            } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e) {
                e.printStackTrace();
            }

            try {
                mediaPlayer.prepareAsync();
                // Set as soon as preparation starts, so a stop during preparation still resets the
                // player.
                playing = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer player) {
                    // No start and no ticks when the timer field is null.
                    if (progressTimer == null) {
                        return;
                    }

                    player.start();

                    progressTimer.scheduleAtFixedRate(new ProgressTask(), 0, 100);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Records the finished row so later binds draw its bar full, then clears the
                    // selection through stopPlayingItem.
                    finishedPositions.add(selectedPosition);

                    stopPlayingItem();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
