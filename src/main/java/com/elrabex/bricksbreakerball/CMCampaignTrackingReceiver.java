/*
 * Handles the install-referrer broadcast: the referrer extra is URL-decoded and split into
 * key/value pairs, then the utm_source channel and a child channel string built from pid, af_sub1
 * and af_sub2 are written to the debug log.
 */
package com.elrabex.bricksbreakerball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elrabex.base.PosedonLog;

import java.net.URLDecoder;
import java.util.HashMap;

public class CMCampaignTrackingReceiver extends BroadcastReceiver {

    private static final String TAG = "zzb_channel";

    private static final String ACTION = "com.android.vending.INSTALL_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any other action is logged and ignored, so only the referrer broadcast is parsed.
        if (!ACTION.equals(action)) {
            PosedonLog.debug(TAG, "receive invalid action " + action);
            return;
        }

        final String referrer = intent.getStringExtra("referrer");

        if (!TextUtils.isEmpty(referrer)) {
            try {
                // Decoding happens before splitting, so encoded '&' or '=' inside values also act
                // as separators; any exception is caught below, which ends the broadcast without
                // logging a channel.
                String[] arr = URLDecoder.decode(referrer, "GBK").split("&");
                if (arr != null && arr.length > 0) {
                    HashMap<String, String> map = new HashMap<>(arr.length);
                    for (String s : arr) {
                        String[] keyValue = s.split("=");
                        // A pair with no '=' or an empty value is dropped; 'a=b=c' keeps only 'b',
                        // and a repeated key keeps its last value.
                        if (keyValue.length > 1) {
                            map.put(keyValue[0], keyValue[1]);
                        }
                    }

                    String channelId = map.get("utm_source");
                    if (!TextUtils.isEmpty(channelId)) {
                        PosedonLog.debug(TAG, "channel id is " + channelId);
                    }

                    saveChildChannelId(map);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins pid, af_sub1 and af_sub2 with '#', skipping a sub that is empty or the text 'null';
     * pid=p1, af_sub1=s, af_sub2=null gives 'p1#s', and a missing pid gives 'null'.
     */
    private void saveChildChannelId(HashMap<String, String> data) {

        StringBuilder buf = new StringBuilder();

        String pid = data.get("pid");
        buf.append(pid);

        String afSub1 = data.get("af_sub1");
        if (!TextUtils.isEmpty(afSub1) && !afSub1.equalsIgnoreCase("null")) {
            buf.append("#");
            buf.append(afSub1);
        }

        String afSub2 = data.get("af_sub2");
        if (!TextUtils.isEmpty(afSub2) && !afSub2.equalsIgnoreCase("null")) {
            buf.append("#");
            buf.append(afSub2);
        }

        PosedonLog.debug(TAG, "child channel id is " + buf.toString());
    }
}
