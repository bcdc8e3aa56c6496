package androidx.datastore.core

// Stands in for the library's internal class of this name: DataStoreFactory.create calls
// getInitializer, and this class comes first on the class path.
internal class DataMigrationInitializer<T> {
    companion object {
        fun <T> getInitializer(migrations: List<DataMigration<T>>): suspend (api: InitializerApi<T>) -> Unit =
            MigrationRunner(migrations)

        // Migrates the data, then runs every queued clean-up; the first failure is thrown after
        // all have run, later ones suppressed in it.
        suspend fun <T> runMigrations(migrations: List<DataMigration<T>>, api: InitializerApi<T>) {
            val cleanUps = mutableListOf<MigrationCleanUp<T>>()
            api.updateData(MigrationTransform(migrations, cleanUps))
            var failure: Throwable? = null
            for (cleanUp in cleanUps) {
                try {
                    cleanUp()
                } catch (e: Throwable) {
                    if (failure == null) failure = e else failure.addSuppressed(e)
                }
            }
            failure?.let { throw it }
        }
    }
}
