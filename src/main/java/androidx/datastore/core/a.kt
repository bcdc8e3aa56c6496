package androidx.datastore.core

// Runs the given migrations against the store's initializer.
internal class a<T>(
    private val migrations: List<DataMigration<T>>,
) : suspend (InitializerApi<T>) -> Unit {

    override suspend operator fun invoke(initializer: InitializerApi<T>) {
        // Passes the list as given; this type adds no behaviour of its own.
        DataMigrationInitializer.runMigrations(migrations, initializer)
    }
}
