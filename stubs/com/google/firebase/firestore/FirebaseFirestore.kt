// Stand-in for Cloud Firestore (a hosted database, not served by the registries here): a small
// working in-memory document store with collection/document paths, set, add, get, snapshot
// listeners and toObject mapping. Listeners are called at once, on the writer's thread.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}

class FirebaseFirestoreException(message: String) : Exception(message)

class FirebaseFirestore private constructor() {
    /** Document path to its fields; sorted, so a collection lists its documents by id. */
    private val documents = sortedMapOf<String, Map<String, Any?>>()
    private val listeners = mutableListOf<Pair<String, () -> Unit>>()

    fun collection(path: String) = CollectionReference(this, path)

    /**
     * Everything is kept in memory only, so clearing it empties the store.
     */
    fun clearPersistence(): Task<Void?> {
        synchronized(this) { documents.clear() }
        listeners.toList().forEach { it.second() }
        return Tasks.forResult(null)
    }

    internal fun write(path: String, data: Map<String, Any?>) {
        synchronized(this) { documents[path] = data }
        listeners.filter { it.first == path || it.first == path.substringBeforeLast('/') }.forEach { it.second() }
    }

    internal fun read(path: String) = synchronized(this) { DocumentSnapshot(path.substringAfterLast('/'), documents[path]) }

    internal fun query(collectionPath: String) = synchronized(this) {
        QuerySnapshot(documents.filterKeys { it.substringBeforeLast('/') == collectionPath }
            .map { (path, data) -> DocumentSnapshot(path.substringAfterLast('/'), data) })
    }

    internal fun listen(path: String, onChange: () -> Unit): ListenerRegistration {
        val entry = path to onChange
        listeners.add(entry)
        onChange()
        return ListenerRegistration { listeners.remove(entry) }
    }

    companion object {
        private val instance = FirebaseFirestore()

        @JvmStatic
        fun getInstance() = instance
    }
}

class CollectionReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    fun document(id: String) = DocumentReference(db, "$path/$id")

    fun add(data: Map<String, Any?>): Task<DocumentReference> {
        val reference = document(UUID.randomUUID().toString().replace("-", "").take(20))
        reference.set(data)
        return Tasks.forResult(reference)
    }

    fun get(): Task<QuerySnapshot> = Tasks.forResult(db.query(path))

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>) =
        db.listen(path) { listener.onEvent(db.query(path), null) }
}

class DocumentReference internal constructor(private val db: FirebaseFirestore, private val path: String) {
    val id = path.substringAfterLast('/')

    fun collection(name: String) = CollectionReference(db, "$path/$name")

    fun set(data: Map<String, Any?>): Task<Void?> {
        db.write(path, data)
        return Tasks.forResult(null)
    }

    fun get(): Task<DocumentSnapshot> = Tasks.forResult(db.read(path))

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>) =
        db.listen(path) { listener.onEvent(db.read(path), null) }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)

class DocumentSnapshot internal constructor(val id: String, val data: Map<String, Any?>?) {
    fun getString(field: String) = data?.get(field) as? String

    /**
     * Maps the fields onto a new instance of a class with a no-argument constructor, field by
     * field and nested maps into nested classes; null when the document does not exist.
     */
    fun <T> toObject(type: Class<T>): T? = data?.let { toObject(it, type) }

    private fun <T> toObject(fields: Map<*, *>, type: Class<T>): T {
        val instance = type.getDeclaredConstructor().newInstance()
        for (field in type.declaredFields) {
            if (!fields.containsKey(field.name) || java.lang.reflect.Modifier.isStatic(field.modifiers)) continue
            field.isAccessible = true
            field.set(instance, convert(fields[field.name], field.type))
        }
        return instance
    }

    private fun convert(value: Any?, type: Class<*>): Any? = when {
        value is Map<*, *> && !Map::class.java.isAssignableFrom(type) -> toObject(value, type)
        value is Number -> when (type.kotlin.javaObjectType) {
            Int::class.javaObjectType -> value.toInt()
            Long::class.javaObjectType -> value.toLong()
            Double::class.javaObjectType -> value.toDouble()
            else -> value
        }
        else -> value
    }
}
