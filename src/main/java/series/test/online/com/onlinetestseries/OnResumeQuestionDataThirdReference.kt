/*
 * Reads and writes questionData on the one fragment it was built with, in the form of a property
 * reference. The reflection members report the property as questionData, owned by the fragment
 * class.
 */
package series.test.online.com.onlinetestseries

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer
import series.test.online.com.onlinetestseries.model.QuestionData

class OnResumeQuestionDataThirdReference(receiver: IncrementalAnalysisQnsAnsFragment?) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as IncrementalAnalysisQnsAnsFragment).questionData
    }

    /**
     * A value of any other type, or null, fails the QuestionData cast. A null receiver fails in
     * the same way.
     */
    override fun set(value: Any?) {
        (receiver as IncrementalAnalysisQnsAnsFragment).questionData = value as QuestionData
    }

    override val name: String get() {
        return "questionData"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(IncrementalAnalysisQnsAnsFragment::class.java)
    }

    /**
     * The descriptor names the getter and its QuestionData return type, and it must change with
     * them.
     */
    override fun getSignature(): String {
        return "getQuestionData()Lseries/test/online/com/onlinetestseries/model/QuestionData;"
    }
}
