/*
 * Fragment holding three buttons that switch the activity's screen between list only, detail only,
 * or both side by side. A tap stores the new mode in visibilityState, and updateLayoutForState
 * animates the layout weights of two placeholder views in the activity's LinearLayout, then dims
 * and disables the button for the current mode. The mode survives recreation through the
 * saved-state bundle and is re-applied on every resume. When the attached host reports that it is
 * read only, the whole bar is hidden instead.
 */
package com.welbelix.core.view.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.welbelix.core.R;
import com.welbelix.core.view.model.Entity;

public class ShowHideToolBar extends Fragment {

    // 0: list and detail shown, 1: list only, 2: detail only
    private int visibilityState = 0;
    private ImageButton showListButton;
    private ImageButton showDetailButton;
    private ImageButton showAllButton;
    /**
     * Set in onAttach only when the hosting context implements Entity; while it is null the bar is
     * never hidden for read-only mode.
     */
    private Entity toolBarHost;

    /**
     * Animates collapsedView from its current weight down to 0 and expandedView up to 1, together
     * over 300 ms. Example: from both at 1, choosing list only runs main 1→0 and list 1→1, so the
     * list ends up with all the space.
     */
    private void collapseFirstExpandSecond(View collapsedView, View expandedView) {
        ViewWeightAnimationWrapper collapsedWrapper = new ViewWeightAnimationWrapper(collapsedView);
        ViewWeightAnimationWrapper expandedWrapper = new ViewWeightAnimationWrapper(expandedView);

        ObjectAnimator collapsedWeightAnimator = ObjectAnimator.ofFloat(collapsedWrapper, "weight", collapsedWrapper.getWeight(), 0f);
        ObjectAnimator expandedWeightAnimator = ObjectAnimator.ofFloat(expandedWrapper, "weight", expandedWrapper.getWeight(), 1f);

        AnimatorSet buttonsWeightAnimator = new AnimatorSet();
        buttonsWeightAnimator.playTogether(collapsedWeightAnimator, expandedWeightAnimator);
        buttonsWeightAnimator.setDuration(300);
        buttonsWeightAnimator.start();
    }

    /**
     * Disabled buttons are faded to 20% opacity as well as disabled, so the current mode's button
     * looks inactive.
     */
    private void setButtonEnabled(View targetButton, boolean isEnabled) {
        targetButton.setAlpha(isEnabled ? 1.0f : 0.2f);
        targetButton.setEnabled(isEnabled);
    }

    /**
     * The button that would select the mode already in effect is disabled; the other two stay
     * usable.
     */
    private void updateButtonStates() {
        switch (visibilityState) {
            case 0: // show all
                setButtonEnabled(showListButton, true);
                setButtonEnabled(showDetailButton, true);
                setButtonEnabled(showAllButton, false);
                break;

            case 1: // show list only
                setButtonEnabled(showListButton, false);
                setButtonEnabled(showDetailButton, true);
                setButtonEnabled(showAllButton, true);
                break;

            case 2: // show detail only
                setButtonEnabled(showListButton, true);
                setButtonEnabled(showDetailButton, false);
                setButtonEnabled(showAllButton, true);
                break;
        }
    }

    /**
     * Brings both views to weight 1 together over 400 ms, which gives them equal shares of the
     * parent's space.
     */
    private void expandBoth(View firstExpandedView, View secondExpandedView) {
        ViewWeightAnimationWrapper buttonsWrapper = new ViewWeightAnimationWrapper(firstExpandedView);
        ViewWeightAnimationWrapper poweredWrapper = new ViewWeightAnimationWrapper(secondExpandedView);

        ObjectAnimator buttonsWeightAnimator = ObjectAnimator.ofFloat(buttonsWrapper, "weight", buttonsWrapper.getWeight(), 1f);
        ObjectAnimator poweredWeightAnimator = ObjectAnimator.ofFloat(poweredWrapper, "weight", poweredWrapper.getWeight(), 1f);

        AnimatorSet stateAnimator = new AnimatorSet();
        stateAnimator.playTogether(buttonsWeightAnimator, poweredWeightAnimator);
        stateAnimator.setDuration(400);
        stateAnimator.start();
    }

    /**
     * The placeholders are looked up in the activity's hierarchy, not in this fragment's view, so
     * the fragment must be attached; the wrappers throw IllegalArgumentException if either view is
     * not a LinearLayout child.
     */
    private void updateLayoutForState() {
        View listPlaceHolder = getActivity().findViewById(R.id.list_place_holder);
        View mainPlaceHolder = getActivity().findViewById(R.id.main_place_holder);
        switch (visibilityState) {

            case 0: // show all
                expandBoth(mainPlaceHolder, listPlaceHolder);
                break;

            case 1: // show list only
                // List only: the main placeholder shrinks to zero weight while the list grows to
                // 1.
                collapseFirstExpandSecond(mainPlaceHolder, listPlaceHolder);
                break;

            case 2: // show detail only
                collapseFirstExpandSecond(listPlaceHolder, mainPlaceHolder);
                break;
        }

        updateButtonStates();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View toolBarView = inflater.inflate(R.layout.fragment_show_hide_tool_bar, container, false);

        // Restores the mode written by onSaveInstanceState; the layout itself is applied later, in
        // onResume, not here.
        if (savedInstanceState != null && savedInstanceState.containsKey("state")) {
            visibilityState = savedInstanceState.getInt("state");
        }

        showListButton = (ImageButton) toolBarView.findViewById(R.id.bt_show_list_only);
        showDetailButton = (ImageButton) toolBarView.findViewById(R.id.bt_show_detail_only);
        showAllButton = (ImageButton) toolBarView.findViewById(R.id.bt_show_all);

        // Each button only records its mode and re-applies the layout; the button states are
        // refreshed inside updateLayoutForState.
        showListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibilityState = 1;
                updateLayoutForState();
            }
        });
        showAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibilityState = 0;
                updateLayoutForState();
            }
        });
        showDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visibilityState = 2;
                updateLayoutForState();
            }
        });
        return toolBarView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof Entity) {
            toolBarHost = (Entity) context;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same "state" key that onCreateView reads back.
        outState.putInt("state", visibilityState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // hide buttons bar if read only
        if (toolBarHost != null && toolBarHost.isReadOnly()) {
            // Read-only hosts get no bar at all: the fragment's whole view is set GONE, and the
            // placeholder weights are left as they are.
            getView().setVisibility(View.GONE);
        } else {
            // Re-applied on each resume so the placeholder weights and button states match the
            // restored or current mode.
            updateLayoutForState();
        }
    }

    /**
     * Lets ObjectAnimator drive a view's LinearLayout weight. The property name "weight" is
     * resolved by reflection to getWeight and setWeight, so renaming either one breaks the
     * animations; the constructor rejects views whose layout params are not LinearLayout params.
     */
    public class ViewWeightAnimationWrapper {
        private View view;

        public ViewWeightAnimationWrapper(View view) {
            if (!(view.getLayoutParams() instanceof LinearLayout.LayoutParams)) {
                throw new IllegalArgumentException("The view should have LinearLayout as parent");
            }

            this.view = view;
        }

        @SuppressWarnings("unused")
        public float getWeight() {
            return ((LinearLayout.LayoutParams) view.getLayoutParams()).weight;
        }

        @SuppressWarnings("unused")
        public void setWeight(float weight) {
            ((LinearLayout.LayoutParams) view.getLayoutParams()).weight = weight;
            // Writing the weight field alone does not trigger a new layout; requesting layout on
            // the parent makes each animation frame take effect.
            view.getParent().requestLayout();
        }
    }
}
