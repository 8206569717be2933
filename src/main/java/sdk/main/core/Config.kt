package sdk.main.core

/**
 * Base of the SDK's configuration; InTrackConfig exposes it under the SDK's package.
 */
open class Config
