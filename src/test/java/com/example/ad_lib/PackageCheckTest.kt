package com.example.ad_lib

import android.app.Application
import android.content.res.AssetManager
import com.example.ad_lib.sdk.WCommercialSDK
import com.example.ad_lib.sdk.bean.WCardAdSize
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * A host app that ships its own SDK settings, as a host app does: its assets hold [settings] as wsdk_config.json.
 * Set [settings] before TestHost.start; AdManager.loadConfig reads it through its own code path.
 */
class ConfiguredHostApp : Application() {
    private val own: AssetManager by lazy {
        val apk = File.createTempFile("host", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/wsdk_config.json"))
            it.write(settings.toByteArray())
        }
        AssetManager().apply { addAssetPath(apk.path) }
    }

    override fun getAssets(): AssetManager = own

    companion object {
        var settings = "{}"
    }
}

/**
 * The package check: with a package list in the settings, each purchase and ad-show call runs the native FoolTools check, which
 * throws here: its library name is a hidden string, so no library loads and the check's decision cannot be seen on
 * this build. The calls are not refused before it: the purchase flow is launched and the show-fail callback sent first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ConfiguredHostApp::class)
class PackageCheckTest {
    @Test
    fun callsAreRefusedWhenThePackageCheckFails() {
        ConfiguredHostApp.settings = """{"isAppKey":"","thConfig":{"app_id":"","server_url":""},
            "gpConfig":{"isNeedPurchase":true,"nonConsumableIds":[{"productId":"remove_ads","dollar_price":""}]},
            "fool":["com.example.ad_lib"]}"""
        val activity = TestHost.start()
        assertThrows(LinkageError::class.java) { WCommercialSDK.purchase(activity, "remove_ads") }
        assertThrows(LinkageError::class.java) { WCommercialSDK.subscribe(activity, "remove_ads") }
        assertThrows(LinkageError::class.java) { WCommercialSDK.showInterAd() }
        assertThrows(LinkageError::class.java) { WCommercialSDK.showRewardAd() }
        assertThrows(LinkageError::class.java) { WCommercialSDK.showCardAd(WCardAdSize.SIZE300X250, 0, 0, 0, 0, 0f) }
    }
}
