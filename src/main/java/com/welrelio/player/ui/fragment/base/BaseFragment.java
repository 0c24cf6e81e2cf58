/*
 * Each fragment declares through isHasOptionsMenu whether it adds menu items, applied once its
 * activity exists.
 */
package com.welrelio.player.ui.fragment.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public abstract class BaseFragment extends Fragment
{
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(isHasOptionsMenu());
    }

    protected abstract boolean isHasOptionsMenu();
}
