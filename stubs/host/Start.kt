/*
 * The start command's entry (the host's part, not a test): runs the app under Robolectric against the server
 * stand-in and prints the screen after each step. Steps, one argument each (a last argument "-" reads further steps
 * from standard input, one a line, each run as soon as it is read):
 *   start:<activity class>[,key=value|key:int=…|key:bool=…]   type:<view id>=<text>   key:<view id> (action key)
 *   click:<view id> | click:text=<shown text> | click:<list or spinner id>#<n>   js:<method>[,arg…]
 *   pull:<view id> (pull to refresh)   pullup:<view id> (pull to load more)   wheel:<n>=<value>   back   rotate   wait[:<seconds>]
 */
package host

import android.os.Looper
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import server.StubServer
import java.time.Duration
import kotlin.system.exitProcess

object Start {
    @JvmStatic
    fun main(args: Array<String>) {
        System.setProperty("host.steps", args.joinToString("\n"))
        val result = JUnitCore().run(Launch::class.java)
        result.failures.forEach { println(it.trace) }
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }
}

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {
    @Test
    fun run() {
        val phone = Phone(StubServer().pointAppHere())
        println("> launch")
        phone.launch()
        print(phone.screen())
        val given = System.getProperty("host.steps").split("\n").filter { it.isNotBlank() }
        val steps = given.asSequence().flatMap { if (it == "-") generateSequence { readLine() } else sequenceOf(it) }
        steps.filter { it.isNotBlank() }.forEach { step ->
            println("> $step")
            val (verb, rest) = (step.split(":", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "start" -> rest.split(",").let { parts ->
                    phone.start(parts[0], parts.drop(1).associate { it.substringBefore("=") to it.substringAfter("=") })
                }
                "type" -> phone.type(rest.substringBefore("="), rest.substringAfter("="))
                "key" -> phone.key(rest)
                "click" -> phone.click(rest)
                "js" -> rest.split(",").let { phone.js(it[0], it.drop(1)) }
                "pull" -> phone.pull(rest, down = true)
                "pullup" -> phone.pull(rest, down = false)
                "wheel" -> phone.wheel(rest.substringBefore("=").toInt(), rest.substringAfter("=").toInt())
                "back" -> phone.back()
                "rotate" -> phone.rotate()
                // a wait of real seconds (a singleClick button takes one tap each 2 s), in which the phone's clock runs too
                // (timers and countdowns move on), then until all is idle
                "wait" -> (rest.toDoubleOrNull() ?: 0.0).times(1000).toLong().let { ms ->
                    Thread.sleep(ms)
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
                    phone.settle()
                }
                else -> error("unknown step $step")
            }
            print(phone.screen())
            System.out.flush()
        }
    }
}
