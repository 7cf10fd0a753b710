package de.renvilio.mailapppro.update

/** Neueste Version laut Update-Server. */
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val notes: String,
    val apkUrl: String,
)
