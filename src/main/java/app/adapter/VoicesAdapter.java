/*
 * Lists VoiceInfo titles in item_voice rows and, on a tap, writes the chosen voice straight into
 * public fields of the owning SendPrankActivity and its title view. The adapter holds the activity
 * itself, not a plain Context, because the click handler sets voiceId, characterPicture, audioUrl
 * and prankTitleText directly. The list is read as given and is never changed here.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.SendPrankActivity;

import app.data.model.VoiceInfo;

import java.util.List;

/**
 * The voices of the prank on SendPrankActivity, one title per row. Tapping a row makes that voice
 * the one sent, as SendPrankActivity does for the default voice: its id, character picture,
 * preview track and title.
 */
public class VoicesAdapter extends RecyclerView.Adapter<VoicesAdapter.ViewHolder> {

    public final SendPrankActivity activity;
    public final List<VoiceInfo> voices;

    public VoicesAdapter(SendPrankActivity activity, List<VoiceInfo> voices) {
        this.activity = activity;
        this.voices = voices;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_voice, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VoiceInfo voice = voices.get(position);

        holder.title.setText(voice.getTitle());
        // Replaced on each bind so a recycled row always applies the voice it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.voiceId = voice.getId();
                // The image is checked before its URL is read, and characterPicture is written
                // only when the character has one.
                if (voice.getCharacter().getImage() != null) {
                    activity.characterPicture = voice.getCharacter().getImage().getUrl();
                }
                // audioUrl is always written: a voice with no complete track sets it to null.
                activity.audioUrl = voice.getCompleteTrack() == null ? null : voice.getCompleteTrack().getUrl();
                activity.prankTitleText.setText(voice.getTitle());
            }
        });
    }

    @Override
    public int getItemCount() {
        return voices.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.voice_title);
        }
    }
}
