package app.download;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

/**
 * 启动开关：只有应用的主进程才打开，其他进程（如 ":remote"）关闭
 */
public class StartupGate {

    private static boolean mainProcess = false;

    /**
     * Records whether this process is the app's main one, whose name is the package name.
     */
    public static void init(Context context) {
        String processName = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    processName = info.processName;
                }
            }
        }
        mainProcess = context.getPackageName().equals(processName);
    }

    /**
     * False until init has found the main process.
     */
    public static boolean shouldStart() {
        return mainProcess;
    }
}
