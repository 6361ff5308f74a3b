package com.vuforia.ar.pl;

import android.util.Log;

/**
 * DebugLog writes the Vuforia Engine platform layer's messages to the Android log
 */
public class DebugLog
{
    /**
     * Log an error message
     *
     * @param module  name of the module that reports the error, used as the log tag
     * @param message the error message
     */
    public static void LOGE(String module, String message)
    {
        // The module name becomes the log tag, so logcat can be filtered to one module's errors.
        Log.e(module, message);
    }
}
