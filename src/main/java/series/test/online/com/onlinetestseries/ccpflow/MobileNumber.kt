/*
 * DigitalClassFragment builds one of these per number and finds the choice by reading isSelected.
 */
package series.test.online.com.onlinetestseries.ccpflow

/**
 * One registered mobile number offered for choice, and whether it is the one picked.
 */
class MobileNumber {
    var number: String = ""
    var isSelected: Boolean = false
}
