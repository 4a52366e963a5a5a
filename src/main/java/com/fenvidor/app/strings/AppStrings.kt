/*
 * Collects a third batch of string constants on a singleton object, exposed to Java as public
 * static @JvmField fields whose values any caller can reassign. Many entries are fragments for
 * concatenation, so their leading and trailing commas, spaces and brackets carry meaning. Repeated
 * texts are independent fields, including the four "<this>" fields, the two ":" fields and the two
 * coroutine messages.
 */
package com.fenvidor.app.strings

object AppStrings {
    @JvmField var jobIncompleteError: String = "This job has not completed yet"
    @JvmField var invDimensionsError: String = "Unexpected dimensions for A_inv"
    @JvmField var prefixKey: String = "prefix"
    @JvmField var srLabel: String = "SR"
    @JvmField var formatKey: String = "format"
    @JvmField var videoDecoderTag: String = "VideoDecoderGLSV"
    @JvmField var exifSegmentError: String = "Failed to parse exif segment length, or exif segment not found"
    @JvmField var stripByteCountsTag: String = "StripByteCounts"
    @JvmField var quantityKey: String = "quantity"
    @JvmField var exceptionLabel: String = ", exception="
    @JvmField var thisReceiverName: String = "<this>"
    /**
     * The leading ", " and trailing "=" let it follow an earlier value in a key=value listing, and
     * exceptionLabel works the same way.
     */
    @JvmField var totalBytesLabel: String = ", totalBytesToDownload="
    @JvmField var otherKey: String = "other"
    @JvmField var rowColumnCountError: String = "Unexpected number or rows and/or columns"
    @JvmField var expireInLabel: String = " expireIn="
    @JvmField var aLabel: String = "a"
    @JvmField var transitionEventsNullError: String = "transitionEvents list can't be null."
    @JvmField var coroutineResumeErrorThird: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var elementsKeyAlt: String = "elements"
    @JvmField var thisReceiverLabel: String = "<this>"
    @JvmField var putObjectName: String = "putObject"
    @JvmField var driveScriptsScope: String = "https://www.googleapis.com/auth/drive.scripts"
    @JvmField var extensionSchemaFullClassName: String = "com.google.protobuf.ExtensionSchemaFull"
    @JvmField var thisReceiverTag: String = "<this>"
    @JvmField var osBuildKey: String = "osBuild"
    @JvmField var exoPlayerImplName: String = "ExoPlayerImpl"
    /**
     * The trailing %s is a java.util.Formatter placeholder, which String.format fills when given
     * one argument. If the text is used without formatting, the literal %s stays in the message.
     */
    @JvmField var asyncFunctionNullError: String = "AsyncFunction.apply returned null instead of a Future. Did you mean to return immediateFuture(null)? %s"
    @JvmField var colonSeparatorAlt: String = ":"
    /**
     * Holds five column names joined by commas with no spaces, so splitting on "," gives app_id,
     * audience_id, filter_id, property_name and data, in that order.
     */
    @JvmField var filterColumnsList: String = "app_id,audience_id,filter_id,property_name,data"
    @JvmField var endToEndMode: String = "END_TO_END"
    @JvmField var tealColorName: String = "teal"
    @JvmField var debugMetadataVersionError: String = "Debug metadata version mismatch. Expected: "
    @JvmField var mediaBrowserCompatName: String = "MediaBrowserCompat"
    @JvmField var colonSeparatorSecond: String = ":"
    /**
     * Opens with ")" and closes with "(", so it only balances between two parenthesized numbers:
     * "(5" + this + "3)" gives "(5) greater than the size of the list (3)".
     */
    @JvmField var listSizeSuffix: String = ") greater than the size of the list ("
    @JvmField var neverCompleteToStartName: String = "neverCompleteToStart"
    @JvmField var overshootInterpolatorName: String = "overshoot"
    @JvmField var thisReceiverRef: String = "<this>"
    @JvmField var ullSuffix: String = "ull"
    @JvmField var c6606Code: String = "C6606"
    @JvmField var inputName: String = "input"
    @JvmField var otherName: String = "other"
    @JvmField var archKey: String = "arch"
    @JvmField var contextKey: String = "context"
    @JvmField var audioMuxVersionError: String = "Only supports audio mux version 0."
    @JvmField var jdk8PlatformImplementationsClassName: String = "kotlin.internal.jdk8.JDK8PlatformImplementations"
    @JvmField var uploadTypeKey: String = "uploadType"
    @JvmField var uploadUriKey: String = "upload_uri"
    @JvmField var oneString: String = "1"
    /**
     * Starts with "]" to close a bracket opened by earlier text before adding the next label.
     */
    @JvmField var topOriginUriLabel: String = "], TopOriginUri="
    @JvmField var connectivityChangeAction: String = "android.net.conn.CONNECTIVITY_CHANGE"
    @JvmField var twoDigitString: String = "02"
    @JvmField var itunesAdvisoryKey: String = "ITUNESADVISORY"
    @JvmField var fragmentManagerMiscStateLabel: String = "FragmentManager misc state:"
    @JvmField var multiDexInstallError: String = "MultiDex installation failure"
    /**
     * Ends with "<" and leaves the bracket open for the name appended next.
     */
    @JvmField var inflateViewForPrefix: String = " asked to inflate view for <"
    @JvmField var colonSpaceSeparator: String = ": "
    @JvmField var coroutineResumeErrorFourth: String = "call to 'resume' before 'invoke' with coroutine"

}
