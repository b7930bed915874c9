/*
 * Builds a no-title dialog fragment from a two-button layout and routes both buttons to one click
 * handler. That handler always dismisses first, then, for the right-hand button only, calls the
 * listener given through the chained setter. The listener lives only in a field, so it must be set
 * on each new instance and is lost if the system re-creates the fragment.
 */
package com.game.mobile.ui.weight.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.game.mobile.utils.ResUtil;

/**
 * Asks the player whether to leave the game: cancel closes the dialog, confirm closes it and
 * reports exitSuccess.
 */
public class GameExitDialogFragment extends DialogFragment implements View.OnClickListener {
    private ExitListener exitListener;
    private View cancelTv;
    private View confirmTv;

    public static GameExitDialogFragment newInstance() {
        return new GameExitDialogFragment();
    }

    public GameExitDialogFragment setExitListener(ExitListener exitListener) {
        this.exitListener = exitListener;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built; the theme is found by resource
        // name.
        setStyle(STYLE_NO_TITLE, ResUtil.getStyleId(getActivity(), "game_common_Dialog"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResUtil.getLayoutId(getActivity(), "game_dialog_exit"), container, false);
        // left_tv acts as cancel and right_tv as confirm; onClick tells them apart by object
        // identity.
        cancelTv = rootView.findViewById(ResUtil.getId(getActivity(), "left_tv"));
        confirmTv = rootView.findViewById(ResUtil.getId(getActivity(), "right_tv"));
        cancelTv.setOnClickListener(this);
        confirmTv.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means cancel needs no branch of its own, and exitSuccess runs only
        // after the dialog has been dismissed.
        dismiss();
        if (v == confirmTv && exitListener != null) {
            exitListener.exitSuccess();
        }
    }

    public interface ExitListener {
        void exitSuccess();
    }
}
