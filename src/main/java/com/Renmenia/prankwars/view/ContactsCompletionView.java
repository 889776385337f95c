/*
 * Token entry field whose tokens are Tag objects; when the view is built it applies a font asset
 * loaded through FontCache.
 */
package com.Renmenia.prankwars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Renmenia.prankwars.R;

import app.data.model.Tag;
import app.dialog.FontCache;
import com.tokenautocomplete.TokenCompleteTextView;

public class ContactsCompletionView extends TokenCompleteTextView<Tag> {
    public ContactsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public final void setFont(Context context) {
        setTypeface(FontCache.loadTypeface("fonts/brandon_reg.otf",context));
    }

    @Override
    public Tag defaultObject(String completionText) {
        // Typed text with no matching suggestion becomes a Tag with a null first value and the
        // text as its name.
        return new Tag(null, completionText);
    }

    @Override
    public View getViewForObject(Tag tag) {
        // The root of item_tag must be a TextView for this cast. It is inflated without attaching,
        // so the parent only supplies layout params.
        TextView view = (TextView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_tag, (ViewGroup) getParent(), false);
        view.setText(tag.getName());
        return view;
    }

}
