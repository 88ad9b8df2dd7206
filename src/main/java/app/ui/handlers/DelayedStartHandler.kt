package app.ui.handlers

import com.belvetec.ang.service.V2RayServiceManager

/** Starts the core again once the delay after a server switch has passed. */
class DelayedStartHandler(private val controller: ServerListController) : (Long) -> Unit {
    override fun invoke(value: Long) {
        V2RayServiceManager.startV2Ray(controller.activity)
    }
}
