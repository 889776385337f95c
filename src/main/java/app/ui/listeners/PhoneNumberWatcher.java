package app.ui.listeners;

import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Reformats a phone number as the user types. Once the user edits a span that contains a
 * separator, it stops reformatting until the field is emptied.
 */
public class PhoneNumberWatcher implements TextWatcher {
    public final EditText editText;
    public boolean ignoreChanges = false;
    public AsYouTypeFormatter formatter;
    public boolean selfChanging;

    /**
     * regionCode must be non-null or IllegalArgumentException is thrown. It is passed to
     * PhoneNumberUtil.getAsYouTypeFormatter to obtain the formatter.
     */
    public PhoneNumberWatcher(String regionCode, EditText editText) {
        this.editText = editText;
        if (regionCode != null) {
            this.formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(regionCode);
            return;
        }
        throw new IllegalArgumentException();
    }

    public final String formatChar(char digit, boolean rememberPosition) {
        return rememberPosition ? this.formatter.inputDigitAndRememberPosition(digit) : this.formatter.inputDigit(digit);
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        // Once set, selfChanging stays true until the text is empty; only the change after that is
        // reformatted again.
        if (this.selfChanging) {
            this.selfChanging = editable.length() != 0;
        } else if (!this.ignoreChanges) {
            String formatted = formatText(editable, Selection.getSelectionEnd(editable));
            if (formatted != null) {
                int rememberedPosition = this.formatter.getRememberedPosition();
                // setText fires this watcher again; ignoreChanges keeps that nested call from
                // reformatting the text just written.
                this.ignoreChanges = true;
                this.editText.setText(formatted);
                // The cursor goes to formatter.getRememberedPosition(), not to its old offset,
                // because the formatted text can differ in length.
                this.editText.setSelection(rememberedPosition);
                this.ignoreChanges = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Removing any separator here, or inserting one (onTextChanged), hands formatting back to
        // the user.
        if (!this.ignoreChanges && !this.selfChanging && count > 0 && containsSeparator(s, start, count)) {
            markSelfChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!this.ignoreChanges && !this.selfChanging && count > 0 && containsSeparator(s, start, count)) {
            markSelfChanged();
        }
    }

    /**
     * Feeds the text's non-separator characters to the formatter in order and returns the last
     * result, or null when there are none. The last non-separator at or before index cursor - 1
     * is flagged: for "12-3" with cursor = 2, '2' is flagged; with cursor = 0 nothing is.
     */
    public final String formatText(CharSequence text, int cursor) {
        int beforeCursor = cursor - 1;
        this.formatter.clear();
        int length = text.length();
        String formatted = null;
        // 0 means no character pending; NUL is a separator, so it never collides.
        char pending = 0;
        boolean rememberPosition = false;
        for (int index = 0; index < length; index++) {
            char ch = text.charAt(index);
            if (PhoneNumberUtils.isNonSeparator(ch)) {
                if (pending != 0) {
                    formatted = formatChar(pending, rememberPosition);
                    rememberPosition = false;
                }
                pending = ch;
            }
            if (index == beforeCursor) {
                rememberPosition = true;
            }
        }
        return pending != 0 ? formatChar(pending, rememberPosition) : formatted;
    }

    /**
     * Returns true when any character in [start, start + count) is a separator, that is, rejected
     * by PhoneNumberUtils.isNonSeparator.
     */
    public final boolean containsSeparator(CharSequence text, int start, int count) {
        for (int index = start; index < start + count; index++) {
            if (!PhoneNumberUtils.isNonSeparator(text.charAt(index))) {
                return true;
            }
        }
        return false;
    }

    public final void markSelfChanged() {
        this.selfChanging = true;
        this.formatter.clear();
    }
}
