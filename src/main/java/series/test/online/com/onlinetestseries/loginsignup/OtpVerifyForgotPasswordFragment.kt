package series.test.online.com.onlinetestseries.loginsignup

/**
 * These argument keys are declared at file level but not referenced in this file.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
