/*
 * Runs the splash screen's staged readiness checks as a suspend extension on SplashActivity, so it
 * must be called from a coroutine that can touch that activity's views. Each stage brightens its
 * row, waits 350 ms, evaluates one condition and reports the result through
 * SplashActivity.applyStatusText. The first failing stage calls showRetry and returns, so the
 * activity stays on the splash screen. Only after the secure-window, WebView, policy and network
 * stages all pass does the device-owner stage run; it may show a warning panel but still ends by
 * starting MainActivity.
 */
package app.kiosk

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.provider.Settings
import android.security.NetworkSecurityPolicy
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import app.security.IntegrityChecker
import config.ConfigSource
import id.lorrifen.cbt.R
import id.lorrifen.cbt.ui.MainActivity
import id.lorrifen.cbt.ui.SplashActivity
import java.lang.reflect.InvocationTargetException
import kotlinx.coroutines.delay
import storage.PrefsStore

/**
 * Urutan pemeriksaan splash: jendela aman, WebView, jaringan, lalu status
 * device owner. Setelah selesai selalu lanjut ke [MainActivity].
 */
internal suspend fun SplashActivity.splashCheck() {
        // Resets all three rows to their step labels, dimmed to 0.45 alpha in the secondary
        // colour, so a rerun after a retry starts from the same state as the first run.
        listOf(
            binding.textOne to R.string.splash_step_battery,
            binding.textTwo to R.string.splash_step_webview,
            binding.textThree to R.string.splash_step_network,
        ).forEach { (view, id) -> view.text = getString(id); view.alpha = 0.45f; view.setTextColor(getColor(R.color.text_secondary)) }
        // Hides the retry and detail panels and shows progress, undoing whatever an earlier failed
        // run left visible.
        binding.btnRetry.visibility = View.GONE
        binding.progress.visibility = View.VISIBLE
        binding.retryPanel.visibility = View.GONE
        binding.detailPanel.visibility = View.GONE
        delay(350)

        // Pemeriksaan 1: jendela ber-FLAG_SECURE dan trafik cleartext diblokir.
        binding.textOne.text = getString(R.string.splash_step_battery)
        binding.textOne.alpha = 1f
        delay(350)

        // Passes only when both hold: the window carries FLAG_SECURE and the network security
        // policy forbids cleartext traffic. Either one missing fails the stage.
        val secureWindow = (window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE) != 0 && !NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted
        SplashActivity.applyStatusText(this, binding.textOne, secureWindow, R.string.splash_battery_ok, R.string.splash_battery_warning)
        if (!secureWindow) {
            SplashActivity.showRetry(this); return
        }

        // Pemeriksaan 2: WebView
        binding.textTwo.text = getString(R.string.splash_step_webview)
        binding.textTwo.alpha = 1f
        delay(350)

        // Any exception while resolving the package collapses to null, so a lookup error is
        // handled exactly like having no WebView.
        val webViewPackage: PackageInfo? = try {
            // Fallback refleksi WebViewUpdateService.getCurrentWebViewPackageName().
            WebView.getCurrentWebViewPackage() ?: run {
                    val name = try {
                        // Invoked with a null receiver as a static method. Each listed reflection
                        // failure yields a null name, which skips the getPackageInfo lookup below.
                        Class.forName("android.webkit.WebViewUpdateService").getMethod("getCurrentWebViewPackageName").invoke(null) as String?
                    } catch (e: ClassNotFoundException) { null } catch (e: IllegalAccessException) { null } catch (e: NoSuchMethodException) { null } catch (e: InvocationTargetException) { null }
                    name?.let {
                        try { packageManager.getPackageInfo(it, 0) } catch (e: PackageManager.NameNotFoundException) { null }
                    }
                }
        } catch (e: Exception) { null }

        // A null package marks the row with the outdated message and stops before the policy and
        // network stages.
        if (webViewPackage == null) {
            SplashActivity.applyStatusText(this, binding.textTwo, false, R.string.splash_webview_ok, R.string.splash_webview_outdated)
            SplashActivity.showRetry(this); return
        }

        // Pelanggaran kebijakan ditampilkan sebagai daftar di baris WebView.
        val violations = PrefsStore(this, 21).loadPolicy().blockReasons(IntegrityChecker.checkIntegrity(this))
        // A non-empty list replaces the WebView row text with the joined reasons in the error
        // colour and stops before the network stage.
        if (violations.isNotEmpty()) {
            // joinToString uses its default separator, a comma followed by a space.
            binding.textTwo.text = getString(R.string.splash_policy_violations, violations.joinToString { ActionLambda(2, this).invoke(it) as String })
            binding.textTwo.setTextColor(getColor(R.color.status_error))
            SplashActivity.showRetry(this); return
        }

        SplashActivity.applyStatusText(this, binding.textTwo, true, R.string.splash_webview_ok, R.string.splash_webview_outdated)

        // Pemeriksaan 3: Network?
        binding.textThree.text = getString(R.string.splash_step_network)
        binding.textThree.alpha = 1f
        delay(350)

        val cm = applicationContext.getSystemService(ConnectivityManager::class.java)
        // Any null in the chain (no service, no active network, no capabilities) counts as
        // offline. Only NET_CAPABILITY_INTERNET is tested.
        val networkOk = cm?.getActiveNetwork()?.let { cm.getNetworkCapabilities(it) }?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) ?: false
        SplashActivity.applyStatusText(this, binding.textThree, networkOk, R.string.splash_network_ok, R.string.splash_network_no_internet)
        if (!networkOk) {
            SplashActivity.showRetry(this); return
        }

        // Tanpa mode terkelola, atau bukan device owner: tampilkan pesan
        // peringatan sebelum lanjut.
        val hardFail: String? = if (!ConfigSource.managedMode) {
            // With managed mode off, the not-scanned message is chosen without querying device
            // owner status.
            getString(R.string.setup_not_scanned)
        } else {
            val dpm = getSystemService(DevicePolicyManager::class.java)
            // A missing DevicePolicyManager is treated the same as not being device owner.
            val isDeviceOwner = dpm?.isDeviceOwnerApp(packageName) ?: false
            if (isDeviceOwner) {
                null
            } else {
                getString(R.string.setup_unsupported)
            }
        }
        // Kept separately so the final delay can pick between the two durations.
        val failed = hardFail != null
        // The message is used as a format string. Its argument is the ADB hint prefixed by two
        // newlines when Settings.Global.ADB_ENABLED is non-zero (default 0), otherwise an empty
        // string.
        if (hardFail != null) {
            // Petunjuk mematikan ADB ditambahkan bila ADB aktif.
            binding.detailText.text = String.format(hardFail, if (Settings.Global.getInt(contentResolver, Settings.Global.ADB_ENABLED, 0) != 0) {
                "\n\n" + getString(R.string.setup_disable_adb_hint)
            } else {
                ""
            })
            binding.detailPanel.visibility = View.VISIBLE
        }
        binding.progress.visibility = View.GONE
        binding.retryPanel.visibility = View.VISIBLE
        // With a warning shown, navigation waits 2500 ms, otherwise 600 ms.
        delay(if (failed) {
            2500
        } else {
            600
        })
        // finish removes the splash from the back stack, so backing out of MainActivity does not
        // return here.
        startActivity(Intent(this, MainActivity::class.java)); finish()
}
