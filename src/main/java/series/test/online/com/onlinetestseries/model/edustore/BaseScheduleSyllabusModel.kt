/*
 * Top-level response holder pairing a status string with its Data payload.
 */
package series.test.online.com.onlinetestseries.model.edustore

data class BaseScheduleSyllabusModel(
    val data: Data,
    val status: String
)
