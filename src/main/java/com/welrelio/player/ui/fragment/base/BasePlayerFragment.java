/*
 * Fragment base that gets player events from a PlayerReceiver while started and sends commands to
 * a service class chosen by the subclass. It implements none of the OnKMPlayerListener methods, so
 * concrete subclasses must supply all of them.
 */
package com.welrelio.player.ui.fragment.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import com.welrelio.player.receiver.PlayerReceiver;
import com.welrelio.player.service.KMPService;
import com.welrelio.player.service.KMPlayer;

public abstract class BasePlayerFragment extends Fragment implements KMPlayer.OnKMPlayerListener
{

    private PlayerReceiver playerReceiver = new PlayerReceiver();
    @Override
    public void onStop()
    {
        if(getActivity()!=null)
        {
            // Skipped when detached, but the listener is still cleared below.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(playerReceiver);
        }
        playerReceiver.setPlayerListener(null);
        super.onStop();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if(getActivity()!=null)
        {
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(playerReceiver, PlayerReceiver.CreateIntentFilter());
        }
        playerReceiver.setPlayerListener(this);
    }

    protected void sendPlayerAction(String action)
    {
        if ( getActivity() != null )
        {
            // An explicit intent to the subclass's service; the caller's action string selects the
            // command.
            Intent intent = new Intent(getActivity(), onSetServiceClass());
            intent.setAction(action);
            getActivity().startService(intent);
        }
    }
    protected abstract Class onSetServiceClass();

    /**
     * Delivers level under the "volume" extra with KMPService.ACTION_VOLUME_SET; while detached
     * the request is dropped.
     */
    protected void setVolumeLevel(int level)
    {
        if ( getActivity() != null )
        {
            Intent intent = new Intent(getActivity(), onSetServiceClass());
            intent.setAction(KMPService.ACTION_VOLUME_SET);
            intent.putExtra("volume", level);
            getActivity().startService(intent);
        }
    }

}
