/*
 * Holds a flat set of string constants on one singleton object, each exposed through @JvmField as
 * a plain static field, so Java callers read and write it directly with no getter or setter. Every
 * entry is a var, so any code can reassign it at runtime, and all later readers then see the new
 * text. Several entries start with the same text, but each is its own field, so changing one
 * leaves its twins untouched.
 */
package androidx.graphics.opengl.constants

object OpenGlStrings {
    @JvmField var selectorKey: String = "selector"
    @JvmField var screenLockRequiredFlag: String = "DM_SCREENLOCK_REQUIRED"
    @JvmField var parentAlreadySetMessage: String = "Destination already has a parent set. Call NavGraph.remove() to remove the previous parent."
    /**
     * itLabel holds the same text, but the two are separate fields and can drift apart once either
     * is reassigned.
     */
    @JvmField var itName: String = "it"
    @JvmField var itLabel: String = "it"
    /**
     * Four fields (thisReceiverName, thisReceiverLabel, thisReceiverTag, thisReceiverRef) all
     * start as "<this>", so a caller comparing against one should not assume the others still
     * match.
     */
    @JvmField var thisReceiverName: String = "<this>"
    @JvmField var rotationYProperty: String = "rotationY"
    @JvmField var fadeTransitionAlphaKey: String = "android:fade:transitionAlpha"
    @JvmField var platformName: String = "platform"
    @JvmField var jsonNullNumberError: String = "primitive number field but found a JSON null"
    @JvmField var viewPrefix: String = "View "
    @JvmField var elementsName: String = "elements"
    @JvmField var bufferPoolName: String = "BufferPool"
    @JvmField var journalBackupFile: String = "journal.bkp"
    @JvmField var actionIdZeroError: String = "Cannot have an action with actionId 0"
    @JvmField var thisReceiverLabel: String = "<this>"
    @JvmField var applicationIdKey: String = "applicationId"
    @JvmField var bNotVectorError: String = "B is not a vector"
    @JvmField var systemPropertiesMissingError: String = "Could not find SystemProperties class"
    @JvmField var firstSessionIdKey: String = "firstSessionId"
    /**
     * The doubled backslashes leave the regex \d+ in the runtime text, so group 1 captures the
     * digits after the tag: "#EXT-X-VERSION:7" yields "7". The \b rejects a longer token such as
     * "#EXT-X-VERSION:7a".
     */
    @JvmField var hlsVersionPattern: String = "#EXT-X-VERSION:(\\d+)\\b"
    @JvmField var colonSeparator: String = ":"
    @JvmField var bytesDownloadedKey: String = "bytes_downloaded"
    @JvmField var dailyUpdateUriKey: String = "dailyUpdateUri"
    @JvmField var elementsKey: String = "elements"
    @JvmField var galleryDebugTag: String = "GalleryDebug"
    @JvmField var attributionEligibilityKey: String = "attribution_eligibility_status"
    @JvmField var mediaControllerClassName: String = "android.media.session.MediaController"
    @JvmField var appsName: String = "apps"
    @JvmField var destinationKey: String = "destination"
    @JvmField var extractingPrefix: String = "Extracting "
    @JvmField var dataLossError: String = "Error with data collection. Data lost."
    @JvmField var bLabel: String = "B"
    /**
     * The escaped dollar keeps $ChangeWatcher as literal text, the JVM binary name of a nested
     * class, instead of starting a Kotlin string template.
     */
    @JvmField var dynamicLayoutWatcherClassName: String = "android.text.DynamicLayout\$ChangeWatcher"
    @JvmField var thisReceiverTag: String = "<this>"
    @JvmField var emptyString: String = ""
    @JvmField var lteSuffix: String = "_lte"
    @JvmField var thisReceiverRef: String = "<this>"
    /**
     * The leading comma and trailing '=' only read correctly when the text is joined between a
     * preceding value and the next one.
     */
    @JvmField var isPausedLabel: String = ", isPaused="
    @JvmField var badConfigCode: String = "BAD_CONFIG"
    @JvmField var trackLabel: String = " Track:"
    @JvmField var noNnoLocale: String = "no-nno"
    @JvmField var resolvingResultCallbackName: String = "ResolvingResultCallback"
    @JvmField var rowCountMismatchError: String = "Number of rows in R must be equal to the number of rows in B"
    @JvmField var compilationMetadataKey: String = "android.media.metadata.COMPILATION"
    @JvmField var cachePathName: String = "cache-path"
    @JvmField var inheritableThreadLocalsName: String = "inheritableThreadLocals"
    @JvmField var nameKey: String = "name"
    @JvmField var nullQueueItemError: String = "Attempted to add null object to queue"
    @JvmField var deleteDevicePublicKeyAction: String = "delete_device_public_key"
    @JvmField var deviceManagementDeactivatedCode: String = "DeviceManagementDeactivated"
    @JvmField var lrLabel: String = "LR"
    @JvmField var callbacksAfterThenError: String = "Cannot set callbacks if then() has been called."
    @JvmField var requestFilterKeyEventsFlag: String = "FLAG_REQUEST_FILTER_KEY_EVENTS"
    @JvmField var invalidMapIndexPrefix: String = "Invalid map index: "
    @JvmField var coroutineResumeError: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var lLabel: String = "L"
    @JvmField var documentIdKey: String = "document_id"
    @JvmField var sessionIndexLabel: String = ", sessionIndex="
    @JvmField var unparcelError: String = "Could not unparcel the data."
    @JvmField var roLabel: String = "RO"
    @JvmField var markName: String = "mark"
    @JvmField var indexKey: String = "index"
    /**
     * The braces are ordinary characters here, because without a dollar sign Kotlin does not treat
     * them as a template.
     */
    @JvmField var startTimePlaceholder: String = "{start time}"

}
