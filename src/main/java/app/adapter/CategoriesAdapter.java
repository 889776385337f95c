/*
 * Binds a list of LocalizedText categories to item_search_category rows and turns each row into a
 * link to CategoriesActivity. The adapter keeps the list it was given rather than a copy, so
 * addItem and any outside change act on the same list, but only addItem also tells the
 * RecyclerView. onBindViewHolder reads the item at the bound position, writes its label, and sets
 * a fresh click listener that captures that item.
 */
package app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.Renmenia.prankwars.R;
import com.Renmenia.prankwars.activity.CategoriesActivity;

import app.data.model.LocalizedText;

import java.util.List;

/**
 * The search screen's categories, one label per row. Tapping a row opens CategoriesActivity with
 * the category as the "MODEL" extra.
 */
public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.ViewHolder> {

    public final Context context;
    /**
     * Shared with the caller; its order is the row order, and getItemCount and onBindViewHolder
     * both read it directly.
     */
    public final List<LocalizedText> items;

    public CategoriesAdapter(Context context, List<LocalizedText> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Appends one category and notifies only its new index.
     */
    public void addItem(LocalizedText item) {
        items.add(item);
        // The new item is last, so its index is size minus one: growing from 4 items to 5 reports
        // index 4, and no other row is rebound.
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_category, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocalizedText item = items.get(position);

        holder.label.setText(item.getLabel());
        // The listener is replaced on every bind, so a recycled row opens the category it now
        // shows, not one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CategoriesActivity.class);
                // This putExtra overload compiles only because LocalizedText is Serializable or
                // Parcelable, and the key must match the one CategoriesActivity reads.
                intent.putExtra("MODEL", item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView label;

        public ViewHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.search_category_label);
        }
    }
}
