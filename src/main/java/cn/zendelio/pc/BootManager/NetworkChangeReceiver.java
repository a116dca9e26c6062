/*
 * Handles the connectivity callbacks registered in App: on disconnect it finishes every activity
 * and starts Index_Activity again; on connect it does nothing.
 */
package cn.zendelio.pc.BootManager;

import cn.zendelio.pc.ui.Index_Activity;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.NetworkUtils;

public class NetworkChangeReceiver implements NetworkUtils.OnNetworkStatusChangedListener
{
    @Override
    public void onDisconnected()
    {
        ActivityUtils.finishAllActivities();
        ActivityUtils.startActivity(Index_Activity.class);
    }

    @Override
    public void onConnected(NetworkUtils.NetworkType networkType)
    {

    }
}
