/*
 * Holds a file path and a share flag; data-class equality compares both.
 */
package com.fennevia.main.model

data class FileDownloadMetaData(val filePath: String, val shouldShare: Boolean)
