/*
 * Two deletion choices, used by AppSettings.deleteMode, which defaults to LOCAL_ONLY.
 */
package de.renvilio.mailapppro.domain.model

enum class DeleteMode {
    ON_SERVER,
    LOCAL_ONLY
}
