package es.welrera

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

/**
 * On a device Retrofit hands enqueue() answers to the main thread; it does so only when it sees a
 * Dalvik VM (its Platform is chosen once per class loader, from java.vm.name). On the JVM it calls
 * back on OkHttp's threads, where views and Glide refuse to be touched. The application's onCreate
 * already builds a Retrofit (BaseModel.initDB), so the Platform is chosen here, before the
 * application is created, while the VM name says Dalvik; the name is put back at once (OkHttp reads
 * it too and must keep its JVM platform). Registered in META-INF/services.
 */
class RetrofitOnMainThread : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        val vm = System.getProperty("java.vm.name")
        System.setProperty("java.vm.name", "Dalvik")
        try {
            Class.forName("retrofit2.Platform", true, javaClass.classLoader)
        } finally {
            System.setProperty("java.vm.name", vm)
        }
    }
}
