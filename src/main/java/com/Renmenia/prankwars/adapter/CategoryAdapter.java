/*
 * Shows a list of Avatar categories in a RecyclerView with one selected item at a time. Items are
 * appended through addItem or addItems, and each append notifies a single insert. Binding draws
 * the name and the Glide-loaded image, and picks a selected or plain background by comparing the
 * position with selectedPosition. A click in the inner ViewHolder moves that index, tells the
 * listener and redraws every row.
 */
package com.Renmenia.prankwars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.Renmenia.prankwars.R;

import app.data.model.Avatar;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    /**
     * Adapter position of the highlighted row; it starts at the first item and only a row click
     * changes it.
     */
    public int selectedPosition = 0;
    public Context context;
    public OnCategorySelectedListener listener;
    public List<Avatar> items;

    public CategoryAdapter(Context context, OnCategorySelectedListener listener) {
        this.context = context;
        this.listener = listener;

        items = new ArrayList<>();
        new Avatar();
    }

    public final void addItem(Avatar avatar) {
        items.add(avatar);
        // The new item sits at the last index, so for a list that grew from 3 to 4 items position
        // 3 is reported as inserted.
        notifyItemInserted(items.size() - 1);
    }


    public void addItems(List<Avatar> avatars) {
        // A null list adds nothing.
        if (avatars != null) {

            for (Avatar avatar : avatars) {

                addItem(avatar);
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Avatar item = items.get(position);

        holder.name.setText(item.getName());
        // Each bind sets one of the two backgrounds, so a recycled row never keeps the highlight
        // of the row it showed before.
        holder.root.setBackgroundResource(position == selectedPosition ? R.drawable.background_category_selected : R.drawable.background_category);

        if (item.getImage() != null) {

            Glide.with(context)
                    .load(item.getImage().getUrl())
                    .into(holder.image);
        } else {

            // Clearing the drawable keeps a recycled row from showing the previous item's image
            // when this item has none.
            holder.image.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnCategorySelectedListener {

        void onCategorySelected(Avatar category);
    }

    /**
     * Inner rather than static, so the click handler can read and write the adapter's
     * selectedPosition, items and listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.category_root)
        public View root;

        @BindView(R.id.category_name)
        public TextView name;

        @BindView(R.id.category_image)
        public ImageView image;


        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);


            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    // -1 means the holder no longer has an adapter position, so the click is
                    // dropped and the selection kept.
                    if (position == -1) {
                        return;
                    }
                    selectedPosition = position;

                    if (listener != null) {

                        listener.onCategorySelected(items.get(selectedPosition));
                    }

                    // All rows are redrawn because both the old and the new selected row must
                    // change background.
                    notifyDataSetChanged();

                }
            });
        }
    }
}
