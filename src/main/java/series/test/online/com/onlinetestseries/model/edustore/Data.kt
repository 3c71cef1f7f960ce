/*
 * Payload nested in BaseScheduleSyllabusModel, holding a list of Schedule entries plus two String
 * fields.
 */
package series.test.online.com.onlinetestseries.model.edustore

import series.test.online.com.onlinetestseries.store.Schedule

data class Data(
    val content_data: List<Schedule>,
    val schedule_pdf: String,
    val syllabus_pdf_path: String
)
