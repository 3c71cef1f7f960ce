/*
 * Exposes the fragment's languages property as a reference that can be read and written, tied to
 * the one fragment given. get and set cast the receiver to that fragment.
 */
package series.test.online.com.onlinetestseries

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class OnResumeLanguagesReference(receiver: IncrementalAnalysisQnsAnsFragment?) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as IncrementalAnalysisQnsAnsFragment).languages
    }

    /**
     * A value that is not an ArrayList fails the cast and throws, and so does null.
     */
    override fun set(value: Any?) {
        (receiver as IncrementalAnalysisQnsAnsFragment).languages = value as ArrayList<*>
    }

    override val name: String get() {
        return "languages"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(IncrementalAnalysisQnsAnsFragment::class.java)
    }

    /**
     * This must match the getter's JVM name and its ArrayList return type.
     */
    override fun getSignature(): String {
        return "getLanguages()Ljava/util/ArrayList;"
    }
}
