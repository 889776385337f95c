/*
 * Lists Offer entries as languages, each showing a country name and, when the layout has one, a
 * flag image with rounded corners loaded by Glide. The caller picks the item layout through
 * itemLayoutRes. Tapping a row stores that row's language code through LocaleUtils and starts
 * HomeActivity so the app reloads in the new language.
 */
package com.Renmenia.prankwars.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.HomeActivity;

import app.data.model.Offer;
import app.dialog.DialogHelper2;
import app.dialog.LocaleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    public final List<Offer> languages;

    public final int itemLayoutRes;

    public final Context context;


    public LanguageAdapter(Context context, List<Offer> languages, int itemLayoutRes) {
        this.context = context;
        this.languages = languages;
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutRes, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Offer offer = languages.get(position);

        // Crops the flag to fill its view, then rounds the corners by 4 dp converted to pixels for
        // this context.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(),
                        new RoundedCorners((int) DialogHelper2.dpToPx(4f, context)));

        // flag is null when the item layout lacks the flag view, so the image load is skipped.
        if (holder.flag != null) {

            Glide.with(context)
                    .load(offer.getFlagUrl())
                    .apply(options)
                    .into(holder.flag);
        }

        holder.countryName.setText(offer.getCountryName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                selectLanguage(offer.getCode());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return languages == null ? 0 : languages.size();
    }

    public final void selectLanguage(String code) {

        // Maps the code pt-br to pt before applying it; codes without pt-br pass through
        // unchanged.
        applyLanguage(code.replace("pt-br", "pt"));

    }

    private void applyLanguage(String code) {


        Locale locale = new Locale(code);

        LocaleUtils.setLanguage(context, code);

        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a non-Activity context start the activity, and CLEAR_TOP drops activities
        // above an existing HomeActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.language_flag)
        public ImageView flag;

        @BindView(R.id.language_title)
        public TextView countryName;

        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
