/*
 * Binds the dialog's items into RecyclerView rows, each a two-child LinearLayout of a label and a
 * CompoundButton: a RadioButton in SINGLE mode, a CheckBox in MULTI mode. All row data is read
 * from the dialog's params and selection state at bind time. Holders forward taps and long presses
 * to the single OnItemClickListener with the position and item text. fixCheckBoxOrder moves the
 * checkable to the side the item gravity asks for under the current layout direction.
 */
package app.choice;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.choice.tint.TintUtils;
import app.choice.util.LayoutUtils;

public class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.ChoiceViewHolder> {

  public final ChoiceDialog dialog;
  public final int layoutId;
  public OnItemClickListener itemClickListener;
  /**
   * Captured once in the constructor, so changing dialog.params.gravity later does not affect this
   * adapter.
   */
  public final GravityMode itemGravity;

  /**
   * The return value matters only for long presses, where it decides whether the press is
   * consumed; short-click results are ignored.
   */
  public interface OnItemClickListener {

    boolean onItemClick(ChoiceDialog choiceDialog, View view, int position, CharSequence text, boolean longPress);

  }

  public ChoiceAdapter(ChoiceDialog dialog, int layoutId) {
    this.dialog = dialog;
    this.layoutId = layoutId;
    this.itemGravity = dialog.params.gravity;
  }

  public static ChoiceDialog getDialog(ChoiceAdapter adapter) {
    return adapter.dialog;
  }

  public static OnItemClickListener getItemClickListener(ChoiceAdapter adapter) {
    return adapter.itemClickListener;
  }

  public void setItemClickListener(OnItemClickListener listener) {
    this.itemClickListener = listener;
  }

  public static class ChoiceViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnLongClickListener {

    public final ChoiceAdapter adapter;
    public final TextView labelView;
    public final CompoundButton checkable;

    public ChoiceViewHolder(View v, ChoiceAdapter adapter) {
      super(v);
      this.checkable = (CompoundButton) v.findViewById(ResIds.checkable);
      this.labelView = (TextView) v.findViewById(ResIds.label);
      this.adapter = adapter;

      v.setOnClickListener(this);
      // Long-click handling is registered only when the dialog params carry their own
      // onLongClickListener; otherwise onLongClick below is never reached, even though the adapter
      // listener could handle long presses.
      if (getDialog(adapter).params.onLongClickListener != null) {
        v.setOnLongClickListener(this);
      }
    }

    @Override public void onClick(View view) {
      // NO_POSITION means the holder is no longer tied to an item, so the tap is dropped.
      if (getItemClickListener(adapter) != null &&
          getAdapterPosition() != RecyclerView.NO_POSITION) {
        CharSequence text = null;
        // Text stays null when items is null or the position is past its end, and the listener is
        // still called with that null.
        if (getDialog(adapter).params.items != null &&
            getAdapterPosition() < getDialog(adapter).params.items.size()) {
          text = getDialog(adapter).params.items.get(getAdapterPosition());
        }
        getItemClickListener(adapter).onItemClick(getDialog(adapter), view, getAdapterPosition(), text, false);
      }
    }

    @Override public boolean onLongClick(View view) {
      if (getItemClickListener(adapter) != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
        CharSequence text = null;
        if (getDialog(adapter).params.items != null &&
            getAdapterPosition() < getDialog(adapter).params.items.size()) {
          text = getDialog(adapter).params.items.get(getAdapterPosition());
        }
        // The press is consumed only when the listener returns true; with no listener it falls
        // through as false.
        return getItemClickListener(adapter).onItemClick(getDialog(adapter), view, getAdapterPosition(), text, true);
      }
      return false;
    }
  }

  @Override public void onBindViewHolder(ChoiceViewHolder holder, int position) {
    View view = holder.itemView;
    final boolean disabled = LayoutUtils.isDisabled(position, dialog.params.disabledItems);

    // Other choice modes leave the checkable untouched; the casts need the layout to supply a
    // RadioButton for SINGLE and a CheckBox for MULTI.
    switch (dialog.choiceMode) {
      case SINGLE:
        RadioButton radio = (RadioButton) holder.checkable;
        // Only one row can match: with selectedIndex 2, row 2 is checked and every other bound row
        // is unchecked.
        final boolean selected = dialog.params.selectedIndex == position;
        if (dialog.params.checkedTint != null) {
          TintUtils.tintRadioButton(radio, dialog.params.checkedTint);
        } else {
          TintUtils.tintRadioButtonColor(radio, dialog.params.tint);
        }
        radio.setChecked(selected);
        radio.setEnabled(!disabled);
        break;
      case MULTI:
        CheckBox box = (CheckBox) holder.checkable;
        final boolean checked = dialog.selectedItems.contains(position);
        if (dialog.params.checkedTint != null) {
          TintUtils.tintCheckBox(box, dialog.params.checkedTint);
        } else {
          TintUtils.tintCheckBoxColor(box, dialog.params.tint);
        }
        box.setChecked(checked);
        box.setEnabled(!disabled);
        break;
    }
    holder.labelView.setText(dialog.params.items.get(position));
    holder.labelView.setTextColor(dialog.params.textColor);
    dialog.applyTextStyle(holder.labelView, dialog.params.textAppearance);

    // The instanceof checks inside make the swap happen once per view, so a recycled row that was
    // already reordered is not swapped back or re-padded on rebind.
    fixCheckBoxOrder((ViewGroup) view);

    // Positions beyond the id array get NO_ID so a recycled view does not keep the id of its
    // previous row.
    if (dialog.params.itemIds != null) {
      if (position < dialog.params.itemIds.length) {
        view.setId(dialog.params.itemIds[position]);
      } else view.setId(View.NO_ID);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      final ViewGroup innerGroup = (ViewGroup)view;
      // The checkable may be child 0 or child 1 depending on whether fixCheckBoxOrder moved it, so
      // both are tried.
      if (innerGroup.getChildCount() == 2) {
        View possibleCompoundButton = innerGroup.getChildAt(0);
        if (possibleCompoundButton instanceof CompoundButton)
          possibleCompoundButton.setBackground(null);
        else {
          possibleCompoundButton = innerGroup.getChildAt(1);
          if (possibleCompoundButton instanceof CompoundButton)
            possibleCompoundButton.setBackground(null);
        }
      }
    }
  }

  @Override public ChoiceViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    View inflated = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
    LayoutUtils.applyStyle(inflated, dialog.getStyle());
    return new ChoiceViewHolder(inflated, this);
  }

  @Override public int getItemCount() {
    return dialog.params.items != null ? dialog.params.items.size() : 0;
  }

  @TargetApi(17)
  public final boolean isRtl() {
    // RTL layout is only a thing on API 17 and up
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
      return false;
    }
    Context ctxt = dialog.getHostView().getContext();
    return ctxt.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
  }

  /**
   * Sets horizontal gravity plus vertical centering, which requires a LinearLayout root, then
   * moves the checkable for END in left-to-right or START in right-to-left layouts.
   */
  @TargetApi(17)
  public final void fixCheckBoxOrder(ViewGroup viewGroup) {
    ((LinearLayout)viewGroup).setGravity(itemGravity.getGravityInt() | Gravity.CENTER_VERTICAL);
    if (viewGroup.getChildCount() == 2) {
      // This fixes the checkbox positioning for all 2 item types

      if (itemGravity == GravityMode.END && !isRtl() &&
          viewGroup.getChildAt(0) instanceof CompoundButton) {
        // If END and LTR, move checkbox to the end
        CompoundButton box = (CompoundButton) viewGroup.getChildAt(0);
        viewGroup.removeView(box);
        TextView title = (TextView) viewGroup.getChildAt(0);
        viewGroup.removeView(title);
        // Left and right padding are swapped so the gap that faced the box still faces it; for
        // example left 16, right 0 becomes left 0, right 16.
        title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
        viewGroup.addView(title);
        viewGroup.addView(box);
      } else if (itemGravity == GravityMode.START && isRtl() &&
          viewGroup.getChildAt(1) instanceof CompoundButton) {
        // If START and RTL, move checkbox to the start
        CompoundButton box = (CompoundButton) viewGroup.getChildAt(1);
        viewGroup.removeView(box);
        TextView title = (TextView) viewGroup.getChildAt(0);
        viewGroup.removeView(title);
        title.setPadding(title.getPaddingRight(), title.getPaddingTop(), title.getPaddingLeft(), title.getPaddingBottom());
        // The box is added first so it becomes the start child and the title follows it.
        viewGroup.addView(box);
        viewGroup.addView(title);
      }
    }
  }
}
