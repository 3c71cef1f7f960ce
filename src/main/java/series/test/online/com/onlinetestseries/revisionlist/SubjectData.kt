package series.test.online.com.onlinetestseries.revisionlist

import java.util.HashMap

/**
 * Each subject's topics sit in a HashMap of topic name to the topic's JSON.
 */
data class SubjectData(val subject: String, val subIcon: String, val subBackground: String, var isSelected: Boolean,
                       var isExpanded:Boolean,var selectedTopic: String,val topicMap:HashMap<String,String>,var defaultTopic:String)
