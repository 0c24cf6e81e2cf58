/*
 * Template for a fragment built around a GridView. The subclass inflates the layout and supplies
 * the adapter and the fast-scroll and context-menu switches. The base finds the grid by R.id.grid
 * and wires item clicks and scrolling back to the fragment itself. Scroll callbacks are empty
 * defaults.
 */
package com.welrelio.player.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.welrelio.player.R;

public abstract class BaseFragmentGrid extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    private GridView gridView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The returned layout must contain a GridView with id R.id.grid; a missing one is only
        // logged.
        View v = onCreateViewList(inflater, container, savedInstanceState);
        gridView = (GridView) v.findViewById(R.id.grid);

        if ( gridView == null )
        {
            try
            {
                throw new Exception("not found layout R.id.grid extend GridView");
            }
            catch( Exception e)
            {
                e.printStackTrace();
            }
        }

        gridView.setAdapter(onSetAdapter(inflater));
        gridView.setOnItemClickListener(this);
        if ( onSetHasContextMenu() )
        {
            registerForContextMenu(gridView);
        }
        gridView.setFastScrollEnabled(onSetFastScroll());
        gridView.setOnScrollListener(this);
        // onCreateView runs before onActivityCreated, so BaseFragment later replaces this with
        // isHasOptionsMenu().
        setHasOptionsMenu(true);
        return v;
    }

    protected abstract boolean onSetFastScroll();
    protected abstract View onCreateViewList(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract BaseAdapter onSetAdapter(LayoutInflater inflater);
    protected abstract boolean onSetHasContextMenu();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
