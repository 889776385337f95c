/*
 * Submits a finished prank call, named by the call id in the launching intent, to the server with
 * a typed description and the chosen tags, and lets the user preview the call's audio first.
 * onCreate reads the intent extras, loads the character and background images with Glide, then
 * wires the views and prepares the player. Two flags steer playback and are shared by the play
 * button, the prepared and completion listeners, startPlayback and pausePlayback: playing holds
 * what the user asked for and prepared holds whether the player can obey, so a tap may come before
 * the audio is ready. Submitting needs the circle to be selected first, because only the blue
 * button is bound to onSubmit.
 */
package com.Renmenia.prankwars.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.Renmenia.prankwars.App;
import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.api.DefaultApi;
import com.Renmenia.prankwars.view.ContactsCompletionView;
import com.bumptech.glide.Glide;
import com.tokenautocomplete.TokenCompleteTextView;

import app.analytics.AnalyticsTracker;
import app.base.BaseActivity;
import app.data.model.Tag;
import app.data.model.UploadResponse2;
import app.model.request.CallReportRequest;
import app.dialog.AppPreferences;
import app.dialog.DialogHelper2;
import com.amplitude.api.Identify;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HallOfFameActivity extends BaseActivity {

    @BindView(R.id.searchView)
    ContactsCompletionView completionView;
    @BindView(R.id.prank_title)
    TextView prankTitle;
    @BindView(R.id.character_image)
    ImageView characterPicture;
    @BindView(R.id.play_button)
    ImageView playButton;
    @BindView(R.id.progressbar)
    ProgressBar progressBar;
    @BindView(R.id.prank_description)
    EditText prankDescription;
    @BindView(R.id.backgroundImageView)
    ImageView backgroundImageView;

    private ArrayAdapter<Tag> completionAdapter;
    private DefaultApi api;
    private String audioUrl;
    private String callId;
    private ImageView circleImage;
    /**
     * Toggled by each tap on the circle image; true shows the blue submit button and hides the
     * grey one, false the reverse.
     */
    private Boolean selected = false;
    private Button submitGreyButton;
    private Button submitBlueButton;
    private LinearLayout backButtonLayout;
    private MediaPlayer mediaPlayer;
    /**
     * What the user last asked for, set even before the player is ready; onPrepared reads it to
     * start a pending play.
     */
    private boolean playing = false;
    /**
     * Set once by onPrepared; start and pause touch the player only after it, since calling them
     * on an unprepared MediaPlayer is an illegal state.
     */
    private boolean prepared = false;
    private String backgroundImageUrl;
    private String screen;

    /**
     * Called only after a successful submit response, with the screen name from the intent and the
     * title shown on screen.
     */
    private void logSubmit(){
        AnalyticsTracker.logHallOfFameSubmit(HallOfFameActivity.this, screen, prankTitle.getText().toString());
        new Identify().add("submitAmount", 1);
    }

    private void setupClickListeners(){
        circleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap swaps the two buttons; starting from false, the first tap shows the
                // blue button that the binding class links to onSubmit, and the second brings the
                // grey one back.
                if (selected == false){
                    submitGreyButton.setVisibility(View.GONE);
                    submitBlueButton.setVisibility(View.VISIBLE);
                    selected = true;
                    circleImage.setImageResource(R.drawable.selected);
                } else {
                    submitGreyButton.setVisibility(View.VISIBLE);
                    submitBlueButton.setVisibility(View.GONE);
                    selected = false;
                    circleImage.setImageResource(R.drawable.circle);
                }
            }
        });


        backButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HallOfFameActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Must run after ButterKnife.bind, since it uses the bound completionView; onCreate keeps that
     * order.
     */
    private void initViews() {

        circleImage = findViewById(R.id.circle_image);

        submitGreyButton = findViewById(R.id.btnSubmitGrey);
        submitBlueButton = findViewById(R.id.btnSubmitBlue);

        backButtonLayout = findViewById(R.id.layoutBackButton);

        // Built once here and used later by onSubmit.
        api = App.getInstance().getApiClient()
                .createService(DefaultApi.class);

        AppPreferences prefs = App.getInstance().getAppState();
        String token = prefs.getToken(this);

        completionView.addTextChangedListener(new TextWatcher() {

            private boolean hasChanged = false;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Empty adapter behind the completion view's suggestions; the tokens the user picks are
        // read back in onSubmit through getObjects.
        completionAdapter = new ArrayAdapter<Tag>(this, android.R.layout.simple_list_item_1);
        completionView.setAdapter(completionAdapter);
        completionView.setTokenListener(new TokenCompleteTextView.TokenListener<Tag>() {
            @Override
            public void onTokenAdded(Tag token) {
            }

            @Override
            public void onTokenRemoved(Tag token) {
            }
        });

        setupClickListeners();

    }


    /**
     * Creates a player even when there is no audio URL, so onDestroy always has one to release;
     * without a URL, or when the source can't be set, the play button gets no listener and taps do
     * nothing.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        if (audioUrl == null) return;

        try {
            mediaPlayer.setDataSource(audioUrl);
        } catch (IOException e) {
            // A bad source leaves the player unprepared, and the play button without a listener.
            e.printStackTrace();
            return;
        }

        // Returns at once and prepares in the background. A tap before it is ready plays once
        // it is.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (playing) startPlayback();
            }
        });
        mediaPlayer.prepareAsync();


        // Toggles on the playing flag, not on the player's own state, so a second tap while still
        // preparing cancels the pending start.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!playing) startPlayback();
                else pausePlayback();
            }
        });

        // At the end of the audio the flag is cleared and the play icon restored, so the next tap
        // starts again from the beginning.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                pausePlayback();
            }
        });
    }

    /**
     * Seeks to 0 after start, so every start plays from the beginning instead of resuming. The
     * icon is changed only by pausePlayback. Before the player is prepared only the flag is set,
     * and onPrepared starts it.
     */
    public void startPlayback() {
        playing = true;
        if (!prepared) return;
        mediaPlayer.start();
        mediaPlayer.seekTo(0);

    }

    /**
     * Works in any state: the flag and icon always change, and the player itself is paused only
     * once prepared.
     */
    public void pausePlayback() {
        playing = false;
        playButton.setImageResource(R.drawable.play);
        if (prepared) mediaPlayer.pause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hall_of_fame);

        ButterKnife.bind(this);

        // Any missing extra reads as null; a null audioUrl turns off playback in initMediaPlayer.
        audioUrl = getIntent().getStringExtra("audioUrl");
        callId = getIntent().getStringExtra("CALL_ID");
        prankTitle.setText(getIntent().getStringExtra("PrankTitle"));
        backgroundImageUrl = getIntent().getStringExtra("backgroundImage");
        screen = getIntent().getStringExtra("screen");

        String characterPic = getIntent().getStringExtra("CharacterPicture");

        Glide
                .with(this)
                .load(characterPic)
                .into(characterPicture);

        Glide
                .with(this)
                .load(backgroundImageUrl)
                .into(backgroundImageView);

        // Order matters: the extras, audioUrl among them, are read above, and both steps use views
        // bound by ButterKnife.bind.
        initViews();
        initMediaPlayer();

        me.grantland.widget.AutofitHelper.create(findViewById(R.id.txtToolbarText));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mediaPlayer is always set in onCreate, so the release needs no null check.
        pausePlayback();
        mediaPlayer.release();
    }

    @Override
    protected void onStop() {
        super.onStop();

        // isPlaying is false before preparation, so this pauses only audio that is really
        // sounding.
        if(mediaPlayer!=null&&mediaPlayer.isPlaying())
            pausePlayback();
    }

    /**
     * The annotation names no id; the binding class attaches this method to the blue submit button
     * through a debouncing listener.
     */
    @OnClick
    void onSubmit() {
        AppPreferences prefs = App.getInstance().getAppState();
        String token = prefs.getToken(this);

        String description = prankDescription.getText().toString();

        // Comma-separated names of the selected tags
        String tags = "";
        // Joins tag names with commas, then cuts the trailing one: tags "a" and "b" build "a,b,"
        // and become "a,b". With no tags the string stays empty and the cut is skipped.
        List<Tag> selectedTags = completionView.getObjects();
        for (Tag tag : selectedTags) {
            tags += tag.getName() + ",";
        }

        if (tags.length() > 1)
            tags = tags.substring(0, tags.length() - 1);

        // The progress dialog stays up until a callback dismisses it; onResponse skips that when
        // the screen is already finishing.
        DialogHelper2.showProgress(this);
        api.submitToHallOfFame(new CallReportRequest(token, callId, description, tags, true)).enqueue(new Callback<UploadResponse2>() {
            @Override
            public void onResponse(Call<UploadResponse2> call, Response<UploadResponse2> response) {
                if (isFinishing()) return;
                DialogHelper2.dismissProgress();
                if (response.isSuccessful()) {
                    Toast.makeText(HallOfFameActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
                    logSubmit();
                    // Only success closes the screen; an HTTP error shows the server's status
                    // message and leaves the form so the user can send again.
                    finish();
                } else {
                    Toast.makeText(HallOfFameActivity.this, String.format(getString(R.string.failed_request_format), response.message()), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<UploadResponse2> call, Throwable t) {
                // Reached on a network or conversion failure, when no response came back.
                Toast.makeText(HallOfFameActivity.this, R.string.error_generic, Toast.LENGTH_SHORT).show();
                DialogHelper2.dismissProgress();
            }
        });
    }

    /**
     * Wraps the base context so ViewPump can intercept view inflation for this screen.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

}
