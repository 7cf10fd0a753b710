/*
 * Converts a List<Long> to comma-joined text and back, so [3, 7] becomes "3,7". Blank text reads
 * back as null.
 */
package de.renvilio.mailapppro.data.local

import androidx.room.TypeConverter

class Converters {
    @TypeConverter fun fromLongList(value: List<Long>?): String? = value?.joinToString(",")
    @TypeConverter fun toLongList(value: String?): List<Long>? =
        value?.takeIf { it.isNotBlank() }?.split(",")?.mapNotNull { it.toLongOrNull() }
}
