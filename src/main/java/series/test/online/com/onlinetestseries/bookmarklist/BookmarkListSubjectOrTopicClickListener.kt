/*
 * Callback receiving subject or topic clicks from the bookmark subject list.
 */
package series.test.online.com.onlinetestseries.bookmarklist

interface BookmarkListSubjectOrTopicClickListener {

    fun onSubjectTopicItemClick(isFromParent: Boolean, subject: String, topic: String, packageName: String, topicJson: String)

}
