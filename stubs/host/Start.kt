/*
 * The start command's entry (the host's part, not a test): runs the app under Robolectric against the server
 * stand-in and prints the screen after each step. Steps, one argument each:
 *   start:<activity class>[,key=value|key:int=…|key:bool=…]   type:<view id>=<text>
 *   click:<view id> | click:text=<shown text> | click:<list id>#<n>   js:<method>[,arg…]   back   wait
 */
package host

import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.StubServer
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
class Launch {
    @Test
    fun run() {
        val phone = Phone(StubServer().pointAppHere())
        println("> launch")
        phone.launch()
        print(phone.screen())
        System.getProperty("host.steps").split("\n").filter { it.isNotBlank() }.forEach { step ->
            println("> $step")
            val (verb, rest) = (step.split(":", limit = 2) + "").let { it[0] to it[1] }
            when (verb) {
                "start" -> rest.split(",").let { parts ->
                    phone.start(parts[0], parts.drop(1).associate { it.substringBefore("=") to it.substringAfter("=") })
                }
                "type" -> phone.type(rest.substringBefore("="), rest.substringAfter("="))
                "click" -> phone.click(rest)
                "js" -> rest.split(",").let { phone.js(it[0], it.drop(1)) }
                "back" -> phone.back()
                "wait" -> phone.settle()
                else -> error("unknown step $step")
            }
            print(phone.screen())
        }
    }
}
