/*
 * Font file names that are passed to FontsHelper.get to set typefaces.
 */
package com.dravoria.trimvideo

object FontsConstants {
    const val BOLD = "Inter-UI-SemiBold.otf"
    const val SEMI_BOLD = "Inter-UI-Medium.otf"
}
