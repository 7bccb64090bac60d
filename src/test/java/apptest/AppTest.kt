package apptest

import android.Manifest
import android.os.Environment
import androidx.core.content.FileProvider
import app.di.DynamicUrlProvider
import backend.Backend
import io.reactivex.exceptions.OnErrorNotImplementedException
import io.reactivex.plugins.RxJavaPlugins
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Base of the app's tests: a fresh stand-in backend for each test, the app pointed at it
 * (DynamicUrlProvider.mockUrl), an [AppDriver] to run it; Koin stopped after each test, which fails
 * when an error reached no consumer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    protected lateinit var backend: Backend
    protected val app = AppDriver()

    /** Errors that reached no consumer: on a device each ends the app's process. */
    private val unhandled = CopyOnWriteArrayList<Throwable>()

    @Before
    fun startBackend() {
        RxJavaPlugins.setErrorHandler { if (it is OnErrorNotImplementedException) unhandled += it }
        backend = Backend().start()
        GlobalContext.get().get<DynamicUrlProvider>().mockUrl = backend.url
    }

    /**
     * The Downloads folder of this test's external storage, writable by the app. FileProvider keeps the roots it read
     * in a static cache that outlives the test (and its storage folder): cleared, the app's provider reads them again.
     */
    protected fun downloads(): File {
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        return downloads
    }

    @After
    fun tearDown() {
        app.close()
        stopKoin()
        backend.close()
        RxJavaPlugins.reset()
        assertEquals(emptyList<Throwable>(), unhandled)
    }
}
