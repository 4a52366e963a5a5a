/*
 * Keeps another set of string constants on a singleton object, each a @JvmField var, so Java sees
 * public static fields that any caller may overwrite at runtime. Entries that share text, such as
 * the three "<this>" fields, stay independent, so reassigning one does not touch the others.
 */
package com.dalvetec.infinitestudio.ui.collections.strings

object CollectionStrings {
    @JvmField var profileWrittenFileName: String = "profileinstaller_profileWrittenFor_lastUpdateTime.dat"
    @JvmField var inversePrimaryColorName: String = "inverse_primary"
    @JvmField var checkedPowKey: String = "checkedPow"
    @JvmField var thisReceiverName: String = "<this>"
    @JvmField var imageRenderingKey: String = "image_rendering"
    @JvmField var warningLevel: String = "WARNING"
    /**
     * Ends with ": " so an appended id reads cleanly: adding "title" gives "Missing required view
     * with ID: title".
     */
    @JvmField var missingViewIdError: String = "Missing required view with ID: "
    @JvmField var attachedSurfaceControlName: String = "attachedSurfaceControl"
    @JvmField var nullCursorError: String = "ContentProvider query returned null cursor"
    @JvmField var gifDownsampleLogPrefix: String = "Downsampling GIF, sampleSize: "
    @JvmField var allowMultipleExtra: String = "android.intent.extra.ALLOW_MULTIPLE"
    @JvmField var firstPartyKey: String = "first_party"
    @JvmField var sendAction: String = "android.intent.action.SEND"
    @JvmField var dataCallingPidKey: String = "data_calling_pid"
    @JvmField var answerIntentRequiredError: String = "answerIntent is required"
    @JvmField var transformName: String = "transform"
    @JvmField var itemName: String = "item"
    /**
     * Opens a single quote that it does not close, so the closing quote has to come from the text
     * appended after the field name.
     */
    @JvmField var duplicateFieldPrefix: String = "Duplicate field '"
    @JvmField var resolution720pLabel: String = "720p"
    @JvmField var notSeekableError: String = "not seekable to start"
    @JvmField var nullRunnableError: String = "Runnable was null."
    /**
     * Has the same text as OpenGlStrings.coroutineResumeError and the AppStrings variants, but
     * each is a separate field with its own mutable value.
     */
    @JvmField var coroutineResumeErrorAlt: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var cea608MimeType: String = "application/cea-608"
    @JvmField var parameterKey: String = "parameterKey"
    @JvmField var pathInterpolatorControlYError: String = "pathInterpolator requires the controlY1 attribute"
    /**
     * Begins with a space and ends with a period, so it reads as the tail of a longer sentence.
     */
    @JvmField var orDescendantSuffix: String = " (or a descendant)."
    @JvmField var credentialsServiceAction: String = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService"
    @JvmField var navigationBarViewName: String = "navigationBarView"
    @JvmField var toolbarFloatXLandPref: String = "PREF_TOOLBAR_FLOAT_X_LAND"
    @JvmField var thisReceiverLabel: String = "<this>"
    @JvmField var eventName: String = "event"
    @JvmField var inputKey: String = "input"
    @JvmField var templateVersionKey: String = "templateVersion"
    @JvmField var weakAccessWriteFlag: String = "WEAK_ACCESS_WRITE"
    @JvmField var autoManageHelperName: String = "AutoManageHelper"
    @JvmField var closeBracket: String = "]"
    @JvmField var persistAppQualitySessionIdError: String = "Failed to persist App Quality Sessions session id."
    @JvmField var l16Label: String = "L16"
    @JvmField var thisReceiverRef: String = "<this>"
    @JvmField var modeFlagsError: String = "Only MODE_IN and MODE_OUT flags are allowed"

}
