/*
 * Applies the saved language through LocaleUtils before the superclass onCreate runs, so every
 * subclass gets that step.
 */
package d.a.a.ui;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.dialog.LocaleUtils;

public class BaseFragment extends Fragment{
    @ Override
    public void onCreate(Bundle savedInstanceState) {
        LocaleUtils.applySavedLanguage(getContext());
        super.onCreate(savedInstanceState);
    }
}
