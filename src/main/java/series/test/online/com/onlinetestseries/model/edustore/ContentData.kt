/*
 * Immutable record of eight test fields, each kept as a raw String, so callers must parse any
 * value.
 */
package series.test.online.com.onlinetestseries.model.edustore

data class ContentData(
    val availability_status: String,
    val enable_on: String,
    val is_aioot: String,
    val server_time: String,
    val show_analysis: String,
    val test_name: String,
    val test_pattern: String,
    val valid_for: String
)
