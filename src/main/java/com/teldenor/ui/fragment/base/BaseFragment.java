package com.teldenor.ui.fragment.base;

import android.app.Activity;

import com.teldenor.service.ServicePlayer;
import com.teldenor.ui.core.OnContentListener;
import com.welrelio.player.ui.fragment.base.BasePlayerFragment;

/**
 * A player fragment of this app: its commands go to ServicePlayer, and its host activity is the
 * OnContentListener.
 */
public abstract class BaseFragment extends BasePlayerFragment {

    protected OnContentListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnContentListener) activity;
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    protected Class onSetServiceClass() {
        return ServicePlayer.class;
    }
}
