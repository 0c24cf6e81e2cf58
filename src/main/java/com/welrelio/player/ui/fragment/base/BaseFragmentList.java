/*
 * Template for a fragment built around a ListView, like the grid version but with optional header
 * and footer views. The subclass inflates the layout and supplies the adapter, header and footer.
 * The base finds the list by R.id.list and routes item clicks and scrolling to the fragment
 * itself.
 */
package com.welrelio.player.ui.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welrelio.player.R;

public abstract class BaseFragmentList extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener
{
    ListView list;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = onCreateViewList(inflater, container, savedInstanceState);
        list = (ListView) v.findViewById(R.id.list);//list id for listView in layout


        if ( list == null )
        {
            try
            {
                throw new Exception("not found layout R.id.list extend ListView");
            }
            catch( Exception e)
            {
                e.printStackTrace();
            }
        }

        View headerView;
        // The header comes from the subclass with the list as parent; returning null adds none.
        headerView = onAddHeader(inflater, list);
        if ( headerView != null )
        {
            // Added as not selectable with no data, before setAdapter, which older Android
            // releases require. A header shifts the positions onItemClick receives by one.
            list.addHeaderView(headerView, null, false);
        }

        // The same variable is reused for the footer; null means no footer.
        headerView = onAddFooter(inflater, list);
        if ( headerView != null )
        {
            list.addFooterView(headerView, null, false);
        }

        list.setAdapter(onSetAdapter(inflater));
        list.setOnItemClickListener(this);
        if ( onSetHasContextMenu() )
        {
            registerForContextMenu(list);
        }
        list.setFastScrollEnabled(onSetFastScroll());
        list.setOnScrollListener(this);
        // Later replaced by isHasOptionsMenu() in BaseFragment.onActivityCreated.
        setHasOptionsMenu(true);
        return v;
    }

    protected abstract boolean onSetFastScroll();
    protected abstract View onCreateViewList(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    protected abstract BaseAdapter onSetAdapter(LayoutInflater inflater);
    protected abstract View onAddHeader(LayoutInflater inflater, ViewGroup container);
    protected abstract View onAddFooter(LayoutInflater inflater, ViewGroup container);
    protected abstract boolean onSetHasContextMenu();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
