package com.garnorio.xnxxvpnpro

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.webkit.GeolocationPermissions
import android.webkit.WebChromeClient
import com.garnorio.xnxxvpnpro.activity.ActivityWeb
import com.garnorio.xnxxvpnpro.activity.MainActivity
import com.gun0912.tedpermission.provider.TedPermissionProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private lateinit var server: Process
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        server = Host.startServer()
        main = Host.startMain()
        Robolectric.setupContentProvider(TedPermissionProvider::class.java, "${main.packageName}.tedpermissionprovider")
    }

    @After
    fun tearDown() = server.destroy()

    private fun open(button: View): ActivityWeb {
        button.performClick()
        return Host.next(main) as ActivityWeb
    }

    /** Answers TedPermission's request, which it asks through an activity of its own. */
    private fun answer(web: Activity, grant: Boolean, vararg permissions: String) {
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        val ted = Host.next(web)
        if (!grant) ted.onRequestPermissionsResult(10, permissions, IntArray(permissions.size) { PackageManager.PERMISSION_DENIED })
        Host.idleUntil(1) { false }
    }

    @Test
    fun browserLoadsSearchesGoesBackAndToggesFullscreen() {
        val web = open(main.binding.buttonBrowser)
        val view = shadowOf(web.binding.webView)
        assertEquals("https://google.com/", view.lastLoadedUrl)
        view.webViewClient.onPageStarted(web.binding.webView, "https://www.google.com/", null)
        assertEquals("https://www.google.com/", web.binding.toolbarTitle.text.toString())
        assertTrue(web.binding.swipeRefresh.isRefreshing)
        view.webViewClient.onPageFinished(web.binding.webView, "https://www.google.com/")
        assertFalse(web.binding.swipeRefresh.isRefreshing)
        web.onRefresh()
        assertEquals(1, view.reloadInvocations)

        for ((typed, loaded) in listOf("hello world" to "https://www.google.com/hello%20world", "https://example.com/a" to "https://example.com/a")) {
            web.binding.toolbarTitle.setText(typed)
            web.binding.toolbarTitle.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            assertEquals(loaded, view.lastLoadedUrl)
        }

        view.webChromeClient.onShowCustomView(View(web)) {}
        assertEquals(View.VISIBLE, web.binding.videoLayout.visibility)
        assertTrue(web.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN != 0)
        view.webChromeClient.onHideCustomView()
        assertEquals(View.VISIBLE, web.binding.nonVideoLayout.visibility)
        assertTrue(web.window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN == 0)

        view.setCanGoBack(true)
        web.onBackPressed()
        assertEquals(1, view.goBackInvocations)
        view.setCanGoBack(false)
        web.onBackPressed()
        assertTrue(web.isFinishing)
    }

    @Test
    fun browserHistoryOutlivesRecreation() {
        main.binding.buttonBrowser.performClick()
        val screen = Robolectric.buildActivity(ActivityWeb::class.java, shadowOf(main).nextStartedActivity).setup()
        listOf("https://google.com/", "https://example.com/a").forEach(shadowOf(screen.get().binding.webView)::pushEntryToHistory)
        assertTrue(screen.recreate().get().binding.webView.canGoBack())
    }

    @Test
    fun privacyPolicyOpensInTheBrowser() {
        val web = open(main.binding.pp)
        assertEquals(main.getString(R.string.privacy_policy), shadowOf(web.binding.webView).lastLoadedUrl)
    }

    @Test
    fun downloadGoesToTheDownloadManagerOnceAllowed() {
        val web = open(main.binding.buttonBrowser)
        val downloads = shadowOf(web.getSystemService(DownloadManager::class.java))
        val start = { shadowOf(web.binding.webView).downloadListener.onDownloadStart("https://example.com/f.pdf", "UA", "", "application/pdf", 9) }
        start()
        answer(web, false, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        assertEquals(0, downloads.requestCount)
        start()
        answer(web, true, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://example.com/f.pdf", request.uri.toString())
        assertEquals("f.pdf", request.title)
        assertEquals("application/pdf", request.mimeType)
    }

    @Test
    fun fileChoiceReachesThePageAndLocationIsAnswered() {
        val web = open(main.binding.buttonBrowser)
        val chrome = shadowOf(web.binding.webView).webChromeClient
        var chosen: Array<Uri>? = null
        chrome.onShowFileChooser(web.binding.webView, { chosen = it }, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("*/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
        })
        val file = Uri.parse("content://files/1")
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivity, Activity.RESULT_OK, Intent().setData(file))
        answer(web, true, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
        assertEquals(listOf(file), chosen?.toList())

        var allowed = false
        chrome.onGeolocationPermissionsShowPrompt("https://maps.example", GeolocationPermissions.Callback { _, allow, _ -> allowed = allow })
        assertTrue(allowed)
        assertTrue(shadowOf(web).nextStartedActivity.component!!.className.endsWith("TedPermissionActivity"))
    }

    @Test
    fun rateOpensTheStoreOrItsWebPage() {
        val store = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } }
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${main.packageName}"))
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        shadowOf(main.packageManager).addResolveInfoForIntent(market, store)
        main.binding.rate.performClick()
        assertEquals(market.data, shadowOf(main).nextStartedActivity.data)

        shadowOf(main.packageManager).removeResolveInfosForIntent(market, "store")
        val page = Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${main.packageName}"))
        shadowOf(main.packageManager).addResolveInfoForIntent(page, store)
        main.binding.rate.performClick()
        assertEquals(page.data, shadowOf(main).nextStartedActivity.data)
    }
}
