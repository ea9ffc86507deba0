/*
 * Builds event keys by joining an entity class's simple name with an action, so a class Foo gives
 * "Foo:insert" or "Foo:deleteAll"; classes sharing a simple name across packages get the same
 * keys.
 */
package com.welbelix.core.storage;

/**
 * Event names for entity events, built from the entity's class name
 *
 */

public class EntityEvents {

    public static String insertKey(Class entityClass) {
        return (entityClass.getSimpleName() + ":insert");
    }

    public static String duplicateKey(Class entityClass) {
        return (entityClass.getSimpleName() + ":duplicate");
    }

    public static String deleteKey(Class entityClass) {
        return (entityClass.getSimpleName() + ":delete");
    }

    public static String deleteAllKey(Class entityClass) {
        return (entityClass.getSimpleName() + ":deleteAll");
    }

    public static String saveKey(Class entityClass) {
        return (entityClass.getSimpleName() + ":save");
    }
}
