/*
 * Builds a settings screen with two switches backed by stored preferences, buttons for clearing
 * the cache, rating and feedback, and three pattern buttons. onCreateView checks each required
 * view in turn, throws with the resource name of the first one missing, then builds the binding
 * and wires the listeners. Each pattern button carries its PatternType as a tag. onPatternClicked
 * reads the tag from a button, stores its ordinal under "ShaderType" and calls highlightSelected,
 * which gives the matching button a tinted ring and clears the others. The binding is valid only
 * between onCreateView and onDestroyView.
 */
package com.cynetro.ink.ui.settings;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import settingsview.SettingsBinding;

import com.cynetro.ink.ui.LoadingObserver;
import com.cynetro.repaint.R;

import app.ui.bindings.CallbackHandler;
import app.cardpage.ClickHandler;
import app.catalog.PatternType;

import prefs.PreferenceStore;

import settingsmodel.AutoSelectListener;
import settingsmodel.SettingsActionListener;
import settingsmodel.SettingsClickListener;
import settingsmodel.SettingsViewModel;
import settingsmodel.ShowFinishedListener;

import views.ViewBinder;

public class SettingsFragment extends Fragment {
    public SettingsBinding binding;

    public SettingsViewModel viewModel;

    public SettingsFragment() {
        // Registered in the constructor because activity result callbacks must be registered
        // before the fragment is created.
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new CallbackHandler(this, 11));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        var activity = requireActivity();
        // The view model is scoped to the activity, so its state outlives this fragment's view.
        viewModel = new ViewModelProvider(activity).get(SettingsViewModel.class);

        // Look up every view of the layout; a missing one is reported by its resource name.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        // Same first-missing-view scheme as the other screens; several views here are only checked
        // for presence and are not kept in the binding.
        int missingId = R.id.autoSelectNextColor;
        SwitchCompat autoSelect = (SwitchCompat) ViewBinder.findChildViewById(R.id.autoSelectNextColor, view);
        if (autoSelect != null) {
            missingId = R.id.clearCacheButton;
            LinearLayout clearCache = (LinearLayout) ViewBinder.findChildViewById(R.id.clearCacheButton, view);
            if (clearCache != null) {
                missingId = R.id.deletePurchasesButton;
                if ((LinearLayout) ViewBinder.findChildViewById(R.id.deletePurchasesButton, view) != null) {
                    missingId = R.id.feedbackButton;
                    LinearLayout feedback = (LinearLayout) ViewBinder.findChildViewById(R.id.feedbackButton, view);
                    if (feedback != null) {
                        missingId = R.id.grav;
                        if ((LinearLayout) ViewBinder.findChildViewById(R.id.grav, view) != null) {
                            missingId = R.id.premiumHeader;
                            if ((TextView) ViewBinder.findChildViewById(R.id.premiumHeader, view) != null) {
                                missingId = R.id.rateButton;
                                LinearLayout rate = (LinearLayout) ViewBinder.findChildViewById(R.id.rateButton, view);
                                if (rate != null) {
                                    missingId = R.id.scrollView2;
                                    if ((ScrollView) ViewBinder.findChildViewById(R.id.scrollView2, view) != null) {
                                        missingId = R.id.shader2Button;
                                        ImageView pattern1Button = (ImageView) ViewBinder.findChildViewById(
                                                R.id.shader2Button, view);
                                        if (pattern1Button != null) {
                                            missingId = R.id.shader3Button;
                                            ImageView pattern2Button = (ImageView) ViewBinder.findChildViewById(
                                                    R.id.shader3Button, view);
                                            if (pattern2Button != null) {
                                                missingId = R.id.shader4Button;
                                                ImageView pattern3Button = (ImageView) ViewBinder.findChildViewById(
                                                        R.id.shader4Button, view);
                                                if (pattern3Button != null) {
                                                    missingId = R.id.shader_button;
                                                    if ((LinearLayout) ViewBinder.findChildViewById(R.id.shader_button,
                                                            view) != null) {
                                                        missingId = R.id.showFinishedButton;
                                                        SwitchCompat showFinished = (SwitchCompat) ViewBinder
                                                                .findChildViewById(R.id.showFinishedButton, view);
                                                        if (showFinished != null) {
                                                            ConstraintLayout root = (ConstraintLayout) view;
                                                            binding = new SettingsBinding(root, autoSelect, clearCache,
                                                                    feedback, rate, pattern1Button, pattern2Button,
                                                                    pattern3Button, showFinished);

                                                            // The switch shows the inverse of the stored hidden
                                                            // flag, so checked means finished items are shown.
                                                            binding.showFinished.setChecked(!PreferenceStore.isFinishedHidden());
                                                            binding.showFinished.setOnCheckedChangeListener(new ShowFinishedListener());

                                                            // Reads false when the "autoSelectNextColor" key has
                                                            // never been written.
                                                            binding.autoSelect.setChecked(PreferenceStore.getPreferences()
                                                                    .getBoolean("autoSelectNextColor", false));
                                                            binding.autoSelect.setOnCheckedChangeListener(new AutoSelectListener());

                                                            binding.clearCache.setOnClickListener(new SettingsClickListener(this, 0));
                                                            // Observed with the view's lifecycle owner, so
                                                            // updates stop at onDestroyView.
                                                            viewModel.status.observe(getViewLifecycleOwner(), new LoadingObserver(this, 2));

                                                            binding.rate.setOnClickListener(new SettingsActionListener(this, 0));
                                                            binding.feedback.setOnClickListener(new com.facebook.login.f(this, 5));

                                                            // Tags are set before anything reads them;
                                                            // highlightSelected and onPatternClicked both depend
                                                            // on each button holding its own PatternType.
                                                            binding.pattern1Button.setTag(PatternType.pattern1);
                                                            binding.pattern2Button.setTag(PatternType.pattern2);
                                                            binding.pattern3Button.setTag(PatternType.pattern3);

                                                            binding.pattern1Button.setOnClickListener(new SettingsClickListener(this, 1));
                                                            binding.pattern2Button.setOnClickListener(new ClickHandler(this, 2));
                                                            binding.pattern3Button.setOnClickListener(new SettingsActionListener(this, 1));

                                                            // The stored int is an index into
                                                            // PatternType.values(), the counterpart of the
                                                            // ordinal written by onPatternClicked; for example,
                                                            // a stored 2 selects the third constant.
                                                            int shaderType = PreferenceStore.getInt(1, "ShaderType");
                                                            var firstPattern = PatternType.values()[shaderType];
                                                            highlightSelected(firstPattern);

                                                            return root;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    /**
     * Each button gets the ring when its tag is the given constant and a null background
     * otherwise, so a previous highlight is cleared. Enum constants are singletons, so == on the
     * tag compares correctly.
     */
    public void highlightSelected(PatternType type) {
        binding.pattern1Button.setBackground(createSelectedBackground(type == binding.pattern1Button.getTag()));
        binding.pattern2Button.setBackground(createSelectedBackground(type == binding.pattern2Button.getTag()));
        binding.pattern3Button.setBackground(createSelectedBackground(type == binding.pattern3Button.getTag()));
    }

    /**
     * Returns circle_big tinted with the primary tint colour when show is true, and null
     * otherwise, which removes any background from the button.
     */
    public Drawable createSelectedBackground(boolean show) {
        if (show) {
            Drawable onShape = AppCompatResources.getDrawable(getContext(), R.drawable.circle_big);
            Context context = getContext();
            onShape.setTint(ContextCompat.getColor(context, R.color.tint_color_primary));

            return onShape;
        }

        return null;
    }

    /**
     * Expects a view whose tag is a PatternType. The ordinal is stored, so reordering the enum
     * constants would change which pattern a saved value restores.
     */
    public void onPatternClicked(View view) {
        PatternType type = (PatternType) view.getTag();

        PreferenceStore.putInt(type.ordinal(), "ShaderType");

        highlightSelected(type);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dropped so the view hierarchy is not held after destruction; highlightSelected and
        // onPatternClicked need the binding and so apply only while the view exists.
        binding = null;
    }
}
