// Stand-in for ViseLog, which no registry here serves: writes to android.util.Log.
package com.vise.log;

import android.util.Log;

public class ViseLog {
    public static void e(Object message) {
        Log.e("ViseLog", String.valueOf(message));
    }
}
