/*
 * Wraps the fragment's paperPrimaryLanguage as a reference that can be read and written, tied to
 * the one fragment passed in. name, owner and signature describe that property to Kotlin
 * reflection.
 */
package series.test.online.com.onlinetestseries

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class OnResumePaperPrimaryLanguageReference(receiver: IncrementalAnalysisQnsAnsFragment?) :
    MutablePropertyReference0(receiver) {
    override fun get(): Any? {
        return (receiver as IncrementalAnalysisQnsAnsFragment).paperPrimaryLanguage
    }

    /**
     * The value must be a non-null String, otherwise the cast throws. A null receiver also makes
     * the cast fail.
     */
    override fun set(value: Any?) {
        (receiver as IncrementalAnalysisQnsAnsFragment).paperPrimaryLanguage = value as String
    }

    override val name: String get() {
        return "paperPrimaryLanguage"
    }

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(IncrementalAnalysisQnsAnsFragment::class.java)
    }

    /**
     * This must stay in step with the getter's JVM name and its String return type.
     */
    override fun getSignature(): String {
        return "getPaperPrimaryLanguage()Ljava/lang/String;"
    }
}
