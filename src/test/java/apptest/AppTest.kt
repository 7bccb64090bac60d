package apptest

import app.di.DynamicUrlProvider
import backend.Backend
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Base of the app's tests: a fresh stand-in backend for each test, the app pointed at it
 * (DynamicUrlProvider.mockUrl), an [AppDriver] to run it; Koin stopped after each test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
abstract class AppTest {

    protected lateinit var backend: Backend
    protected val app = AppDriver()

    @Before
    fun startBackend() {
        backend = Backend().start()
        GlobalContext.get().get<DynamicUrlProvider>().mockUrl = backend.url
    }

    @After
    fun tearDown() {
        app.close()
        stopKoin()
        backend.close()
    }
}
