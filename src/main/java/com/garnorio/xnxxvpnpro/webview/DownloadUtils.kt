/*
 * Starts a file download from a web page through the system DownloadManager, which runs it outside
 * the app.
 */
package com.garnorio.xnxxvpnpro.webview

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

object DownloadUtils {

    /** Hands the file to the system's download manager, which saves it under Downloads. */
    fun downloadFile(context: Context, url: String, fileName: String, mimeType: String, userAgent: String?) {
        // The notification stays visible after the download completes. fileName serves as both its
        // title and the saved file's name.
        val request = DownloadManager.Request(Uri.parse(url))
            .setMimeType(mimeType)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        // The page's user agent is sent only when the WebView supplied one.
        userAgent?.let { request.addRequestHeader("User-Agent", it) }
        (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }
}
