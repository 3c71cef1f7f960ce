/*
 * Callback handed to the subject list adapters to report a clicked subject or topic along with its
 * package name and topic JSON.
 */
package series.test.online.com.onlinetestseries.revisionlist

interface RevisionListSubjectOrTopicClickListener {
    fun onSubjectTopicItemClick(
        isFromParent: Boolean,
        subject: String,
        topic: String,
        packageName: String, topicJson: String
    )
}
