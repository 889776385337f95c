/*
 * Shows a ranked list of user profiles, optionally preceded by one header row chosen by
 * HeaderMode. With a header, adapter position 0 is the header and user i sits at position i + 1,
 * so counts, view types, user indexes and rank numbers all shift by one. In WEEKLY_TOP mode the
 * header shows the tournament prizes and a countdown to its end date. A Handler loop started in
 * the constructor rebinds position 0 each second to tick the countdown. User rows show name,
 * level, like count and rank, and open the user's profile on tap.
 */
package com.Renmenia.prankwars.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.ProfileActivity;

import app.data.model.Prize;
import app.data.model.Tournament;
import app.data.model.UserProfile;
import app.dialog.DialogHelper2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import org.joda.time.format.PeriodFormatterBuilder;

import org.joda.time.DateTime;
import org.joda.time.Period;

public class UserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<UserProfile> users;

    public Tournament tournament;

    public HeaderMode headerMode;

    public Context context;

    /**
     * When true, the likes column shows this week's likes; otherwise it shows the all-time total.
     */
    public boolean showLikes;


    public UserAdapter(Context context, List<UserProfile> users, Tournament tournament, HeaderMode headerMode, boolean showLikes) {
        this.context = context;
        this.users = users;
        this.tournament = tournament;
        this.headerMode = headerMode;
        this.showLikes = showLikes;


        if (headerMode == HeaderMode.WEEKLY_TOP) {

           // Refreshes the countdown in the header every second, until the screen is destroyed
           final Handler handler = new Handler();
           handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                   // The stop check applies only when context is an Activity.
                   if (context instanceof Activity && ((Activity) context).isDestroyed()) return;

                   notifyItemChanged(0);

                   handler.postDelayed(this, 1000);
               }
           }, 1000);
        }
    }

    public final void addUser(UserProfile user) {
        users.add(user);
        // getItemCount already counts the header, so the new user's position is the last one: with
        // a header and 3 users it is 3.
        notifyItemInserted(getItemCount() - 1);
    }


    public void addUsers(List<UserProfile> users) {
        for (UserProfile user : users) {
            addUser(user);
        }
    }


    public void setUsers(List<UserProfile> users) {

        // The removed range starts after any header. With a header and 5 users it covers positions
        // 1 to 5 (start 6 - 5 = 1, count 5); without a header it covers 0 to 4. It is computed
        // before clear, while the sizes still describe the old list.
        notifyItemRangeRemoved(getItemCount() - this.users.size(), this.users.size());
        this.users.clear();
        addUsers(users);
    }


    @Override
    public int getItemCount() {

        // Without a header there is one row per user; every other mode adds one row for the
        // header.
        if (headerMode == HeaderMode.NONE) {

            return users.size();
        }

        return users.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {

        if (headerMode == HeaderMode.NONE) {

            return 0;
        }

        // View type 1 is the header and 0 is a user row; with NONE every row is type 0.
        if (position == 0) {

            return 1;
        }

        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof WeeklyTopHeaderViewHolder) {

            WeeklyTopHeaderViewHolder viewHolder = (WeeklyTopHeaderViewHolder) holder;


            // Prize i fills slot i of the three bound views, so the tournament must list at most
            // three prizes.
            for (int i = 0; i < tournament.getPrizes().size(); i++) {

                Prize prize = tournament.getPrizes().get(i);

                viewHolder.prizeTextViews.get(i)
                        .setText(prize.getPrize());


                AppCompatImageView imageView = viewHolder.prizeIconImageViews
                        .get(i);

                String prizeIconUrl = prize.getIcon();

                Glide.with(context)
                        .load(Uri.parse(prizeIconUrl))
                        .into(imageView);


            }

            DateTime now = DateTime.now();

            DateTime end = DateTime.parse(tournament.getEndDate());

            // The period runs from now to the end date and is split into Joda's standard fields;
            // the formatter below prints only days, hours, minutes and seconds.
            Period period = new Period(now.getMillis(), end.getMillis());

            // Days print only when non-zero, while hours, minutes and seconds come after
            // printZeroAlways and always print, with a space between printed fields. For 0 days, 3
            // hours, 0 minutes and 7 seconds, the label is 3, 0 and 7, each followed by its
            // separator string.
            String timeLabel = period.toString(
                    new PeriodFormatterBuilder()
                            .appendDays()
                            .appendSuffix(context.getString(R.string.days_separator))
                            .appendSeparator(" ")
                            .appendHours()
                            .printZeroAlways()
                            .appendSuffix(context.getString(R.string.hour_separator))
                            .appendSeparator(" ")
                            .appendMinutes()
                            .printZeroAlways()
                            .appendSuffix(context.getString(R.string.minute_separator))
                            .appendSeparator(" ")
                            .appendSeconds()
                            .printZeroAlways()
                            .appendSuffix(context.getString(R.string.second_separator))
                            .toFormatter()
            );


            viewHolder.tournamentEndsInTextView.setText(timeLabel);

        } else if (holder instanceof UserViewHolder) {

            UserViewHolder viewHolder = (UserViewHolder) holder;

            // Subtracts one for the header row so that position 1 maps to the first user.
            final UserProfile user = users.get(headerMode == HeaderMode.NONE ? position : position - 1);


            StringBuilder nameBuilder = new StringBuilder();
            nameBuilder.append(user.getName().getFirst());
            // The last name is optional; without it the row shows only the first name with no
            // trailing space.
            if (user.getName().getLast() != null) {

                nameBuilder.append(" ");
                nameBuilder.append(user.getName().getLast());
            }
            String name = nameBuilder.toString();

            viewHolder.name.setText(name);
            viewHolder.level.setText(user.getLevel());

            String likes = String.valueOf(showLikes ? user.getTotalLikesThisWeek() :
                    user.getTotalLikes());

            viewHolder.likes.setText(likes);

            // The first three users get an icon instead of a number: positions 1 to 3 with a
            // header, 0 to 2 without.
            if ((position < 4 && headerMode != HeaderMode.NONE) ||
                    (position < 3 && headerMode == HeaderMode.NONE)) {

                viewHolder.rank.setVisibility(View.VISIBLE);
                // Each branch sets both visibilities, so a recycled row never shows the icon and
                // the number together.
                viewHolder.rankText.setVisibility(View.GONE);

                Glide.with(context)
                        .load(user.getIcon())
                        .into(viewHolder.rank);


            } else {

                viewHolder.rank.setVisibility(View.GONE);
                viewHolder.rankText.setVisibility(View.VISIBLE);

                // The number is the user's rank: with a header, position 5 reads 5.; without a
                // header, position 5 reads 6..
                viewHolder.rankText.setText(String.valueOf(headerMode == HeaderMode.NONE ? position + 1 : position).concat("."));

            }

            RequestOptions options = new RequestOptions()
                    .transform(new CenterCrop(),
                            new RoundedCorners((int) DialogHelper2.dpToPx(4f, context)));


            Glide.with(context)
                    .load(user.getProfileImage())
                    .apply(options)
                    .into(viewHolder.avatar);

            // The listener is replaced on every bind, so it always opens the profile of the user
            // now shown in this row.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ProfileActivity.startProfile(context, user.getId());
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // viewType 1 only occurs when a header exists; WEEKLY_TOP inflates the tournament header
        // and TOP_PRANKERS throws IllegalArgumentException.
        if (viewType == 1) {

            switch (headerMode) {

                case WEEKLY_TOP: {

                    View header = inflater.inflate(R.layout.header_weekly_tournament, parent, false);
                    return new WeeklyTopHeaderViewHolder(header);
                }

                case TOP_PRANKERS: {

                    throw new IllegalArgumentException("not implemented yet");
                }
            }
        }

        View user = inflater.inflate(R.layout.item_user, parent, false);
        return new UserViewHolder(user);
    }


    public enum HeaderMode {

        NONE, WEEKLY_TOP, TOP_PRANKERS
    }

    /**
     * Header row for WEEKLY_TOP, holding the countdown text and the three prize slots.
     */
    public class WeeklyTopHeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tournament_ends_in)
        public TextView tournamentEndsInTextView;

        @BindViews({R.id.coins1, R.id.coins2, R.id.coins3})
        public List<TextView> prizeTextViews;

        @BindViews({R.id.win_icon1, R.id.win_icon2, R.id.win_icon3})
        public List<AppCompatImageView> prizeIconImageViews;


        public WeeklyTopHeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.participant_avatar)
        public ImageView avatar;

        @BindView(R.id.participant_rank)
        public ImageView rank;

        @BindView(R.id.participant_rank_text)
        public TextView rankText;

        @BindView(R.id.participant_level)
        public TextView level;

        @BindView(R.id.participant_name)
        public TextView name;

        @BindView(R.id.participant_likes)
        public TextView likes;


        public UserViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
