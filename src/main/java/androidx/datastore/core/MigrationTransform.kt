package androidx.datastore.core

// Applies each migration that asks for it and records its clean-up step.
internal class MigrationTransform<T>(
    private val migrations: List<DataMigration<T>>,
    private val cleanUps: MutableList<MigrationCleanUp<T>>
) : suspend (T) -> T {
    override suspend operator fun invoke(state: T): T {
        var newState = state
        // Each check sees the state left by earlier migrations, in list order.
        for (migration in migrations) {
            if (migration.shouldMigrate(newState)) {
                // Clean-up is queued before migrate runs, so it stays recorded if migrate throws.
                cleanUps.add(MigrationCleanUp(migration))
                newState = migration.migrate(newState)
            }
        }
        return newState
    }
}
