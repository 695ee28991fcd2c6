/*
 * Holds classpath locations of status icon GIF images as string constants, each made by appending
 * a file name to one shared folder path.
 */
package com.dravivik.util.status.icons;

public class Resources {

    /**
     * The leading slash makes each path absolute, so Class.getResource resolves it from the
     * classpath root, not the caller's package.
     */
    private static final String PATH = "/com/dravivik/util/status/icons/";

    /**
     * Each value is a compile-time constant inlined into code that uses it, so changing PATH or a
     * name needs those callers recompiled; this one yields
     * /com/dravivik/util/status/icons/clear_log.gif.
     */
    public static final String CLEAR_LOG_GIF = PATH + "clear_log.gif";
    public static final String CLOSE_WINDOW_GIF = PATH + "close_window.gif";
    public static final String ERROR2_GIF = PATH + "error2.gif";
    public static final String EXEC_PROGRESS_GIF = PATH + "exec_progress.gif";
    public static final String EXECUTE_GIF = PATH + "execute.gif";
    public static final String GENERICVARIABLE_OBJ_GIF = PATH + "genericvariable_obj.gif";
    public static final String GREEN_BALL_SMALL_GIF = PATH + "green-ball-small.gif";
    public static final String GREEN_BALL_GIF = PATH + "green-ball.gif";
    public static final String INFO3_GIF = PATH + "info3.gif";
    public static final String INFO4_GIF = PATH + "info4.gif";
    public static final String INFO_OVERLAY_GIF = PATH + "info_overlay.gif";
    public static final String LOCK_GIF = PATH + "lock.gif";
    public static final String PAUSE_GIF = PATH + "pause.gif";
    public static final String PICERROR_GIF = PATH + "picError.gif";
    public static final String RECYCLE_GIF = PATH + "recycle.gif";
    public static final String RED_BALL_SMALL_GIF = PATH + "red-ball-small.gif";
    public static final String RED_BALL_GIF = PATH + "red-ball.gif";
    public static final String RUN_GIF = PATH + "run.gif";
    public static final String SERVER_STARTED_GIF = PATH + "server_started.gif";
    public static final String SERVER_STOPPED_GIF = PATH + "server_stopped.gif";
    public static final String STOP_TASK_GIF = PATH + "stop_task.gif";
    /**
     * Names must match the resource files exactly, including case and hyphens, as in picError.gif
     * or red-ball.gif.
     */
    public static final String WARN_GIF = PATH + "warn.gif";



}
