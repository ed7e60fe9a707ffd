package com.galbeto.core.db;

import androidx.room.Database;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import androidx.room.RoomDatabase;

/**
 * The app's local database, built by BaseApp as "app_database". No code stores anything in it
 * yet; Room needs at least one entity, so it holds one placeholder table.
 */
@Database(entities = {AppDatabase.Placeholder.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    @Entity(tableName = "placeholder")
    public static class Placeholder {
        @PrimaryKey
        public int id;
    }
}
