/*
 * Runs real DataStore reads over a temporary file, with migrations that record what they see.
 * create uses the project's DataMigrationInitializer. The first read therefore applies each
 * migration through MigrationTransform, then runs the queued clean-ups through runMigrations.
 */
package e.babu.calculator

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.core.Serializer
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder

/** DataStore's migrations, run through the project's DataMigrationInitializer on the first read. */
class MigrationTest {
  @get:Rule val folder = TemporaryFolder()

  private object NumberSerializer : Serializer<Int> {
    // The fresh folder has no file yet, so reads start from this value, 1.
    override val defaultValue = 1
    override suspend fun readFrom(input: InputStream) = input.readBytes().decodeToString().toInt()
    override suspend fun writeTo(t: Int, output: OutputStream) = output.write(t.toString().toByteArray())
  }

  private class Step(val apply: Boolean, val failure: String? = null, val change: (Int) -> Int) : DataMigration<Int> {
    val seen = mutableListOf<Int>()
    var cleanedUp = false
    /**
     * Records each state it checks. It also returns apply, which decides whether migrate runs.
     */
    override suspend fun shouldMigrate(currentData: Int) = apply.also { seen += currentData }
    override suspend fun migrate(currentData: Int) = change(currentData)
    override suspend fun cleanUp() {
      cleanedUp = true
      failure?.let { throw IllegalStateException(it) }
    }
  }

  private fun firstRead(vararg steps: Step) = runBlocking {
    DataStoreFactory.create(NumberSerializer, migrations = steps.toList()) { folder.root.resolve("n") }.data.first()
  }

  @Test fun migratesInOrderAndCleansUpThoseThatRan() {
    val double = Step(true) { it * 2 }
    val skipped = Step(false) { it + 100 }
    val addThree = Step(true) { it + 3 }
    // Trace: 1 doubles to 2; skipped sees 2 and leaves it; addThree sees 2 and gives 5.
    assertEquals(5, firstRead(double, skipped, addThree))
    assertEquals(listOf(1, 2, 2), listOf(double, skipped, addThree).map { it.seen.first() })
    assertEquals(listOf(true, false, true), listOf(double, skipped, addThree).map { it.cleanedUp })
  }

  @Test fun cleanUpFailuresAreThrownAfterEveryCleanUpRan() {
    val last = Step(true) { it }
    val thrown = assertThrows(IllegalStateException::class.java) {
      firstRead(Step(true, "first") { it }, Step(true, "second") { it }, last)
    }
    // Follows the cause links to the innermost throwable, so the check holds whether or not
    // DataStore wraps the exception.
    val failure = generateSequence<Throwable>(thrown) { it.cause }.last()
    assertEquals("first", failure.message)
    assertEquals(listOf("second"), failure.suppressed.map { it.message })
    // The last clean-up still ran, even though the two before it threw.
    assertTrue(last.cleanedUp)
  }
}
