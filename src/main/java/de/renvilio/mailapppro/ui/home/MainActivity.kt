/*
 * Starts the app and holds its navigation graph. On creation it schedules background sync from the
 * stored settings and then syncs every account once in a coroutine tied to the activity's
 * lifecycle. It then sets the Compose content: the theme setting is observed to choose dark or
 * light mode, and MailAppNavHost maps each route to its screen. Route arguments are read from the
 * back-stack entry and passed to the screens as plain values.
 */
package de.renvilio.mailapppro.ui.home

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import dagger.hilt.android.AndroidEntryPoint
import de.renvilio.mailapppro.background.WorkManagerScheduler
import de.renvilio.mailapppro.data.repository.SettingsRepository
import de.renvilio.mailapppro.domain.model.ThemeMode
import de.renvilio.mailapppro.domain.usecase.SyncUseCase
import de.renvilio.mailapppro.navigation.Route
import de.renvilio.mailapppro.ui.accounts.AccountEditScreen
import de.renvilio.mailapppro.ui.compose.ComposeScreen
import de.renvilio.mailapppro.ui.contacts.ContactsScreen
import de.renvilio.mailapppro.ui.folders.FolderManageScreen
import de.renvilio.mailapppro.ui.mailList.MailListScreen
import de.renvilio.mailapppro.ui.mailReader.MailReaderScreen
import de.renvilio.mailapppro.ui.sent.SentScreen
import de.renvilio.mailapppro.ui.settings.SettingsScreen
import de.renvilio.mailapppro.ui.theme.MailAppProTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var settingsRepository: SettingsRepository
    @Inject lateinit var syncUseCase: SyncUseCase

    override fun onCreate(savedInstanceState: Bundle?) {
        // Hilt has filled the @Inject fields once this call returns, so the coroutine and
        // setContent below can use them.
        super.onCreate(savedInstanceState)
        // Hintergrund-Sync nach Einstellungen planen und einmal beim Start abrufen.
        lifecycleScope.launch {
            // The schedule uses one snapshot of the settings from get(). Later changes do not
            // reach it through this launch, which runs again on every onCreate, including after a
            // configuration change.
            WorkManagerScheduler.schedule(applicationContext, settingsRepository.get())
            // This runs only after schedule returns. If scheduling throws, the start-up sync is
            // skipped, and leaving the activity cancels a sync still in progress.
            syncUseCase.syncAll()
        }
        setContent {
            // Until the first emission this is null, so the first frames follow the system theme.
            val settings by settingsRepository.observe().collectAsState(initial = null)
            // Only an explicit DARK or LIGHT overrides the device. Any other mode, and null, falls
            // to isSystemInDarkTheme().
            val dark = when (settings?.themeMode) {
                ThemeMode.DARK -> true
                ThemeMode.LIGHT -> false
                else -> isSystemInDarkTheme()
            }
            MailAppProTheme(darkTheme = dark) { MailAppNavHost() }
        }
    }
}

@Composable
private fun MailAppNavHost() {
    val navController = rememberNavController()
    // Every id argument is a Long that defaults to -1, so an id missing from the route is read as
    // -1 rather than failing.
    val idArg = { name: String -> navArgument(name) { type = NavType.LongType; defaultValue = -1L } }
    NavHost(navController, startDestination = Route.Home.route) {
        composable(Route.Home.route) { HomeScreen(navController) }
        composable(Route.AccountEdit.route, listOf(idArg("accountId"))) {
            // An absent accountId arrives as -1 here, not null. It is null only if the entry has
            // no arguments bundle at all.
            AccountEditScreen(navController, it.arguments?.getLong("accountId"))
        }
        composable(
            Route.MailList.route,
            listOf(idArg("accountId"), navArgument("folder") { type = NavType.StringType; defaultValue = "INBOX" })
        ) { MailListScreen(navController, it.arguments!!.getLong("accountId"), it.arguments!!.getString("folder")!!) }
        composable(Route.MailReader.route, listOf(idArg("mailId"))) {
            MailReaderScreen(navController, it.arguments!!.getLong("mailId"))
        }
        composable(
            Route.Compose.route,
            listOf(navArgument("mode") { type = NavType.StringType; defaultValue = "new" }, idArg("mailId"), idArg("accountId"))
        ) {
            val args = it.arguments!!
            ComposeScreen(navController, args.getString("mode")!!, args.getLong("mailId"), args.getLong("accountId"))
        }
        composable(Route.Sent.route) { SentScreen(navController) }
        composable(Route.Settings.route) { SettingsScreen(navController) }
        composable(Route.Contacts.route) { ContactsScreen(navController) }
        composable(Route.FolderManage.route) { FolderManageScreen(navController) }
    }
}
