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
     * str must be non-null or IllegalArgumentException is thrown. It is passed to
     * PhoneNumberUtil.getAsYouTypeFormatter to obtain the formatter.
     */
    public PhoneNumberWatcher(String str, EditText editText) {
        this.editText = editText;
        if (str != null) {
            this.formatter = PhoneNumberUtil.getInstance().getAsYouTypeFormatter(str);
            return;
        }
        throw new IllegalArgumentException();
    }

    public final String formatChar(char c, boolean z) {
        return z ? this.formatter.inputDigitAndRememberPosition(c) : this.formatter.inputDigit(c);
    }

    @Override
    public synchronized void afterTextChanged(Editable editable) {
        // Once set, selfChanging stays true until the text is empty; only the change after that is
        // reformatted again.
        if (this.selfChanging) {
            this.selfChanging = editable.length() != 0;
        } else if (!this.ignoreChanges) {
            String formatText = formatText(editable, Selection.getSelectionEnd(editable));
            if (formatText != null) {
                int m = this.formatter.getRememberedPosition();
                // setText fires this watcher again; ignoreChanges keeps that nested call from
                // reformatting the text just written.
                this.ignoreChanges = true;
                this.editText.setText(formatText);
                // The cursor goes to formatter.m(), not to its old offset, because the formatted
                // text can differ in length.
                this.editText.setSelection(m);
                this.ignoreChanges = false;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Removing any separator here, or inserting one (onTextChanged), hands formatting back to
        // the user.
        if (!this.ignoreChanges && !this.selfChanging && i2 > 0 && containsNonSeparator(charSequence, i, i2)) {
            markSelfChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        if (!this.ignoreChanges && !this.selfChanging && i3 > 0 && containsNonSeparator(charSequence, i, i3)) {
            markSelfChanged();
        }
    }

    /**
     * Feeds the text's non-separator characters to the formatter in order and returns the last
     * result, or null when there are none. The last non-separator at or before index i - 1 is
     * flagged: for "12-3" with i = 2, '2' is flagged; with i = 0 nothing is.
     */
    public final String formatText(CharSequence charSequence, int i) {
        int i2 = i - 1;
        this.formatter.clear();
        int length = charSequence.length();
        String str = null;
        // 0 means no character pending; NUL is a separator, so it never collides.
        char c = 0;
        boolean z2 = false;
        for (int i3 = 0; i3 < length; i3++) {
            char charAt = charSequence.charAt(i3);
            if (PhoneNumberUtils.isNonSeparator(charAt)) {
                if (c != 0) {
                    str = formatChar(c, z2);
                    z2 = false;
                }
                c = charAt;
            }
            if (i3 == i2) {
                z2 = true;
            }
        }
        return c != 0 ? formatChar(c, z2) : str;
    }

    /**
     * Returns true when any character in [i, i + i2) is a separator, that is, rejected by
     * PhoneNumberUtils.isNonSeparator.
     */
    public final boolean containsNonSeparator(CharSequence charSequence, int i, int i2) {
        for (int i3 = i; i3 < i + i2; i3++) {
            if (!PhoneNumberUtils.isNonSeparator(charSequence.charAt(i3))) {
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
