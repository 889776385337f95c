/*
 * Lists purchasable coin packs sorted by amount and shows each with a price, a title, a per-credit
 * line, a position-based icon and an optional badge. Prices come from the Play Billing SkuDetails
 * whose SKU equals the product alias, and fall back to the product's own price when none matches.
 * Tapping a row that has a match hands that SkuDetails to the hosting CoinsActivity to start a
 * purchase. The row at selectedPosition gets a most-popular badge and the last row gets a
 * best-deal badge.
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
import com.Renmenia.prankwars.activity.CoinsActivity;
import com.android.billingclient.api.SkuDetails;

import app.data.model.Product;
import com.android.billingclient.api.BillingClient;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class CoinsAdapter extends RecyclerView.Adapter<CoinsAdapter.ViewHolder> {

    public Context context;

    public List<Product> coins;
    public List<SkuDetails> skuDetails;

    public FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

    /**
     * Index into the sorted coin list of the pack marked most popular.
     */
    public int selectedPosition;

    public BillingClient purchaseListener;

    public CoinsAdapter(Context context, List<Product> coins, List<SkuDetails> skuDetails, int selectedPosition, BillingClient purchaseListener) {
        this.context = context;
        this.selectedPosition = selectedPosition;
        this.purchaseListener = purchaseListener;

        // Sorts the caller's list in place by ascending amount, so positions, icons and both
        // badges follow this order; amounts 500, 100 and 1000 become rows 100, 500, 1000.
        Collections.sort(coins, new Comparator<Product>() {
            public int compare(Product first, Product second) {

                return first.getAmount() - second.getAmount();
            }
        });

        this.coins = coins;

        this.skuDetails = skuDetails;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coin, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Product product = coins.get(position);

        SkuDetails selected = null;

        if (skuDetails != null) {

            // The scan does not stop at a match, so if two entries share the alias the later one
            // is used.
            for (SkuDetails skuDetails : skuDetails) {

                if (skuDetails.getSku().equals(product.getAlias())) {

                    selected = skuDetails;
                }
            }
        }

        if (selected != null) {

            holder.price.setText(selected.getPrice());
        } else {

           // Without a matching SkuDetails, the price is the product's price formatted by the
           // price_format string.
           holder.price.setText(String.format(Locale.getDefault(), context.getString(R.string.price_format), product.getPrice()));
        }

        holder.amount.setText(product.getTitle());
        holder.underline.setText(String.format(Locale.getDefault(), context.getString(R.string.cents_per_credit_format), product.getAmount()));
        holder.leftPart.setImageResource(getLeftPartIcon(position));

        final SkuDetails finalSelected = selected;

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Rows with no matching SkuDetails ignore taps; context must be a CoinsActivity
                // for the cast to succeed.
                if (finalSelected != null)
                    ((CoinsActivity)context).launchPurchaseFlow(finalSelected);

            }
        });


        boolean isPopular = position == selectedPosition;
        boolean isBestValue = position == coins.size() - 1;

        // Setting GONE on rows without a badge matters because a recycled holder may still show a
        // badge from an earlier row.
        holder.badge.setVisibility(isPopular || isBestValue ? View.VISIBLE : View.GONE);

        if (isPopular || isBestValue) {

            if (isPopular) {

                holder.badge.setBackground(context.getResources().getDrawable(R.drawable.most_popular_background));
                holder.badge.setText(R.string.most_popular_badge);
            }

            // This is checked after the popular case, so when selectedPosition is the last index
            // the best-deal text and background replace the popular ones.
            if (isBestValue) {

                holder.badge.setBackground(context.getResources().getDrawable(R.drawable.best_value_background));
                holder.badge.setText(R.string.best_deal);
            }



            // Moves the badge above its siblings in drawing order, then requests layout on the
            // parent and the badge so the change is laid out again.
            holder.badge.bringToFront();

            holder.badge.getParent().requestLayout();
            holder.badge.requestLayout();
        }
    }

    @Override
    public int getItemCount() {
        return coins.size();
    }


    // Drawable resource ids of the left part image for each position
    public final int getLeftPartIcon(int position) {

        int icon;

        // Positions 1 to 3 get their own pack image, while position 0 and every position from 4 up
        // fall to coins_pack_0, so rows 0 and 4 show the same icon.
        switch (position) {

            case 1: {

                icon = R.drawable.coins_pack_1;
                break;
            }
            case 2: {

                icon = R.drawable.coins_pack_2;
                break;
            }
            case 3: {

                icon = R.drawable.coins_pack_3;
                break;
            }
            default: {

                icon = R.drawable.coins_pack_0;
            }
        }

        return icon;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.credit_root)
        public View root;

        @BindView(R.id.credit_amount)
        public TextView amount;

        @BindView(R.id.credit_price)
        public TextView price;

        @BindView(R.id.credit_underline)
        public TextView underline;

        @BindView(R.id.credit_left_part)
        public ImageView leftPart;

        @BindView(R.id.badge)
        public TextView badge;


        public ViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }
}
