/*
 * Returns, by id, a default marker (0, only once the global context casts to AppManager), the
 * location detection manager (1), a new transformer holder (2), the recording manager (3), or a
 * new core component.
 */
package app.core

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.recording.RecordingManager
import components.CoreComponent
import di.DependencyFactory
import markers.DefaultMarker
import transform.TransformerHolder

class ManagerSingletonProvider(val module: AppModule, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> {
                    // The application context has to be the AppManager.
                    AppManager.getContext() as AppManager
                    DefaultMarker()
                }
                // Ids 1 and 3 return a shared object rather than constructing one.
                1 -> LocationDetectionManager
                2 -> TransformerHolder()
                3 -> RecordingManager
                else -> CoreComponent()
            }
        }
    }
