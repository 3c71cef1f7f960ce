package series.test.online.com.onlinetestseries.revisionlist

import java.util.WeakHashMap

/**
 * Each subject's topics sit in a WeakHashMap, so the map may drop an entry once its key is no
 * longer strongly held elsewhere.
 */
data class SubjectData(val subject: String, val subIcon: String, val subBackground: String, var isSelected: Boolean,
                       var isExpanded:Boolean,var selectedTopic: String,val topicMap:WeakHashMap<String,String>,var defaultTopic:String)
