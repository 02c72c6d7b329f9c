package de.brirera.truefalsequiz.app;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

/**
 * Android's key/value backup of the BackupStorage preferences alone, so the last account outlives a
 * reinstall; the secret and user storages stay out of it.
 */
public class BackupStorageAgent extends BackupAgentHelper {

    @Override
    public void onCreate() {
        addHelper(BackupStorage.PREFERENCES_NAME, new SharedPreferencesBackupHelper(this, BackupStorage.PREFERENCES_NAME));
    }

}
