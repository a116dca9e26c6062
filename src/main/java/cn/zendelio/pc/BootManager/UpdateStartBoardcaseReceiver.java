package cn.zendelio.pc.BootManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.zendelio.pc.ui.Index_Activity;

import utils.LogCat;

/**
 * 应用更新后自启动
 */
public class UpdateStartBoardcaseReceiver extends BroadcastReceiver
{
    private static final String Action = "android.intent.action.PACKAGE_REPLACED";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The replaced package is named in the broadcast's data, e.g. package:cn.zendelio.pc.
        String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : "";
        LogCat.e("replacePackage",packageName + ">-<" + context.getPackageName());
        Log.e("replacePackage", packageName + ">-<" + context.getPackageName());
        // Relaunches only for PACKAGE_REPLACED when the replaced package is this app.
        if (Action.equals(intent.getAction()) && packageName.equals(context.getPackageName()))
        {
            Intent intent1 = new Intent(context, Index_Activity.class);
            // Required because a receiver context has no activity task to start into.
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent1);
        }
    }
}
