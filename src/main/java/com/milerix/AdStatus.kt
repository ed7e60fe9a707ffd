package com.milerix

// status for every unit of every block
enum class AdStatus(val stringPresentation: String, var description: String = "", var code: Int = -1) {
    // idle/initial status nothing to do
    None("none"),

    // unit is loading
    Loading("loading"),

    // unit is loaded and ready for show
    Loaded("loaded"),

    // unit is failed with errorCode and description
    Failed("failed"),

    // unit is clicked
    Clicked("clicked"),

    // unit is opening show process
    Opening("opening"),

    // unit is opened
    Opened("opened"),

    // unit is closed
    Closed("closed"),

    // unit is rewarded
    Rewarded("rewarded"),

    Timeout("timeout"),

    Intent("intent"),

    Watched("watched")
}

// auxiliary function for creating failed with description status for any unit
fun failWithDescription(description: String, code: Int? = null) = AdStatus.Failed.also {
    // Failed is one shared instance, so this overwrites the description seen by every holder of
    // Failed.
    it.description = description

    // A null code gives -1, so no earlier failure's code stays on this one.
    it.code = code ?: -1
}

// the same, called on the description: "no fill".failWithDescription(code)
@JvmName("failDescribedBy")
fun String.failWithDescription(code: Int? = null) = failWithDescription(this, code)
