/*
 * Bundles a package's id, name and subjects with two display texts; only emptyMsg can be
 * reassigned.
 */
package series.test.online.com.onlinetestseries.revisionlist

data class PackageData(val packageId : String, val packageName : String, var emptyMsg : String, val subjectData : List<SubjectData>, val noSubjectsText : String)
