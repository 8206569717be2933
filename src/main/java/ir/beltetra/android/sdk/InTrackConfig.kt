/*
 * Exposes the core Config under this package's own type name, adding nothing.
 */
package ir.beltetra.android.sdk

import sdk.main.core.Config

class InTrackConfig : Config()
