/*
 * Record navigation bar with first, previous, next and last buttons that drive the Pager
 * implemented by the host context. onAttach requires the context to be both a Pager and Stateful,
 * and throws otherwise. onRefresh then sets which buttons are clickable from the pager's answers
 * and the state handler, and onClick forwards each tap to a pager load call.
 */
package com.welbelix.core.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.welbelix.core.R;
import com.welbelix.core.view.model.Pager;
import com.welbelix.core.view.model.Stateful;

public class ViewModelNavigatorToolBar extends ViewModelFragment implements View.OnClickListener {

    private Pager navigator = null;
    private ImageButton firstButton;
    private ImageButton previousButton;
    private ImageButton lastButton;
    private ImageButton nextButton;
    private Stateful stateHandler = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View toolBarView = inflater.inflate(R.layout.fragment_navigation_tool_bar, container, false);

        // Setup buttons listeners
        firstButton = (ImageButton) toolBarView.findViewById(R.id.bt_first_record);
        previousButton = (ImageButton) toolBarView.findViewById(R.id.bt_previous_record);
        nextButton = (ImageButton) toolBarView.findViewById(R.id.bt_next_record);
        lastButton = (ImageButton) toolBarView.findViewById(R.id.bt_last_record);

        firstButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        lastButton.setOnClickListener(this);

        return toolBarView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Firstly check data navigator
        if(context instanceof Pager) {
            navigator = (Pager) context;
        } else {
            // Fails on attach, so a host that lacks either interface is caught before any button
            // can be pressed.
            throw new IllegalArgumentException("Context not implementing ViewModelNavigator");
        }
        // Then check state handler
        if(context instanceof Stateful) {
            stateHandler = (Stateful) context;
        } else {
            throw new IllegalArgumentException("Context not implementing ViewModelStateHandler");
        }
    }

    @Override
    public void onRefresh() {
        // On refresh, reset previous/next enabled status
        // See if we have a valid state, if not, we should not enable any operation
        boolean stateValid = stateHandler.isStateEmpty();
        // First and previous share one flag taken from navigator.canLoadNext(), and next and last
        // share one from navigator.canLoadPrevious(); each flag matches the load call that the
        // previous or next button makes in onClick.
        final boolean isPreviousEnabled = navigator.canLoadNext() && stateValid;
        final boolean isNextEnabled = navigator.canLoadPrevious() && stateValid;
        final float previousAlpha = isPreviousEnabled ? 1.0f : 0.2f;
        final float nextAlpha = isNextEnabled ? 1.0f : 0.2f;

        // setClickable, not setEnabled, is what blocks taps here; the alpha of 0.2 marks the
        // button as unavailable.
        firstButton.setClickable(isPreviousEnabled);
        firstButton.setAlpha(previousAlpha);

        previousButton.setClickable(isPreviousEnabled);
        previousButton.setAlpha(previousAlpha);

        nextButton.setClickable(isNextEnabled);
        nextButton.setAlpha(nextAlpha);

        lastButton.setClickable(isNextEnabled);
        lastButton.setAlpha(nextAlpha);
    }

    @Override
    public void onLoadData() {
    }

    @Override
    public void onClick(View v) {
        final int buttonId = v.getId();

        // The ids are matched one by one: the next button calls loadPrevious and the previous
        // button calls loadNext.
        if (buttonId == R.id.bt_first_record) {
            navigator.loadFirst();
        }

        if (buttonId == R.id.bt_next_record) {
            navigator.loadPrevious();
        }

        if (buttonId == R.id.bt_previous_record) {
            navigator.loadNext();
        }

        if (buttonId == R.id.bt_last_record) {
            navigator.loadLast();
        }
    }
}
