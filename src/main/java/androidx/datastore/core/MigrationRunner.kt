package androidx.datastore.core

// Runs the given migrations against the store's initializer.
internal class MigrationRunner<T>(
    private val migrations: List<DataMigration<T>>,
) : suspend (InitializerApi<T>) -> Unit {

    override suspend operator fun invoke(api: InitializerApi<T>) {
        // Passes the list as given; this type adds no behaviour of its own.
        DataMigrationInitializer.runMigrations(migrations, api)
    }
}
