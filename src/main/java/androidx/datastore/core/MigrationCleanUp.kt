package androidx.datastore.core

// Deferred clean-up step for a migration that has been applied.
internal class MigrationCleanUp<T>(
    private val migration: DataMigration<T>
) : suspend () -> Unit {

    override suspend fun invoke() {
        // Holds only the migration, so clean-up runs only when this is invoked.
        migration.cleanUp()
    }
}
