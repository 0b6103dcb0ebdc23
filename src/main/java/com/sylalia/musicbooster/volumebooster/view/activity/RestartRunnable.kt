/*
 * Runnable that restarts the given activity's animation cycle when run.
 */
package com.sylalia.musicbooster.volumebooster.view.activity

internal class RestartRunnable(
    private val activity: DemoPermissionActivity
) : Runnable {
    override fun run() {
        activity.restartAnimation()
    }
}
