package apptest

import org.junit.Test
import java.io.File

/**
 * The start command: runs the app from its launcher activity against the stand-in backend, saves a PNG of
 * each screen it shows under target/screens and prints the screen's visible texts.
 *   mvn -B test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false
 */
class StartProgram : AppTest() {

    @Test
    fun run() {
        val dir = File("target/screens").apply { deleteRecursively(); mkdirs() }
        println("Backend: ${backend.url}")
        app.launch()
        var shown = ""
        var count = 0
        var since = System.currentTimeMillis()
        // A screen is saved once it has stood for a moment; the run ends when nothing has changed for 5 s.
        while (System.currentTimeMillis() - since < 5_000) {
            val name = app.screenName()
            val texts = app.visibleTexts()
            val key = "$name $texts"
            app.step()
            Thread.sleep(20)
            if (key == "${app.screenName()} ${app.visibleTexts()}" && key != shown) {
                shown = key
                since = System.currentTimeMillis()
                val file = File(dir, "%02d-%s.png".format(++count, name.substringAfterLast('/')))
                app.screenshot(file)
                println("\n== Screen $count: $name ($file)")
                texts.forEach { println("  $it") }
            }
        }
        println("\nQueries answered by the backend: ${backend.received}")
    }
}
